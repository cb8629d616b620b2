// Stand-in of the game's API: one grid cell; the stand-in host keeps its food here.
package quametix.bi;

public class PointInfo {
	Location loc;
	public float grow;
	public float max;
	public float count;

	public PointInfo(Location loc, float grow, float max) {
		this.loc = loc;
		this.grow = grow;
		this.max = max;
		count = max;
	}

	public Location getLocation() {
		return loc;
	}

	public float getGrowthRate(Being b) {
		return grow;
	}

	public float getMaxCount(Being b) {
		return max;
	}

	public float getCount(Being b) {
		return count;
	}
}
