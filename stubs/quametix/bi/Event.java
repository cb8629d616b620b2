// Stand-in of the game's API: an event sent to a being, or the action it returns.
package quametix.bi;

public class Event {
	EventKind kind;
	Object param;
	// ACTION_GIVE: the receiver's id; param holds the energy given.
	public int id;

	public Event(EventKind kind, Object param) {
		this.kind = kind;
		this.param = param;
	}

	public Event(EventKind kind, int id, float amount) {
		this(kind, amount);
		this.id = id;
	}

	public EventKind kind() {
		return kind;
	}

	public Object param() {
		return param;
	}
}
