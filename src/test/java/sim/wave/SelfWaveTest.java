/*
 * Checks that SelfWave joins a ray's hit sectors across north, and that a target with no sectors
 * has no hits.
 */
package sim.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gun.GunDecision;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.Vect2d;

import org.junit.jupiter.api.Test;

import sim.Data;
import sim.robot.Bot;

import util.Sector;

class SelfWaveTest {

	@Test
	void aRayCountsAsAHitInsideSectorsMergedThroughNorth() {
		Data.Initialize();
		Data.Robots.Self = new Bot("me");
		HashMap<String, Vect2d> rays = new HashMap<>(Map.of("north", Vect2d.fromHeading(0), "south", Vect2d.fromHeading(Math.PI),
				"wide", Vect2d.fromHeading(Math.toRadians(20))));
		SelfWave wave = new SelfWave(null, new Point2D.Double(400, 300), 0, new GunDecision("north", Color.ORANGE, "target", 1.0, 0, rays, new HashMap<>()));

		// Neither sector holds 0 alone; joined they span 350 to 10 degrees, which holds the north
		// ray but not the one at 20 or at 180.
		wave.accumulateHitSector("target", new Sector(Math.toRadians(350), Math.toRadians(355)));
		wave.accumulateHitSector("target", new Sector(Math.toRadians(5), Math.toRadians(10)));

		assertEquals(List.of("north"), wave.getVirtualRayHits("target"));
		// A target that was never accumulated gives an empty list, not an error.
		assertEquals(List.of(), wave.getVirtualRayHits("other"));
	}
}
