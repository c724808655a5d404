/*
 * Runs real Robocode battles through Battles.run, with Omni (or, in one test, two OmniTeam
 * members) against sample robots, then checks the results, the per-turn snapshots and what the
 * robots printed. The battle against sample.Crazy is run once and cached, so the radar and gun
 * tests read the same turns, while every other test runs its own battle. Index 0 of each turn's
 * robot array is read as Omni, or as the first team member, and the sample robots follow it.
 * Shared helpers measure angles from snapshots, list each bullet once and scan printed output for
 * exceptions, warnings and dropped events.
 */
package e32;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import robocode.Rules;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;
import robocode.util.Utils;

/**
 * Omni in real Robocode battles against the sample robots.
 */
class OmniBattleTest {

	/**
	 * Packed RGB ints, compared with IBulletSnapshot.getColor; orange is expected for the linear
	 * gun and red for head-on.
	 */
	private static final int LINEAR = Color.ORANGE.getRGB();
	private static final int HEAD_ON = Color.RED.getRGB();
	/**
	 * Filled lazily by crazy(); because that accessor is synchronized, two tests asking at once
	 * cannot start two battles.
	 */
	private static Battles.Fight _crazy;

	// one battle against sample.Crazy serves the radar and the gun
	private static synchronized Battles.Fight crazy() {
		// Three rounds of Omni against Crazy, shared by every test that calls crazy().
		if (_crazy == null) _crazy = Battles.run(3, "e32.Omni*,sample.Crazy");
		return _crazy;
	}

	@Test
	void beatsASittingDuckWithItsGunAndThrowsNothing() {
		// One round is enough: the duck never moves or fires, so Omni must finish first and have
		// dealt bullet damage.
		Battles.Fight fight = Battles.run(1, "e32.Omni*,sample.SittingDuck");

		assertEquals(1, fight.result("e32.Omni").getFirsts());
		assertTrue(fight.result("e32.Omni").getBulletDamage() > 0);
		assertQuiet(fight.output().get("e32.Omni*"));
	}

	@Test
	void locksItsRadarOnCrazyOnceScanned() {
		int turns = 0, locked = 0;
		// Counts turns from 30 on while both robots live, and how many of them have Omni's radar
		// heading within 0.6 rad of the bearing to Crazy.
		for (ITurnSnapshot turn : crazy().turns()) {
			IRobotSnapshot omni = turn.getRobots()[0], crazy = turn.getRobots()[1];
			if (turn.getTurn() < 30 || crazy.getState() == RobotState.DEAD || omni.getState() == RobotState.DEAD) continue;
			turns++;
			// Headings run clockwise from north, so bearing uses atan2(dx, dy);
			// normalRelativeAngle wraps the difference, so a radar at 6.2 against a bearing of 0.1
			// is about 0.18 off, not 6.1.
			if (Math.abs(Utils.normalRelativeAngle(omni.getRadarHeading() - bearing(omni, crazy.getX(), crazy.getY()))) < 0.6) locked++;
		}
		// More than 90 percent: out of 500 counted turns, 451 must be locked.
		assertTrue(locked > turns * 0.9, locked + " of " + turns + " turns locked");
		assertQuiet(crazy().output().get("e32.Omni*"));
	}

	@Test
	void firesEachBulletInItsGunsColourAndHits() {
		// A bullet in flight shows up in many turns; the set keeps each colour once.
		Set<Integer> colours = new HashSet<>();
		for (ITurnSnapshot turn : crazy().turns()) {
			for (IBulletSnapshot bullet : turn.getBullets()) {
				if (bullet.getOwnerIndex() == 0) colours.add(bullet.getColor());
			}
		}
		assertTrue(colours.contains(LINEAR));
		// Any colour outside the two gun colours fails, and the message lists the colours seen.
		assertTrue(Set.of(LINEAR, HEAD_ON).containsAll(colours), colours.toString());
		assertTrue(crazy().result("e32.Omni").getBulletDamage() > 0);
	}

	@Test
	void turnsToTheGunWhoseVirtualBulletsHit() {
		// MyFirstRobot goes back and forth: the head-on rays cross it more often than the linear ones
		List<Integer> colours = new ArrayList<>();
		// shots lists bullets in firing order, so colours.get(0) is Omni's first bullet.
		for (Shot shot : shots(Battles.run(3, "e32.Omni*,sample.MyFirstRobot"))) {
			if (shot.bullet().getOwnerIndex() == 0) colours.add(shot.bullet().getColor());
		}
		// Before any virtual bullet is scored the linear gun is used, so the first real bullet is
		// orange.
		assertEquals(LINEAR, colours.get(0));
		assertTrue(colours.contains(HEAD_ON), "a later bullet is head-on");
	}

