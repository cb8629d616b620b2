// Stand-in of the game's API: the host's log, here standard output.
package quametix.util;

public class Util {
	public static void log(String s) {
		System.out.println(s);
	}
}
