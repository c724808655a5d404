package util;

import robocode.util.Utils;

/**
 * A sweep of absolute bearings from startBearing clockwise to endBearing; it may wrap through
 * north.
 */
public class Sector {
	
	private final double _start;
	private final double _width;
	
	public Sector(double startBearing, double endBearing) {
		_start = Utils.normalAbsoluteAngle(startBearing);
		_width = Utils.normalAbsoluteAngle(endBearing - startBearing);
	}
	
	public double startBearing() {
		return _start;
	}
	
	public double endBearing() {
		return Utils.normalAbsoluteAngle(_start + _width);
	}
	
	public boolean containsBearing(double bearing) {
		return Utils.normalAbsoluteAngle(bearing - _start) <= _width;
	}
	
	/**
	 * The smallest sector that covers both. It starts at one of the two starts: from each, the
	 * sweep runs on until it has covered the other, and the shorter sweep is kept.
	 */
	public Sector merge(Sector other) {
		double fromThis = Math.max(_width, Utils.normalAbsoluteAngle(other._start - _start) + other._width);
		double fromOther = Math.max(other._width, Utils.normalAbsoluteAngle(_start - other._start) + _width);
		return fromThis <= fromOther
				? new Sector(_start, _start + fromThis)
				: new Sector(other._start, other._start + fromOther);
	}
}
