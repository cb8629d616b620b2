// Stand-in of the game's API: a being's mass M and sight S.
package quametix.bi;

public class BeingParams {
	public float M;
	public float S;

	public BeingParams(float M, float S) {
		this.M = M;
		this.S = S;
	}
}
