/*
 * Tests how GunSelector picks a gun from virtual-ray results and how LinearGun leads a target.
 * complete builds a SelfWave whose hit sector covers either the HeadOn or the Linear ray and sends
 * it as SelfWaveCompleted, which the initialized selector hears through the shared router.
 * ResetBattleStats clears the scores it has counted.
 */
package gun;

import static org.junit.jupiter.api.Assertions.assertEquals;

import execution.Message;
import execution.MessageRouter;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import math.Vect2d;

import org.junit.jupiter.api.Test;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.wave.SelfWave;

import util.Sector;

class GunSelectorTest {

	private final MessageRouter router = MessageRouter.getInstance();

	// a wave whose Linear ray points north and HeadOn ray east, which crossed the target at the bearings given
	private void complete(double fromBearing, double toBearing) {
		HashMap<String, Vect2d> rays = new HashMap<>(Map.of("Linear", Vect2d.fromHeading(0), "HeadOn", Vect2d.fromHeading(Math.PI / 2)));
		// Origin (0, 0) and no colours; for scoring only the rays and the hit sector matter.
		SelfWave wave = new SelfWave(null, new Point2D.Double(), 0, new GunDecision("Linear", Color.ORANGE, "target", 1.0, 0, rays, new HashMap<>()));
		wave.accumulateHitSector("target", new Sector(fromBearing, toBearing));
		router.prepare(Message.Kind.SelfWaveCompleted).about("target").set(Message.DataKey.WAVE, wave).send();
	}

	@Test
	void aimsWithTheGunWhoseVirtualBulletsHitMostLinearWhileNoneHasMore() {
		router.unsubscribeAll();
		Data.Initialize();
		Data.Robots.Self = new Bot("me");
		GunSelector.ResetBattleStats();
		GunSelector selector = new GunSelector(null, null);
		selector.Initialize();
		Bot target = Data.Robots.Enemy("target");

		// With nothing scored yet, Linear is chosen.
		assertEquals("Linear", selector.GunKey(selector.GetGun(target)));
		// 1.5 to 1.6 holds the HeadOn ray at pi/2, about 1.571, so HeadOn leads 1 to 0.
		complete(1.5, 1.6);
		assertEquals("HeadOn", selector.GunKey(selector.GetGun(target)));
		// -0.05 to 0.05 holds north, so Linear draws level at 1 to 1 and the tie goes to Linear.
		complete(-0.05, 0.05);
		assertEquals("Linear", selector.GunKey(selector.GetGun(target)));
		complete(1.5, 1.6);
		// HeadOn would lead 2 to 1, but the reset clears every score, so Linear is back.
		GunSelector.ResetBattleStats();
		assertEquals("Linear", selector.GunKey(selector.GetGun(target)));
	}

	@Test
	void linearLeadsATargetMovingStraightAndStopsItAtTheWall() {
		Data.Battle.BattleFieldWidth = 800;
		Data.Battle.BattleFieldHeight = 600;
		// 200 north of me, heading east at 8
		Bot target = new Bot("target");
		target.position.setLocation(400, 300);
		target.set(Stat.VELOCITY, 8);
		target.set(Stat.HEADING, Math.PI / 2);
		LinearGun gun = new LinearGun();

		// A power 3 bullet moves at 11, so a target crossing at 8 is led by asin(8/11), about
		// 0.81, within 0.05.
		assertEquals(Math.asin(8.0 / 11), gun.GetDeltaBearing(null, new Point2D.Double(400, 100), 0, target, 3.0), 0.05);

		// 12 short of the east wall, where its centre stops
		target.position.setLocation(770, 300);
		// Its centre stops at x 782, 12 east of (770, 300), so the aim is the exact bearing from
		// (770, 100): atan2(12, 200), about 0.06.
		assertEquals(Math.atan2(12, 200), gun.GetDeltaBearing(null, new Point2D.Double(770, 100), 0, target, 3.0), 1e-9);
	}
}