	@Test
	void keepsMovingOffTheWallsInItsColours() {
		Battles.Fight fight = Battles.run(3, "e32.Omni*,sample.TrackFire");
		// atWall counts turns with Omni's centre within 19 of an edge of the 800 by 600 field;
		// travelled adds the distance moved between consecutive counted turns.
		int turns = 0, atWall = 0;
		double travelled = 0;
		IRobotSnapshot last = null;
		for (ITurnSnapshot turn : fight.turns()) {
			IRobotSnapshot omni = turn.getRobots()[0];
			if (omni.getState() == RobotState.DEAD || turn.getRobots()[1].getState() == RobotState.DEAD) continue;
			turns++;
			// A centre can come no nearer than 18 to a wall, since a robot is 36 wide, so under 19
			// means at or touching the wall.
			if (Math.min(Math.min(omni.getX(), 800 - omni.getX()), Math.min(omni.getY(), 600 - omni.getY())) < 19) atWall++;
			// last carries over between rounds; requiring turn > 0 leaves out the jump from one
			// round's final position to the next round's start.
			if (last != null && turn.getTurn() > 0) travelled += Math.hypot(omni.getX() - last.getX(), omni.getY() - last.getY());
			last = omni;
			assertEquals(Color.BLACK.getRGB(), omni.getRadarColor());
		}
		// An average above 4 per turn, half of Rules.MAX_VELOCITY.
		assertTrue(travelled > turns * 4, travelled + " in " + turns + " turns");
		assertTrue(atWall < turns * 0.05, atWall + " of " + turns + " turns at a wall");
	}

	@Test
	void teamOfTwoSharesItsScansAndFiresAtTheEnemies() {
		// Robots 0 and 1 are the team members, 2 and 3 the enemies.
		Battles.Fight fight = Battles.run(3, "e32.OmniTeam*,sample.Crazy,sample.SittingDuck");
		Set<String> fired = new HashSet<>();
		int bullets = 0, atMate = 0;
		for (Shot shot : shots(fight)) {
			IBulletSnapshot bullet = shot.bullet();
			if (bullet.getOwnerIndex() > 1) continue;
			IRobotSnapshot[] robots = shot.turn().getRobots();
			// One key per round and shooter, so three rounds times two members gives 6.
			fired.add(shot.turn().getRound() + " " + bullet.getOwnerIndex());
			bullets++;
			// straight at the teammate's box, and away from the angles each enemy could escape to
			boolean atEnemy = false;
			for (IRobotSnapshot enemy : List.of(robots[2], robots[3])) {
				// Widest angle, seen from the bullet, that an enemy at full speed can cross before
				// the bullet arrives, plus 0.1: at power 3 the speed is 20 - 3*3 = 11, so
				// asin(8/11) is about 0.81 and escape about 0.91.
				double escape = Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(bullet.getPower())) + 0.1;
				atEnemy |= enemy.getState() != RobotState.DEAD && Math.abs(off(bullet, enemy)) < escape;
			}
			IRobotSnapshot mate = robots[1 - bullet.getOwnerIndex()];
			// Half-angle a half-width of 25 covers around the mate: at 250 away, atan(0.1) is
			// about 0.1 rad.
			double box = Math.atan(25 / Math.hypot(mate.getX() - bullet.getX(), mate.getY() - bullet.getY()));
			// Counted only when the bullet points into the mate's box and could reach no live
			// enemy.
			if (!atEnemy && Math.abs(off(bullet, mate)) < box) atMate++;
		}
		assertEquals(6, fired.size(), "both members fire in every round: " + fired);
		// Under 2 percent: with 200 bullets, at most 3 may aim at the teammate alone.
		assertTrue(atMate < bullets * 0.02, atMate + " of " + bullets + " bullets aimed at the teammate alone");
		assertQuiet(fight.output().get("e32.Omni* (1)"));
		assertQuiet(fight.output().get("e32.Omni* (2)"));
	}

	// how far a bullet's heading is off the bearing from it to a robot
	private static double off(IBulletSnapshot bullet, IRobotSnapshot robot) {
		// The result lies in [-pi, pi) and is negative when the robot is clockwise of the bullet's
		// heading.
		return Utils.normalRelativeAngle(bullet.getHeading() - Math.atan2(robot.getX() - bullet.getX(), robot.getY() - bullet.getY()));
	}

	private static double bearing(IRobotSnapshot from, double x, double y) {
		return Math.atan2(x - from.getX(), y - from.getY());
	}

	/**
	 * Pairs a bullet with the turn it first appears in, which holds every robot's position at that
	 * moment.
	 */
	private record Shot(ITurnSnapshot turn, IBulletSnapshot bullet) {
	}

	// each bullet once, with the turn it is first seen in, in the order they were fired
	private static List<Shot> shots(Battles.Fight fight) {
		// Keys mix the round into the bullet id, so the same id in two rounds counts twice: round
		// 2, id 17 gives 200017.
		Set<Integer> seen = new HashSet<>();
		List<Shot> shots = new ArrayList<>();
		for (ITurnSnapshot turn : fight.turns()) {
			for (IBulletSnapshot bullet : turn.getBullets()) {
				// add returns true only the first time, so later snapshots of a bullet in flight
				// are skipped.
				if (seen.add(turn.getRound() * 100000 + bullet.getBulletId())) shots.add(new Shot(turn, bullet));
			}
		}
		return shots;
	}

	// no exception, no warning of the robot's own, no flood of events
	private static void assertQuiet(String printed) {
		// The printed text is the failure message, so a failing run shows what the robot printed.
		assertFalse(printed.contains("Exception") || printed.contains("WARNING") || printed.contains("Not adding"), printed);
	}
}
