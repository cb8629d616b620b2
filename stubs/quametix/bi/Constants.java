// Stand-in of the game's API: the grid size of the game being played, set by the host.
package quametix.bi;

public class Constants {
	public static int width;
	public static int height;

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}
}
