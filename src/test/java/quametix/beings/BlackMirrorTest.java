package quametix.beings;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import quametix.bi.BeingParams;
import quametix.bi.EventKind;
import quametix.host.Game;

public class BlackMirrorTest {
	Game game;
	BlackMirror first;
	/**
	 * Kept so restore() can put the real standard output back after each test.
	 */
	PrintStream stdout = System.out;
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	@Before
	public void start() {
		// Redirected before the game starts, so the "name by owner" line printed by Game.start is
		// captured.
		System.setOut(new PrintStream(out));
		game = new Game(20, 30, 0);
		first = (BlackMirror)game.start(new BlackMirror(), 100);
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	BlackMirror born(float E, int x, int y) {
		return (BlackMirror)game.born(new BlackMirror(), new BeingParams(6, 10), E, game.cells[x][y]);
	}

	/**
	 * Gives a cell 0.1 growth a turn, a cap of 10 and the given current amount.
	 */
	void food(int x, int y, float count) {
		game.cells[x][y].grow = 0.1f;
		game.cells[x][y].max = 10;
		game.cells[x][y].count = count;
	}

	int count(EventKind k) {
		// The host adds one here, by the kind's ordinal, for each non-null action a being returns.
		return game.actions[k.ordinal()];
	}

	@Test
	public void loadAndRegister() {
		assertEquals(6, first.M, 0);
		assertEquals(10, first.S, 0);
		assertTrue(out.toString().startsWith("BlackMirror by BlackMirror"));
	}

	@Test
	public void reinitMapsTheGrid() {
		assertEquals(20, BlackMirror.map.length);
		assertEquals(30, BlackMirror.map[0].length);
		assertTrue(BlackMirror.map[3][6].unknow);
		assertFalse(BlackMirror.map[3][5].unknow);
		assertEquals(100, BlackMirror.maxturn);
	}

	@Test
	public void birthJoinsItsCell() {
		BlackMirror b = born(2, 4, 5);
		assertTrue(BlackMirror.map[4][5].lbm.contains(b));
		assertEquals(game.getId(b), b.id);
		assertEquals(2, b.E, 0);
		assertSame(BlackMirror.map[10][15], first.str);
	}

	@Test
	public void feeds() throws Exception {
		food(10, 15, 5);
		game.turn();
		assertEquals(1, count(EventKind.ACTION_EAT));
		// Worked through the host: 5 at the start, minus 0.6 eaten, plus 0.1 regrowth at the end
		// of the turn gives 4.5.
		assertEquals(4.5f, game.cells[10][15].count, 0.01);
		assertEquals(first.E, game.getEnergy(first), 0.01);
	}

	@Test
	public void breedsOnARichCell() throws Exception {
		food(10, 15, 10);
		born(5.5f, 10, 15);
		game.turn();
		assertEquals(1, count(EventKind.ACTION_BORN));
		// The first being, the one born above and its newborn child.
		assertEquals(3, first.str.lbm.size());
		assertEquals(6, first.str.lbm.get(2).M, 0);
	}

	@Test
	public void exploresThenRests() throws Exception {
		food(12, 16, 0);
		game.turn();
		assertSame(game.cells[12][16].getLocation(), game.getLocation(first));
		assertEquals(0, BlackMirror.map[10][15].my_M, 0);
		assertEquals(6, BlackMirror.map[12][16].my_M, 0);
		// Starts a fresh game, so the move counted above does not carry into the next count.
		start();
		for (Strategy[] column : BlackMirror.map) {
			for (Strategy s : column) {
				s.unknow = false;
			}
		}
		game.turn();
		assertEquals(0, count(EventKind.ACTION_MOVE_TO));
		assertSame(BlackMirror.map[10][15], first.str);
	}

	@Test
	public void endgame() throws Exception {
		// Game.turn() adds one before asking the beings, so they see turn 86.
		game.turn = 85;
		BlackMirror b = born(5, 4, 8);
		game.turn();
		assertEquals(7.2f, b.str.lbm.get(1).M, 1e-5);
		start();
		game.turn = 85;
		born(3.5f, 10, 15);
		game.turn();
		assertEquals(1, count(EventKind.ACTION_GIVE));
		assertEquals(0.95f, game.getEnergy(first), 0.01);
		start();
		game.turn = 85;
		born(3, 4, 8);
		born(3, 4, 8);
		game.turn();
		assertSame(game.cells[4][8].getLocation(), game.getLocation(first));
	}

	@Test
	public void diesOutOfEnergy() throws Exception {
		// Upkeep alone, 0.001*sqrt(6), about 0.0024, is more than 0.001, and the cell has no food,
		// so the being dies in its first turn.
		BlackMirror b = born(0.001f, 4, 5);
		game.turn();
		assertFalse(game.bodies.containsKey(b));
		assertFalse(b.str.lbm.contains(b));
		assertTrue(out.toString().contains("Dead Being["));
	}

	@Test
	public void overtimeLogsEachCellOnceATurn() throws Exception {
		food(10, 15, 10);
		born(3, 10, 15);
		// Makes the turn 101, one past the maxturn of 100 set by start().
		game.turn = 100;
		game.turn();
		String log = out.toString();
		// Splitting with limit -1 keeps trailing empty parts, so the number of parts minus one is
		// the number of matches.
		assertEquals(1, log.split("Turn:101 Strategy\\[10,15\\]", -1).length - 1);
		assertEquals(2, log.split(" Being\\[10,15\\]", -1).length - 1);
	}

	@Test
	public void bestRanksSourceThenUnexploredThenFarther() {
		// Across the wrapping edge, column 18 is 2 from column 0, the same as near, yet far, at 5,
		// still wins.
		Strategy o = BlackMirror.map[0][1], near = BlackMirror.map[2][1], far = BlackMirror.map[5][1], across = BlackMirror.map[18][1];
		Strategy unknown = BlackMirror.map[9][9], plain = BlackMirror.map[1][2];
		near.grow_E = far.grow_E = across.grow_E = 1;
		assertSame(near, o.best(unknown, near));
		assertSame(near, o.best(near, unknown));
		assertSame(far, o.best(near, far));
		assertSame(far, o.best(far, across));
		assertSame(unknown, o.best(plain, unknown));
		assertSame(plain, o.best(o, plain));
		assertSame(o, o.best(o, o));
	}

	@Test
	public void distanceWrapsAcrossTheEdge() {
		Strategy s = BlackMirror.map[1][1];
		assertEquals(2, s.dx(19));
		assertEquals(2, s.dy(29));
		// 1 - 10 = -9 wraps to 11 on the 20-wide grid.
		assertEquals(11, s.x(-10));
	}

	@Test
	public void moveToLowersCountsOfTheCellItLeaves() {
		Strategy from = first.str, to = BlackMirror.map[12][18];
		from.unknowCount = 5;
		from.freeSource = 3;
		to.grow_E = 1;
		first.moveTo(to);
		assertEquals(4, from.unknowCount);
		assertEquals(2, from.freeSource);
		assertFalse(to.unknow);
		assertEquals(6, to.my_M, 0);
	}
}
