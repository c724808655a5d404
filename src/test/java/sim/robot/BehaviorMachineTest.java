/*
 * Tests how FiringBehaviorMachine and MovementBehaviorMachine tag enemies in Categories from the
 * messages they hear. Each test empties the router and Data, gives me 100 energy, and sets
 * InitialCoolingDuration to 30 and MaxCoolingDuration to 16. The machines then react to Update
 * messages sent one tick at a time.
 */
package sim.robot;

import static org.junit.jupiter.api.Assertions.assertTrue;

import execution.Message;
import execution.MessageRouter;

import java.awt.geom.Point2D;

import math.Vect2d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sim.Data;
import sim.Stat;
import sim.wave.EnemyWave;

class BehaviorMachineTest {

	private final MessageRouter router = MessageRouter.getInstance();

	@BeforeEach
	void newRound() {
		router.unsubscribeAll();
		Data.Initialize();
		Data.Robots.Self = new Bot("me");
		Data.Robots.Self.set(Stat.ENERGY, 100);
		Data.Battle.InitialCoolingDuration = 30;
		Data.Battle.MaxCoolingDuration = 16;
	}

	private void update(long time) {
		router.prepare(Message.Kind.Update).at(time).send();
	}

	@Test
	void anEnemyThatFiredWhileTheGunsCooledIsFiringAndOneThatDidNotIsDelayed() {
		for (String name : new String[] { "early", "late" }) {
			Data.Robots.Enemy(name).set(Stat.ENERGY, 100);
			new FiringBehaviorMachine(name).Initialize();
		}
		EnemyWave wave = new EnemyWave(1, new Point2D.Double(), Data.Robots.Enemy("early"), new Vect2d(0, 1), 4);
		// Only "early" fires, at time 5, inside the 30 initial cooling turns; "late" never fires.
		router.prepare(Message.Kind.EnemyWaveCreated).at(5).about("early").set(Message.DataKey.WAVE, wave).send();
		// Updates run to 34, past the 30 cooling turns, before the tags are checked.
		for (long time = 1; time <= 34; time++) update(time);

		assertTrue(Categories.has("early", Categories.Tags.Firing));
		assertTrue(Categories.has("late", Categories.Tags.DelayedFiring));
	}

	@Test
	void anEnemyThatRamsTwiceStaysARammerIntoTheNextRound() {
		Data.Robots.Enemy("ram");
		MovementBehaviorMachine machine = new MovementBehaviorMachine("ram");
		machine.Initialize();
		router.prepare(Message.Kind.RobotCollision).about("ram").send();
		router.prepare(Message.Kind.RobotCollision).about("ram").send();
		// Two collisions, then one update, make it a Rammer.
		update(40);
		assertTrue(Categories.has("ram", Categories.Tags.Rammer));

		// a new round clears every subscription, and the machine lives on
		newRound();
		// Resubscribes the same machine after newRound emptied the router.
		machine.ReInitialize();
		Bot ram = Data.Robots.Enemy("ram");
		update(0);
		assertTrue(Categories.has("ram", Categories.Tags.Rammer));

		// until it holds its fire and backs off
		Categories.replace("ram", Categories.Tags.FiringTags(), Categories.Tags.DelayedFiring);
		ram.set(Stat.APPROACH_VELOCITY, -1);
		update(1);
		assertTrue(Categories.has("ram", Categories.Tags.Moving) && !Categories.has("ram", Categories.Tags.Rammer));
	}
}
