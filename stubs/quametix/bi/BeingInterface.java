// Stand-in of the game's API: what the host hands to a being.
package quametix.bi;

import java.util.List;

public interface BeingInterface {
	int getTurnsCount();
	int getId(Being b);
	float getEnergy(Being b);
	Location getLocation(Being b);
	PointInfo getPointInfo(Being b);
	List<PointInfo> getNeighbourInfo(Being b);
	List<Location> getReachableLocations(Being b);
}
