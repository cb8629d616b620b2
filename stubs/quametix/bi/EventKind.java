// Stand-in of the game's API: the kinds of events and actions.
package quametix.bi;

public enum EventKind {
	BEING_BORN, BEING_DEAD, ACTION_EAT, ACTION_MOVE_TO, ACTION_BORN, ACTION_GIVE
}
