/*
 * Wave list for enemy fire that finds the wave a Robocode bullet belongs to, or narrows the list
 * to one shooter.
 */
package sim.wave;

import java.util.Objects;

import robocode.Bullet;
import robocode.util.Utils;

import sim.robot.Bot;

public class EnemyWaveLookup extends WaveLookup<EnemyWave>
{
	private static final long serialVersionUID = 3343747589165455712L;

	public EnemyWave byEnemyBulletCollision(Bullet enemyBullet)
	{
		return byEnemyBullet(enemyBullet, 1);
	}
	
	public EnemyWave byEnemyBullet(Bullet enemyBullet)
	{
		return byEnemyBullet(enemyBullet, 0);
	}
	
	public WaveLookup<EnemyWave> byBotName(Bot enemy)
	{
		return filter(w -> Objects.equals(w.shooter.Name, enemy.Name));
	}
	
	public WaveLookup<EnemyWave> byName(String enemy)
	{
		return filter(w -> Objects.equals(w.shooter.Name, enemy));
	}
	
	/**
	 * The shooter name and power must match. The bullet's distance from the outer edge must also
	 * be within isNear of offset or offset+1 bullet steps. For a speed 11 bullet, offset 0 accepts
	 * 0 or 11, and the collision lookup's offset 1 accepts 11 or 22. The result is the first
	 * match, or null.
	 */
	private EnemyWave byEnemyBullet(Bullet enemyBullet, int offset)
	{
		return single(w -> Objects.equals(w.shooter.Name, enemyBullet.getName())
							  && Utils.isNear(w.bulletPower, enemyBullet.getPower())
							  && (Utils.isNear(Math.abs(w.getOuterEdgeDistance(enemyBullet.getX(), enemyBullet.getY())), 
									  		   offset * enemyBullet.getVelocity())
								  || Utils.isNear(Math.abs(w.getOuterEdgeDistance(enemyBullet.getX(), enemyBullet.getY())), 
										  		  (offset + 1) * enemyBullet.getVelocity())));
	}

}
