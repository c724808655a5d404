/*
 * Tests the direction MovementMachine drives in, read back from the turn and move it leaves on the
 * Sequencer after an Update message. The field of 800 by 600 comes from a BattleStarted message,
 * and the target's distance is set directly as a stat.
 */
package movement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import execution.Message;
import execution.MessageRouter;
import execution.Sequencer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;

class MovementMachineTest {

	private final MessageRouter router = MessageRouter.getInstance();
	private final Sequencer sequencer = new Sequencer();
	private Bot self;
	private Bot target;

	@BeforeEach
	void newRound() {
		router.unsubscribeAll();
		Data.Initialize();
		// Data.Battle takes the field size, gun cooling, enemy count and rounds from the message's
		// values.
		Data.Battle.OnBattleStarted(router.prepare(Message.Kind.BattleStarted).set("BattleFieldWidth", 800.0)
				.set("BattleFieldHeight", 600.0).set("GunCoolingRate", 0.1).set("InitialGunHeat", 3.0)
				.set("StartingEnemyCount", 1).set("TotalRounds", 1));
		self = Data.Robots.Self = new Bot("me");
		target = Data.Robots.Enemy("target");
		new MovementMachine(sequencer, null).Initialize();
	}

	// the heading the robot is driven along, backwards or not, relative to the bearing to the target
	private double drivenOffTarget() {
		router.prepare(Message.Kind.Update).send();
		// A negative move drives backwards, so pi is added to get the direction of travel.
		double heading = self.get(Stat.HEADING) + sequencer.turn.pop() + (sequencer.move.pop() < 0 ? Math.PI : 0);
		return Utils.normalRelativeAngle(heading - target.get(Stat.ABSOLUTE_BEARING));
	}

	@Test
	void circlesPastPerpendicularWhenCloseAndTurnsTheOtherWayWhenTheTargetFires() {
		self.position.setLocation(400, 300);
		target.set(Stat.DISTANCE, 200);
		// At 200 away it drives 0.3 past perpendicular, bearing away from the target.
		assertEquals(Math.PI / 2 + 0.3, drivenOffTarget(), 1e-9);

		router.prepare(Message.Kind.EnemyWaveCreated).about("target").send();
		// An enemy shot reverses the direction of circling: the same offset on the other side.
		assertEquals(-Math.PI / 2 - 0.3, drivenOffTarget(), 1e-9);
	}

	@Test
	void turnsOffTheWallItWouldReach() {
		// 30 from the west wall, the target north of it: circling anticlockwise would take it west
		self.position.setLocation(30, 300);
		target.set(Stat.DISTANCE, 200);
		router.prepare(Message.Kind.EnemyWaveCreated).about("target").send();
		double heading = drivenOffTarget();

		// 18 is half a robot's 36 width, the nearest its centre can come to the west wall.
		assertTrue(30 + Math.sin(heading) * 120 > 18, "a point 120 ahead is inside the walls");
		// Between -pi/2 - 0.3 and 0: bent toward the target compared with open-field circling, but
		// still anticlockwise.
		assertTrue(heading > -Math.PI / 2 - 0.3 && heading < 0, "turned toward the target, still anticlockwise");
	}
}
