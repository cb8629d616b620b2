/*
 * Holds what the beings know about one grid cell and, through static fields shared by all
 * instances, the whole wrapping map. A being calls update at the start of its turn: it refreshes
 * the visible neighbouring cells and then its own, and each cell recomputes at most once per turn
 * number. That recount resets the cell's mass and energy totals and then asks each resident being
 * to add its share back. best ranks candidate cells so that a being can choose where to move.
 */
package quametix.beings;

import java.util.ArrayList;
import java.util.List;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.Location;
import quametix.bi.PointInfo;
import quametix.util.Util;

class Strategy { 
	/**
	 * Turn number of the last refresh; -1 means the cell's growth rate and capacity have not been
	 * read yet.
	 */
	public int ver = -1;
	public boolean unknow = false;
	public List<BlackMirror> lbm; 
	public int x;
	public int y;
	public float grow_E;
	public float max_E;
	public float cur_E;
	public float my_M;
	public float my_E;
	public Location loc;
	/**
	 * Unexplored cells and free food sources inside the (2R+1)-wide square around this cell,
	 * recounted on each refresh.
	 */
	int unknowCount;
	int freeSource;

	public void log(String mes)
	{
		if (grow_E > 0) { 
			Util.log(mes + " Strategy[" + x + "," + y +  "] E=" + cur_E + "/+" + grow_E + "/" + max_E + " Beings(" + lbm.size() + ")=" + my_E + "/" + my_M + " ToDo=" + freeSource + "/" + unknowCount + " U=" + unknow);
		}
	}

	/**
	 * A free source is a cell that grows food and has no being on it.
	 */
	public boolean source() 
	{ 
		return grow_E > 0 && lbm.size() < 1;
	}
	
	static int  width;
	static int  height;
	static int  R;
	static int  maxturn;
	static Strategy[][] map; 
	
	public void reinit(Strategy[][] map, int width, int height, int R, int maxturn)
	{
		Strategy.map = map;
		Strategy.width = width;
		Strategy.height = height;
		Strategy.R = R;
		Strategy.maxturn = maxturn;
	}
	
	/**
	 * Wraps an offset around the grid: x = 0, d = -10 and width = 50 give 40; adding width keeps
	 * the sum non-negative for offsets down to -width.
	 */
	int x(int d) 
	{
		return (x+d+width) % width;
	}
	
	int y(int d) 
	{ 
		return (y+d+height) % height;
	}

	int min(int x, int y) 
	{ 
		return x < y ? x : y;
	}

	int abs(int x) 
	{
		return x > 0 ? x : -x;
	}

	/**
	 * Shortest wrapped distance along x: width 100, x = 2 and xx = 98 give min(96, 4) = 4.
	 */
	int dx(int xx) 
	{ 
		int ax = abs(xx - x);
		return min(ax, abs(width - ax));
	}

	int dy(int yy) 
	{ 
		int ay = abs(yy - y);
		return min(ay, abs(height - ay));
	}

	/**
	 * Squared wrapped distance, used only to compare how far apart cells are.
	 */
	int dr(Strategy s) 
	{ 
		int dxx = dx(s.x);
		int dyy = dy(s.y);
		return dxx*dxx + dyy*dyy;
	}

	public Strategy(int x, int y) 
	{
		this.x = x;
		this.y = y;
		lbm = new ArrayList<BlackMirror>();
	}

	/**
	 * Applied pairwise over the reachable cells, it prefers free sources, then unexplored cells,
	 * then any cell, and within each class the cell farther from this one.
	 */
	public Strategy best(Strategy p, Strategy q) 
	{ 
		if (p.source()) { // current pick is a free source: only a farther free source beats it
			return q.source() && dr(q) > dr(p) ? q : p;
		} else if (p.unknow) { // current pick is unexplored: any free source or a farther unexplored cell beats it
			if (q.source() || (q.unknow && dr(q) > dr(p))) {
				return q;
			}
		} else if (q.source() || q.unknow || dr(q) > dr(p)) { // otherwise take a source, an unexplored or a farther cell
			return q;
		}
		return p;
	}
	
	public synchronized void update(BeingInterface bi, Being caller, int ver)
	{ 
		for (PointInfo pi : bi.getNeighbourInfo(caller)) { // refresh the neighbouring cells from the visible point info
			Location loc = pi.getLocation();
			map[loc.getX()][loc.getY()].update(bi, pi, caller, ver);
		}
		update(bi, bi.getPointInfo(caller), caller, ver); // update information about own strategy using information obtained from environment
	}

	synchronized void update(BeingInterface bi, PointInfo pi, Being caller, int ver) 
	{ 
		// Growth rate and capacity are read only on the first refresh.
		if (this.ver < 0) { 
			loc = pi.getLocation();
			grow_E = pi.getGrowthRate(caller);
			max_E = pi.getMaxCount(caller);
		}
		// Only the first caller in a turn does the recount; later callers in the same turn skip
		// it, so totals are not added twice.
		if (this.ver < ver) {
			cur_E = pi.getCount(caller);
			unknowCount = 0;
			freeSource = 0;
			my_M = 0;
			my_E = 0;
			for (int xx = -R; xx <= R; xx++) {
				int i = x(xx);
				for (int yy = -R; yy <= R; yy++) {
					int j = y(yy);
					Strategy s = map[i][j];
					if (s.unknow) { 
						unknowCount += 1;
					}
					if (s.grow_E > 0 && s.lbm.size() < 1) { 
						freeSource += 1;
					}
				}
			}
			// my_M and my_E were zeroed above, so each resident re-adds its own mass and energy.
			for (BlackMirror bm : lbm) { 
				bm.update(bi);
			}
			// Logging runs only once the turn number passes maxturn.
			if (ver > maxturn) {
				log("Turn:" + ver);
				for (BlackMirror bm : lbm) { 
					bm.log("");
				}				
			}
			this.ver = ver;
		}		
	}
}
