// Stand-in of the game's API: what a being is told of a new game.
package quametix.bi;

public class UserGameInfo {
	public int maxTurns;
}
