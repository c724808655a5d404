package gun;

import java.awt.Color;
import java.awt.geom.Point2D;

import sim.robot.Bot;

// aims straight at where the target was last seen
public class HeadOnGun implements IGun {
	
	@Override
	public double GetDeltaBearing(Bot self, Point2D.Double myPos, long time, Bot target, double bulletPower) {
		return 0;
	}
	
	@Override
	public Color GetBulletColor() {
		return Color.RED;
	}
}
