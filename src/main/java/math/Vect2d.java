package math;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * A 2d vector in Robocode's field coordinates: +x east, +y north.
 */
public class Vect2d {
	
	public double x;
	public double y;
	
	public Vect2d(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	// unit vector along a Robocode heading (0 = north, clockwise)
	public static Vect2d fromHeading(double heading) {
		return new Vect2d(Fath.sin(heading), Fath.cos(heading));
	}
	
	/**
	 * A zero vector has no direction and stays zero.
	 */
	public Vect2d setMagnitude(double magnitude) {
		double length = Math.hypot(x, y);
		if (length > 0) {
			x = x / length * magnitude;
			y = y / length * magnitude;
		}
		return this;
	}
	
	public Vect2d copy() {
		return new Vect2d(x, y);
	}
	
	// the segment from start to start + this
	public Line2D.Double projectLine(Point2D.Double start) {
		return new Line2D.Double(start.x, start.y, start.x + x, start.y + y);
	}
	
	// shifts both ends of the segment by this vector
	public void moveLine(Line2D.Double line) {
		line.setLine(line.x1 + x, line.y1 + y, line.x2 + x, line.y2 + y);
	}
}
