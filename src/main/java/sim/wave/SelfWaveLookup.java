/*
 * Own-wave list where add only stages a wave and Update moves it into the list. Until then the
 * wave is not found by byIdentifier, single or bySelfBullet.
 */
package sim.wave;

import java.awt.geom.Point2D;

import robocode.Bullet;
import robocode.util.Utils;

public class SelfWaveLookup extends WaveLookup<SelfWave>
{
	private static final long serialVersionUID = 7647186056763199308L;
	
	private SelfWave _pendingWave;
	
	@Override
	public boolean add(SelfWave wave) 
	{
		// Only one wave is staged, so a second add before Update replaces the first.
		_pendingWave = wave;
		return true;
	} 
	
	public void Update()
	{
		if(_pendingWave != null) 
		{
			super.add(_pendingWave);
			_pendingWave = null;
		}
	}
	
	public SelfWave bySelfBullet(Bullet bullet)
	{
		// Matches a wave whose bullet sits at the same point or one velocity step away and has the
		// same power. The result is the first match, or null.
		return single(w -> (isNear(bullet, w.bullet) 
							   || isNextNear(bullet, w.bullet))
							   && Utils.isNear(w.bullet.getPower(), bullet.getPower()));
	}
	private boolean isNear(Bullet bullet, Bullet waveBullet)
	{
		return Utils.isNear(waveBullet.getX(), bullet.getX())
			   && Utils.isNear(waveBullet.getY(), bullet.getY());
	}
	private boolean isNextNear(Bullet bullet, Bullet waveBullet)
	{
		var distance = Point2D.Double.distance(bullet.getX(), bullet.getY(), 
				  waveBullet.getX(), waveBullet.getY());
		return Utils.isNear(distance, bullet.getVelocity());
	}
}
