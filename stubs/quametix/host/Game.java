// Stand-in of the game host, which is not to be had here: it plays one game of BlackMirror beings
// on a wrapping grid, asking each living being for a turn and applying what it returns.
package quametix.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import quametix.beings.BlackMirror;
import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Constants;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.bi.UserGameInfo;

public class Game implements BeingInterface {
	static class Body {
		int id;
		float M;
		float S;
		float E;
		PointInfo cell;
	}

	public PointInfo[][] cells;
	public Map<Being, Body> bodies = new LinkedHashMap<Being, Body>();
	public int[] actions = new int[EventKind.values().length];
	public int turn;
	int width;
	int height;
	int ids;

	public Game(int width, int height, float share) {
		this.width = width;
		this.height = height;
		Constants.width = width;
		Constants.height = height;
		cells = new PointInfo[width][height];
		Random rnd = new Random(1);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				boolean food = rnd.nextFloat() < share;
				cells[x][y] = new PointInfo(new Location(x, y), food ? 0.05f + rnd.nextFloat()*0.2f : 0, food ? 1 + rnd.nextFloat()*9 : 0);
			}
		}
	}

	public Being start(Being b, int maxTurns) {
		UserGameInfo info = new UserGameInfo();
		info.maxTurns = maxTurns;
		b.reinit(info);
		System.out.println(b.getName() + " by " + b.getOwnerName());
		BeingParams p = b.getParams();
		return born(b, p, p.M/2, cells[width/2][height/2]);
	}

	public Being born(Being b, BeingParams p, float E, PointInfo cell) {
		Body o = new Body();
		o.id = ++ids;
		o.M = p.M;
		o.S = p.S;
		o.E = E;
		o.cell = cell;
		bodies.put(b, o);
		b.processEvent(this, new Event(EventKind.BEING_BORN, p));
		return b;
	}

	public void turn() throws ReflectiveOperationException {
		turn++;
		for (Being b : new ArrayList<Being>(bodies.keySet())) {
			Body o = bodies.get(b);
			Event e = b.makeTurn(this);
			o.E -= 0.001f*(float)Math.sqrt(o.M);
			if (e != null) {
				actions[e.kind().ordinal()]++;
				apply(b, o, e);
			}
			if (o.E <= 0) {
				b.processEvent(this, new Event(EventKind.BEING_DEAD, null));
				bodies.remove(b);
			}
		}
		for (PointInfo[] column : cells) {
			for (PointInfo c : column) {
				c.count = Math.min(c.count + c.grow, c.max);
			}
		}
	}

	void apply(Being b, Body o, Event e) throws ReflectiveOperationException {
		switch (e.kind()) {
		case ACTION_EAT:
			float f = Math.min((Float)e.param(), Math.min(o.cell.count, o.M - o.E));
			o.cell.count -= f;
			o.E += f;
			break;
		case ACTION_MOVE_TO:
			Location l = (Location)e.param();
			if (reaches(o, cells[l.getX()][l.getY()])) {
				o.cell = cells[l.getX()][l.getY()];
				o.E -= 0.01f*o.S;
			}
			break;
		case ACTION_BORN:
			o.E /= 2;
			born(b.getClass().getDeclaredConstructor().newInstance(), (BeingParams)e.param(), o.E, o.cell);
			break;
		case ACTION_GIVE:
			for (Body to : bodies.values()) {
				if (to.id == e.id && to.cell == o.cell) {
					float g = Math.min((Float)e.param(), o.E);
					o.E -= g;
					to.E += g;
				}
			}
			break;
		}
	}

	static int d(int a, int b, int n) {
		int d = Math.abs(a - b);
		return Math.min(d, n - d);
	}

	boolean reaches(Body o, PointInfo c) {
		return d(c.getLocation().getX(), o.cell.getLocation().getX(), width) <= o.S && d(c.getLocation().getY(), o.cell.getLocation().getY(), height) <= o.S;
	}

	List<PointInfo> near(Being b) {
		Body o = bodies.get(b);
		List<PointInfo> r = new ArrayList<PointInfo>();
		for (PointInfo[] column : cells) {
			for (PointInfo c : column) {
				if (reaches(o, c)) {
					r.add(c);
				}
			}
		}
		return r;
	}

	public int getTurnsCount() {
		return turn;
	}

	public int getId(Being b) {
		return bodies.get(b).id;
	}

	public float getEnergy(Being b) {
		return bodies.get(b).E;
	}

	public Location getLocation(Being b) {
		return bodies.get(b).cell.getLocation();
	}

	public PointInfo getPointInfo(Being b) {
		return bodies.get(b).cell;
	}

	public List<PointInfo> getNeighbourInfo(Being b) {
		return near(b);
	}

	public List<Location> getReachableLocations(Being b) {
		List<Location> r = new ArrayList<Location>();
		for (PointInfo c : near(b)) {
			r.add(c.getLocation());
		}
		return r;
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		String[] a = args.length > 0 ? args : new String[] {"40", "40", "200"};
		int maxTurns = Integer.parseInt(a[2]);
		Game g = new Game(Integer.parseInt(a[0]), Integer.parseInt(a[1]), a.length > 3 ? Float.parseFloat(a[3]) : 0.1f);
		g.start(new BlackMirror(), maxTurns);
		int turns = a.length > 4 ? Integer.parseInt(a[4]) : maxTurns;
		while (g.turn < turns) {
			g.turn();
		}
		float M = 0;
		float E = 0;
		for (Body o : g.bodies.values()) {
			M += o.M;
			E += o.E;
		}
		System.out.println("Turns: " + g.turn + ", beings alive: " + g.bodies.size() + ", mass: " + M + ", energy: " + E);
		for (EventKind k : EventKind.values()) {
			if (k.name().startsWith("ACTION")) {
				System.out.println(k + ": " + g.actions[k.ordinal()]);
			}
		}
	}
}
