// Stand-in of the game's API, which the game host supplies and is not to be had here.
package quametix.bi;

public interface Being {
	Event makeTurn(BeingInterface bi);
	void processEvent(BeingInterface bi, Event e);
	String getName();
	BeingParams getParams();
	String getOwnerName();
	void reinit(UserGameInfo info);
}
