package gun;

import java.awt.Color;
import java.awt.geom.Point2D;

import sim.robot.Bot;

/**
 * A way of aiming. The aim heading is the target's ABSOLUTE_BEARING plus the delta.
 */
public interface IGun {
	
	public double GetDeltaBearing(Bot self, Point2D.Double myPos, long time, Bot target, double bulletPower);
	
	public Color GetBulletColor();
}
