/*
 * Checks that WaveListener advances my waves and enemy waves on each Update message, scores which
 * gun rays of my wave crossed its target, removes waves once they are past, and paints them. Setup
 * places me at (100, 100), a target at (100, 400), and one SelfWave of power 3 fired from me that
 * carries a Linear ray north and a HeadOn ray east. RobotListener and WaveListener subscribe to
 * the shared router, and both draw through the one Painter.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gun.GunDecision;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import math.Vect2d;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sim.Data;
import sim.robot.Bot;
import sim.wave.EnemyWave;
import sim.wave.SelfWave;

class WaveListenerTest {

	private final MessageRouter router = MessageRouter.getInstance();
	private final Painter painter = new Painter();
	private SelfWave wave;

	// me at (100, 100), a wave of power 3 at a target 300 north of me, one ray at it and one east
	@BeforeEach
	void newRound() {
		// The router is a singleton, so subscribers left by earlier tests are removed.
		router.unsubscribeAll();
		Data.Initialize();
		Data.Battle.MaxDistance = 1000;
		Data.Robots.Self = new Bot("me");
		Data.Robots.Self.position.setLocation(100, 100);
		// The hit box is centred separately from the position, so both are set.
		Data.Robots.Self.HitBox.setCenter(100, 100);
		Bot target = Data.Robots.Enemy("target");
		target.position.setLocation(100, 400);
		target.HitBox.setCenter(100, 400);
		new RobotListener(painter).Initialize();
		new WaveListener(painter).Initialize();
		// fromHeading(0) points north and pi/2 east, so only the Linear ray runs through the
		// target straight north.
		HashMap<String, Vect2d> rays = new HashMap<>(Map.of("Linear", Vect2d.fromHeading(0), "HeadOn", Vect2d.fromHeading(Math.PI / 2)));
		HashMap<String, Color> colours = new HashMap<>(Map.of("Linear", Color.ORANGE, "HeadOn", Color.RED));
		wave = new SelfWave(null, new Point2D.Double(100, 100), 0, new GunDecision("Linear", Color.ORANGE, "target", 3.0, 0, rays, colours));
		Data.MyWaves.add(wave);
	}

	private void update(long time) {
		// One Update message per tick, stamped with that tick.
		router.prepare(Message.Kind.Update).at(time).send();
	}

	@Test
	void myWaveScoresTheRayThatCrossedItsTargetAndLeavesOncePastIt() {
		List<String> completed = new ArrayList<>();
		router.Subscribe(Message.Kind.SelfWaveCompleted, m -> completed.add(m.time + " " + ((SelfWave) m.getObject(Message.DataKey.WAVE)).getVirtualRayHits("target")));
		for (long time = 1; time <= 40; time++) update(time);

		// at 11 a tick, its inner ring has passed the far corners of the box, 318.5 away, at 29
		assertEquals(List.of("29 [Linear]"), completed);
		// 28 ticks give 308, short of 318.5, and 29 give 319, so the wave completes once, at 29,
		// and is removed.
		assertTrue(Data.MyWaves.isEmpty());
	}

	@Test
	void anEnemyWaveLeavesOncePastMe() {
		// A power 3 wave from the target at (100, 400) toward me 300 south; my box's far corners
		// are again 318.5 away.
		Data.EnemyWaves.add(new EnemyWave(3.0, new Point2D.Double(100, 400), Data.Robots.Enemy("target"), new Vect2d(0, -1), 0));
		for (long time = 1; time <= 28; time++) update(time);
		assertEquals(1, Data.EnemyWaves.size());
		update(29);
		assertTrue(Data.EnemyWaves.isEmpty());
	}

	@Test
	void drawsTheHitBoxesAndTheWavesWithTheirRaysWhilePaintingIsOn() {
		// One update places the wave and the hit boxes before painting.
		update(1);
		BufferedImage image = new BufferedImage(300, 500, BufferedImage.TYPE_INT_ARGB);
		// The 300 by 500 image holds both robots, at (100, 100) and (100, 400), and the rays
		// leaving me.
		painter.onPaint(image.createGraphics());
		painter.Draw();

		assertTrue(drawn(image, Color.ORANGE) && drawn(image, Color.RED), "the rays");
		assertTrue(drawn(image, Data.Robots.Self.color) && drawn(image, Data.Robots.Enemy("target").color), "the hit boxes");
	}

	/**
	 * True when some pixel matches the colour's RGB exactly, alpha included, so blended pixels
	 * don't count.
	 */
	private static boolean drawn(BufferedImage image, Color colour) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (image.getRGB(x, y) == colour.getRGB()) return true;
			}
		}
		return false;
	}
}
