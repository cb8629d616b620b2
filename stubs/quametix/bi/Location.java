// Stand-in of the game's API: a grid cell's coordinates.
package quametix.bi;

public class Location {
	int x;
	int y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
