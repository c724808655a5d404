/*
 * Drives EventAdaptor with hand-made Robocode events and checks which enemy waves it infers from
 * the scanned enemy's energy and which messages reach the shared MessageRouter. Each test starts
 * with a fresh router and fresh Data, a team peer whose teammate is "mate", and me at (400, 300).
 * Subscribers record EnemyWaveCreated, DiscoveredEnemy and ScannedEnemy messages as "type subject"
 * strings.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import robocode.Bullet;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.wave.EnemyWave;

class EventAdaptorTest {

	private final MessageRouter router = MessageRouter.getInstance();
	private final List<String> sent = new ArrayList<>();
	private EventAdaptor adaptor;

	@BeforeEach
	void newRound() {
		// The router is a singleton, so earlier tests' subscribers must be removed first.
		router.unsubscribeAll();
		Data.Initialize();
		new RobotListener(new Painter()).Initialize();
		adaptor = new EventAdaptor(new Sequencer());
		adaptor.SetPeer(Peers.team(new ArrayList<>(), new ArrayList<>()));
		Data.Robots.Self.position.setLocation(400, 300);
		for (Message.Kind kind : List.of(Message.Kind.EnemyWaveCreated, Message.Kind.DiscoveredEnemy, Message.Kind.ScannedEnemy)) {
			router.Subscribe(kind, m -> sent.add(m.type + " " + m.subject));
		}
	}

	// a turn in which the enemy, 200 north of me, is scanned after the other events
	private void turn(long time, double energy, Runnable events) {
		Data.Battle.Time = time;
		router.prepare(Message.Kind.PreUpdate).at(time).send();
		events.run();
		// Bearing 0 at 200 from (400, 300) puts the enemy at (400, 500); heading pi at velocity 8
		// means south, toward me.
		adaptor.onScannedRobot(new ScannedRobotEvent("foe", energy, 0, 200, Math.PI, 8));
	}

	@Test
	void anEnergyDropThatNoHitExplainsIsAShot() {
		turn(10, 100, () -> {});
		turn(11, 98, () -> {});
		// my bullet of power 1 takes 4, and it fires 0.5
		turn(12, 93.5, () -> adaptor.onBulletHit(new BulletHitEvent("foe", 93.5, new Bullet(0, 0, 0, 1, "me", "foe", false, 1))));
		// my bullet alone
		turn(13, 89.5, () -> adaptor.onBulletHit(new BulletHitEvent("foe", 89.5, new Bullet(0, 0, 0, 1, "me", "foe", false, 2))));
		// more than a shot can take: a ram
		turn(14, 84.5, () -> {});
		// its bullet of power 2 hits me for a bonus of 6, and it fires 1
		turn(15, 89.5, () -> adaptor.onHitByBullet(new HitByBulletEvent(0, new Bullet(0, 400, 300, 2, "foe", "me", false, 3))));

		// From 100 to 98 is a shot of 2; at 12 the 4.5 drop less my hit's 4 leaves 0.5; at 13 the
		// drop of 4 is all my hit; at 14 the drop of 5 is more than any shot; at 15 the rise of 5
		// is the bonus of 6 less a shot of 1.
		assertEquals(List.of(2.0, 0.5, 1.0), Data.EnemyWaves.stream().map(w -> w.bulletPower).toList());
		EnemyWave first = Data.EnemyWaves.get(0);
		// The first wave starts where the enemy was scanned, (400, 500).
		assertEquals(400, first.center.x, 1e-9);
		assertEquals(500, first.center.y, 1e-9);
		assertEquals(3, sent.stream().filter(s -> s.equals("EnemyWaveCreated foe")).count());
		// Scanned every turn, yet DiscoveredEnemy comes only for the first scan.
		assertEquals(1, sent.stream().filter(s -> s.equals("DiscoveredEnemy foe")).count());

		// heading south at 8, straight at me
		Bot foe = Data.Robots.Enemy("foe");
		// All 8 of its velocity is along the line to me, none across it.
		assertEquals(8, foe.get(Stat.APPROACH_VELOCITY), 1e-9);
		assertEquals(0, foe.get(Stat.LATERAL_VELOCITY), 1e-9);
	}

	@Test
	void aTeammateScannedIsNoEnemy() {
		// The peer counts "mate" as a teammate, so this scan creates no enemy and sends none of
		// the watched messages.
		adaptor.onScannedRobot(new ScannedRobotEvent("mate", 100, 0, 200, 0, 0));

		assertFalse(Data.Robots.HasEnemy("mate"));
		assertTrue(sent.isEmpty());
	}
}
