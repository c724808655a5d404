/*
 * Wave for this robot's own shot that also carries the gun decision behind it. It holds the chosen
 * gun key, the target, and one virtual ray per alternative bearing, coloured as the decision
 * gives. accumulateHitSector gathers hit sectors per enemy, and getVirtualRayHits reports which
 * virtual rays point into the target's sector. Drawing adds, for each sector, a band just outside
 * the outer ring.
 */
package sim.wave;

import gun.GunDecision;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import math.Fath;
import math.Vect2d;

import robocode.Bullet;
import robocode.util.Utils;

import sim.Data;

import util.Sector;

public class SelfWave extends Wave
{
	public Bullet bullet;
	public String selectedGunKey;
	public String targetName;
	/**
	 * Keyed by enemy name. Each value is the merge of every sector reported for that enemy.
	 */
	private final HashMap<String, Sector> _hitSectors;

	@Override
	public void Update()
	{
		super.Update();
	}
	
	public List<String> getVirtualRayHits(String targetName)
	{
		var hitSector = _hitSectors.get(targetName);
		// An unknown name yields an empty list rather than null.
		if(hitSector == null) return Collections.emptyList();
		var hits = new ArrayList<String>();
		for(var entry : virtualRays().entrySet())
		{
			var rayBearing = getRayBearing(entry.getValue());
			if(hitSector.containsBearing(rayBearing))
				hits.add(entry.getKey());
		}
		return hits;
	}
	
	public SelfWave(Bullet bullet, Point2D.Double position, long firingTime, GunDecision decision)
	{
		// With no bullet object, the power comes from the decision instead.
		super(bullet == null ? decision.bulletPower : bullet.getPower(),
			  position,
			  Data.Robots.Self.Name,
			  Vect2d.fromHeading(decision.selectedAbsoluteHeading),
			  firingTime);
		this.bullet = bullet;
		selectedGunKey = decision.selectedGunKey;
		targetName = decision.targetName;
		_hitSectors = new HashMap<>();
		for(var virtualRay : decision.virtualBearings().entrySet())
		{
			var rayColor = decision.virtualRayColors().get(virtualRay.getKey());
			addVirtualRay(virtualRay.getKey(), virtualRay.getValue(), rayColor);
		}
	}

	public void accumulateHitSector(String enemyName, Sector sector)
	{
		// Null names or sectors are ignored. The first sector is stored as given, and later ones
		// are merged into it.
		if(enemyName == null || sector == null) return;
		var current = _hitSectors.get(enemyName);
		if(current == null)
		{
			_hitSectors.put(enemyName, sector);
			return;
		}
		var merged = current.merge(sector);
		_hitSectors.put(enemyName, merged);
	}
	
	private double getRayBearing(BulletRay ray)
	{
		var dx = ray.segment().x2 - ray.segment().x1;
		var dy = ray.segment().y2 - ray.segment().y1;
		// dx is passed first, matching the sin-for-x, cos-for-y layout used for the bands. The
		// angle is normalised to [0, 2π) so it can be tested against a sector.
		return Utils.normalAbsoluteAngle(Fath.atan2(dx, dy));
	}
	
	@Override
	protected void drawOuterRing(Graphics2D graphics)
	{
		super.drawOuterRing(graphics);
		// Nothing extra is drawn before the first Update, while outerRadius is still 0.
		if(_hitSectors.isEmpty() || outerRadius <= 0.0) return;
		var previous = graphics.getColor();
		// Each band spans from the current outer radius to one more bullet step out.
		var projectedOuterRadius = outerRadius + _bulletVelocity;
		for(var hit : _hitSectors.entrySet())
		{
			var sector = hit.getValue();
			if(sector == null) continue;
			var width = sectorWidthRadians(sector);
			if(width <= 0.0) continue;
			graphics.draw(buildProjectedSectorBandPath(sector, width, outerRadius, projectedOuterRadius));
		}
		graphics.setColor(previous);
	}
	
	private Path2D.Double buildProjectedSectorBandPath(Sector sector,
													double widthRadians,
													double innerRadius,
													double outerRadius)
	{
		var path = new Path2D.Double();
		// Uses about one segment per 4 degrees, with at least 2. A 10 degree sector gives
		// ceil(2.5) = 3 segments, so 4 points per arc.
		var segments = Math.max(2, (int)Math.ceil(widthRadians / Math.toRadians(4.0)));
		for(var i = 0; i <= segments; i++)
		{
			var bearing = Utils.normalAbsoluteAngle(
				sector.startBearing() + (widthRadians * i / segments));
			var x = center.getX() + (Fath.sin(bearing) * outerRadius);
			var y = center.getY() + (Fath.cos(bearing) * outerRadius);
			if(i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		// The inner arc is walked backwards, so the outline runs out along one arc and back along
		// the other before closing.
		for(var i = segments; i >= 0; i--)
		{
			var bearing = Utils.normalAbsoluteAngle(
				sector.startBearing() + (widthRadians * i / segments));
			var x = center.getX() + (Fath.sin(bearing) * innerRadius);
			var y = center.getY() + (Fath.cos(bearing) * innerRadius);
			path.lineTo(x, y);
		}
		path.closePath();
		return path;
	}
	
	private double sectorWidthRadians(Sector sector)
	{
		// normalRelativeAngle gives (-π, π], and adding 2π to a negative value gives the width
		// from start to end. For example, start 10° and end 350° give -20°, which becomes 340°.
		// Zero-width sectors are skipped by the caller.
		var width = Utils.normalRelativeAngle(sector.endBearing() - sector.startBearing());
		if(width < 0.0) width += 2.0 * Math.PI;
		return width;
	}
}
