package math;

/**
 * The trigonometry the robot uses, in one place; each hands on to Math.
 */
public final class Fath {
	
	private Fath() {
	}
	
	public static double sin(double angle) {
		return Math.sin(angle);
	}
	
	public static double cos(double angle) {
		return Math.cos(angle);
	}
	
	public static double asin(double ratio) {
		return Math.asin(ratio);
	}
	
	// atan2(dx, dy) is the Robocode bearing of (dx, dy): 0 along +y, clockwise
	public static double atan2(double a, double b) {
		return Math.atan2(a, b);
	}
}
