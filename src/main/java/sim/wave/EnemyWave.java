/*
 * Wave fired by an enemy. It keeps the shooting Bot and uses its name in the wave identifier.
 */
package sim.wave;

import java.awt.geom.Point2D;

import math.Vect2d;

import sim.robot.Bot;

public class EnemyWave extends Wave 
{
	public Bot shooter;
	public EnemyWave(double bulletPower, Point2D.Double position,
					 Bot enemy, Vect2d bearing, long firingTime)
	{
		super(bulletPower, position, enemy.Name, bearing, firingTime);
		shooter = enemy;
	}
}
