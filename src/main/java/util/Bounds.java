package util;

import execution.IDrawable;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import math.Fath;

import robocode.util.Utils;

/**
 * A w x h box that follows its robot: whoever moves the robot places the box at its centre.
 */
public class Bounds implements IDrawable {
	
	private final Rectangle2D.Double _box;
	
	public Bounds(double width, double height) {
		_box = new Rectangle2D.Double(0, 0, width, height);
	}
	
	public void setCenter(double x, double y) {
		_box.x = x - _box.width / 2;
		_box.y = y - _box.height / 2;
	}
	
	// the whole box lies inside the circle
	public boolean insideCircle(Ellipse2D circle) {
		return farthestCorner(circle) <= circle.getWidth() / 2;
	}
	
	// the circle's edge crosses the box: part of the box is inside it, part outside
	public boolean intersectsCircle(Ellipse2D circle) {
		double radius = circle.getWidth() / 2;
		double nearestX = Math.max(_box.getMinX(), Math.min(circle.getCenterX(), _box.getMaxX()));
		double nearestY = Math.max(_box.getMinY(), Math.min(circle.getCenterY(), _box.getMaxY()));
		double nearest = Point2D.distance(circle.getCenterX(), circle.getCenterY(), nearestX, nearestY);
		return nearest <= radius && farthestCorner(circle) >= radius;
	}
	
	public boolean intersectsLine(Line2D line) {
		return _box.intersectsLine(line);
	}
	
	public boolean containsPoint(Point2D point) {
		return _box.contains(point);
	}
	
	/**
	 * The bearings the box covers from the origin, as the sector that covers all four corners.
	 */
	public Sector sectorFrom(Point2D origin) {
		Sector sector = null;
		for (double x : new double[] { _box.getMinX(), _box.getMaxX() }) {
			for (double y : new double[] { _box.getMinY(), _box.getMaxY() }) {
				double bearing = Utils.normalAbsoluteAngle(Fath.atan2(x - origin.getX(), y - origin.getY()));
				Sector corner = new Sector(bearing, bearing);
				sector = sector == null ? corner : sector.merge(corner);
			}
		}
		return sector;
	}
	
	@Override
	public void Draw(Graphics2D graphics) {
		graphics.draw(_box);
	}
	
	private double farthestCorner(Ellipse2D circle) {
		double dx = Math.max(Math.abs(_box.getMinX() - circle.getCenterX()), Math.abs(_box.getMaxX() - circle.getCenterX()));
		double dy = Math.max(Math.abs(_box.getMinY() - circle.getCenterY()), Math.abs(_box.getMaxY() - circle.getCenterY()));
		return Math.hypot(dx, dy);
	}
}
