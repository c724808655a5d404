/*
 * Straight segment for one bullet path. It is projected from an origin along a bearing vector and
 * advanced by that vector on each Update, for drawing and box tests.
 */
package sim.wave;

import execution.IDrawable;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import math.Vect2d;

import util.Bounds;

public class BulletRay implements IDrawable
{
	private final Vect2d _vector;
	private final Line2D.Double _segment;
	
	public BulletRay(Point2D.Double origin, Vect2d bearing)
	{
		_vector = bearing;
		// The origin is copied into a new point, so the caller's point object is not passed to
		// projectLine.
		var start = new Point2D.Double();
		start.setLocation(origin);
		_segment = _vector.projectLine(start);
	}
	
	public void Update()
	{
		_vector.moveLine(_segment);
	}
	
	public Line2D.Double segment() { return _segment; }
	
	public boolean intersects(Bounds box) 
	{ 
		return box.intersectsLine(_segment); 
	}
	
	public boolean isContainedBy(Bounds box)
	{
		// Containment needs both endpoints inside the box. A segment crossing the edge only
		// intersects.
		var start = new Point2D.Double(_segment.x1, _segment.y1);
		var end = new Point2D.Double(_segment.x2, _segment.y2);
		return box.containsPoint(start)
			   && box.containsPoint(end);
	}
	
	@Override
	public void Draw(Graphics2D graphics) 
	{
		graphics.draw(_segment);
	}
}
