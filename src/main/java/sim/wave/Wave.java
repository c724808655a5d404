/*
 * Expanding ring for a fired bullet. Each Update grows it by one bullet step, moves the central
 * ray and any virtual rays along their bearings, and refits the ellipses for the inner and outer
 * circles. Those circles drive the box tests and the drawing. The identifier, the robot name
 * joined to the firing time, keys the wave in WaveLookup.
 */
package sim.wave;

import execution.IDrawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import math.Vect2d;

import robocode.Rules;

import util.Bounds;

public class Wave implements IDrawable
{
	public enum WaveKind { Live, Neutralized, Speculative, Crested };
	public WaveKind status;
	public Point2D.Double center;
	public double outerRadius;
	public double bulletPower;
	public Vect2d bearing;
	protected final double _bulletVelocity;
	/**
	 * Counts Update calls. The inner radius is this count times the bullet speed.
	 */
	private long _flightTime;
	public String identifier;
	
	private final BulletRay _zero;
	private final HashMap<String, BulletRay> _virtualRays;
	private final HashMap<String, Color> _virtualRayColors;
	private final Ellipse2D.Double _innerRing;
	private final Ellipse2D.Double _outerRing;
	
	public Wave(double bulletPower, Point2D.Double position, String robotName, Vect2d bearing, long firingTime)
	{
		_bulletVelocity = Rules.getBulletSpeed(bulletPower);
		this.bulletPower = bulletPower;
		this.bearing = bearing;
		// setMagnitude is called on the passed vector itself, not on a copy as addVirtualRay does.
		this.bearing.setMagnitude(_bulletVelocity);
		_zero = new BulletRay(position, this.bearing);
		_virtualRays = new HashMap<String, BulletRay>();
		_virtualRayColors = new HashMap<String, Color>();
		_flightTime = 0;
		center = new Point2D.Double();
		center.setLocation(position);
		status = WaveKind.Live;
		_innerRing = new Ellipse2D.Double(center.getX(), center.getY(), 0.0, 0.0);
		_outerRing = new Ellipse2D.Double(center.getX(), center.getY(), 0.0, 0.0);
		// Two waves from the same robot at the same time share an identifier.
		identifier = robotName + "@" + firingTime;
	}
	
	public void Update()
	{
		// Pre-increment puts the inner circle one step out on the first Update. A power 2 bullet
		// moves 14 per tick, so the radii become 14 and 28, then 28 and 42.
		double innerRadius = _bulletVelocity * ++_flightTime;
		outerRadius = innerRadius + _bulletVelocity;
		double outerDiameter = 2 * outerRadius;
		double innerDiameter = 2 * innerRadius; 
		_zero.Update();
		for(var ray : _virtualRays.values())
			ray.Update();
		// Ellipse2D is set by its bounding box, so the corner is the center minus the radius and
		// each side is the diameter.
		_innerRing.x = center.getX() - innerRadius;
		_innerRing.y = center.getY() - innerRadius;
		_innerRing.height = innerDiameter;
		_innerRing.width = innerDiameter;
		_outerRing.x = center.getX() - outerRadius;
		_outerRing.y = center.getY() - outerRadius;
		_outerRing.height = outerDiameter;
		_outerRing.width = outerDiameter;
	}
	
	public boolean contains(Bounds box) { return box.insideCircle(_innerRing); }
	
	public boolean intersects(Bounds box) 
	{ 
		// Touching either the outer or the inner circle counts.
		return box.intersectsCircle(_outerRing)
			   || box.intersectsCircle(_innerRing); 
	}
	
	public double getOuterEdgeDistance(double x, double y)
	{
		// Positive outside the outer circle and negative inside it.
		return center.distance(x, y) - outerRadius;
	}
	
	public void addVirtualRay(String key, Vect2d virtualBearing)
	{
		addVirtualRay(key, virtualBearing, null);
	}
	
	public void addVirtualRay(String key, Vect2d virtualBearing, Color color)
	{
		// A null key or bearing is ignored. The bearing is copied and sized to the bullet speed,
		// and the ray starts at the wave center. An existing key is replaced, but a null color
		// keeps that key's earlier colour.
		if(key == null || virtualBearing == null) return;
		var bearingCopy = virtualBearing.copy();
		bearingCopy.setMagnitude(_bulletVelocity);
		_virtualRays.put(key, new BulletRay(center, bearingCopy));
		if(color != null)
			_virtualRayColors.put(key, color);
	}
	
	public Map<String, BulletRay> virtualRays()
	{
		return Collections.unmodifiableMap(_virtualRays);
	}

	@Override
	public void Draw(Graphics2D graphics)
	{
		var previous = graphics.getColor();
		// Neutralized waves draw the ring and central ray in gray. Virtual rays without their own
		// colour use the colour in effect on entry, not gray.
		if(status == WaveKind.Neutralized) 
			graphics.setColor(Color.GRAY);
		drawOuterRing(graphics);
		_zero.Draw(graphics);
		if(_virtualRays.size() > 0)
		{
			for(var ray : _virtualRays.entrySet())
			{
				var base = _virtualRayColors.get(ray.getKey());
				if(base == null) base = previous;
				graphics.setColor(base);
				ray.getValue().Draw(graphics);
			}
		}
		graphics.setColor(previous);
	}

	protected void drawOuterRing(Graphics2D graphics)
	{
		graphics.draw(_outerRing);
	}
}
