/*
 * Drives each being through a grid of per-cell Strategy records held in a shared static map.
 * reinit must fill that map before BEING_BORN or makeTurn index into it. BEING_BORN ties a being
 * to its cell. makeTurn first refreshes the cell records through Strategy.update, then picks one
 * action: breed, give, eat, stay or move. moveTo keeps each cell's mass and energy totals and its
 * list of beings consistent as a being leaves one cell for another.
 */
package quametix.beings;

import quametix.bi.Being;
import quametix.bi.BeingInterface;
import quametix.bi.BeingParams;
import quametix.bi.Constants;
import quametix.bi.Event;
import quametix.bi.EventKind;
import quametix.bi.Location;
import quametix.bi.UserGameInfo;
import quametix.util.Util;

public class BlackMirror implements Being {
	/**
	 * Mass and size that getParams reports for the founding being.
	 */
	static float M0 = 6;
	static int s0 = 10;
	static float S0 = s0;
	static int  width;
	static int  height;
	static int  total;
	static Strategy[][] map;
	static int  R;
	static int  maxturn;
	/**
	 * Mass, size and energy of this being; MC is the per-turn upkeep, set from mass at birth.
	 */
	float M;
	float S;
	float E;
	float MC;
	Strategy str;
	int     id; 

	/**
	 * Adds this being's mass and current energy into its cell's totals, which Strategy.update has
	 * just zeroed for the new turn.
	 */
	void update(BeingInterface bi)
	{
		E = bi.getEnergy(this);
		str.my_M += M;
		str.my_E += E;
	}
	
	public void log(String mes) 
	{
		Util.log(mes + " Being[" + str.x + "," +  str.y + "] " + E + "/" + M + "(" + S + ")");
	}
	
	/**
	 * Moves this being's share of mass and energy from the old cell to dst, charges MC plus one
	 * percent of size, and marks dst explored. The old cell's unknown and free-source counts drop
	 * by one when dst was such a target. source() is tested before this being joins dst.lbm,
	 * because joining makes dst no longer free.
	 */
	Event moveTo(Strategy dst) 
	{
		str.my_E -= this.E;
		str.my_M -= this.M;
		str.lbm.remove(this);
		if (dst.unknow) {
			str.unknowCount -= 1;
		}
		if (dst.source()) { 
			str.freeSource -= 1;
		}
		this.E -= MC + S*0.01f;
		dst.my_M += M;
		dst.my_E += E;
		dst.lbm.add(this);
		dst.unknow = false;
		str = dst;
		return new Event(EventKind.ACTION_MOVE_TO, dst.loc);
	}

	public synchronized Event makeTurn(BeingInterface bi) {
		int ver = bi.getTurnsCount();
		str.update(bi, this, ver);
		// In the last 20 turns, a being whose energy exceeds 80 percent of its mass breeds a child
		// 1.2 times its mass. Otherwise, energy beyond a reserve for the remaining upkeep goes to
		// a cellmate with a higher energy ratio, but only if that cellmate's shortfall exceeds the
		// gift.
		if (ver > maxturn - 20) {
			if (E > M*0.8f) {
				str.my_M += M;
				return new Event(EventKind.ACTION_BORN, new BeingParams(M*1.2f, S));
			} else {
				// Example: M = 6, MC ≈ 0.00245 and 10 turns left give a reserve of 0.909 + 0.0245
				// ≈ 0.93, so E = 2 leaves dE ≈ 1.07.
				float dE = E - M*0.15f*1.01f - MC*(maxturn - ver);
				if (dE > 0) {
					for (BlackMirror bm : str.lbm) {
						if (bm.E/bm.M > E/M && dE < bm.M - bm.E) {
							bm.E += dE;
							E -= dE;
							return new Event(EventKind.ACTION_GIVE, bm.id, dE);
						}
					}
				}
			}
		}
		float dE = E - M*0.15f*1.01f - MC*(maxturn - ver) - S*0.01f;
		// Late in the game, a being with surplus gathers on the reachable cell holding the most
		// beings; >= lets later cells win ties, and the being moves only if the pick differs from
		// its current cell.
		if (ver > maxturn - 20 && dE > 0) { 
			Strategy dst = str;
			for (Location loc : bi.getReachableLocations(this)) { 
				Strategy to = map[loc.getX()][loc.getY()];
				if (to.lbm.size() >= dst.lbm.size()) {
					dst = to;
				}
			}
			if (dst != str) { 
				return moveTo(dst);
			}
		} 
		// Eats a tenth of its mass when the cell holds more than that and the being is below 90
		// percent. Otherwise it breeds when its energy is high and the cell's food plus the
		// beings' energy covers 90 percent of their mass; the child's mass is counted into my_M at
		// once.
		if (str.cur_E > M*0.1f && E < M*0.9f) { 
			str.cur_E -= M*0.1f;
			E += M*0.1f;
			return new Event(EventKind.ACTION_EAT, M*0.1f);
		} else if (E > M*0.8f && str.cur_E + str.my_E > str.my_M*0.9f) { 
			str.my_M += M;
			str.my_E -= M*0.2f;
			return new Event(EventKind.ACTION_BORN, new BeingParams(M, S));
		} else if (ver > maxturn - 25 || (str.unknowCount + str.freeSource < 1) || (str.grow_E >= 1.0E-5f && str.lbm.size() < 2)) {
			E -= MC;
			return null;
		}			
		// Folds Strategy.best over the reachable cells, starting from the current one, and records
		// each cell's Location so moveTo can target it.
		Strategy dst = str;
		for (Location loc : bi.getReachableLocations(this)) { 
			Strategy to = map[loc.getX()][loc.getY()];
			to.loc = loc;
			dst = str.best(dst, to);
		}			
		return moveTo(dst);			
	}

	public synchronized void processEvent(BeingInterface bi, Event e) { 
		switch (e.kind()) 
		{ 
		case BEING_BORN:
		{ 
			Location loc = bi.getLocation(this);
			str = map[loc.getX()][loc.getY()];
			str.lbm.add(this);
			BeingParams bp = (BeingParams)e.param();
			id = bi.getId(this); 
			M = bp.M;
			S = bp.S;
			E = bi.getEnergy(this);
			// Upkeep grows with the square root of mass: M = 6 gives 0.001 × 2.449 ≈ 0.00245 per
			// turn.
			MC = 0.001f*(float)Math.pow(M, 0.5f);
			break;
		}
		case BEING_DEAD:
		{ 
			str.lbm.remove(this);		
			log("Dead");
		}
		}		
	}

	public String getName() {
		return "BlackMirror";
	}

	public BeingParams getParams() {
		return new BeingParams(M0, S0);
	}

	public String getOwnerName() {
		return "BlackMirror";
	}
	
	public void reinit(UserGameInfo info) {
		width = Constants.getWidth();
		height = Constants.getHeight();
		total = width*height;
		maxturn = info.maxTurns;
		map = new Strategy[width][height]; 			
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				map[i][j] = new Strategy(i, j);			
			}
		}
		// Every third cell along each axis starts unexplored, which seeds the targets that best
		// and the window counts look for.
		for (int i = 0; i < width; i += 3) {
			for (int j = 0; j < height; j += 3) {
				map[i][j].unknow = true; 
			}
		}
		R = 10;
		// Strategy keeps its own static copies, so this one call hands the shared map and limits
		// to every Strategy at once.
		map[0][0].reinit(map, width, height, R, maxturn);
	}
}
