package gun;

import java.awt.Color;
import java.util.HashMap;

import math.Vect2d;

/**
 * A committed shot: the gun that was chosen and where it aims, plus where every virtual gun would
 * have aimed, keyed by gun.
 */
public class GunDecision {
	
	public final String selectedGunKey;
	public final Color selectedBulletColor;
	public final String targetName;
	public final double bulletPower;
	public final double selectedAbsoluteHeading;
	private final HashMap<String, Vect2d> _virtualBearings;
	private final HashMap<String, Color> _virtualRayColors;
	
	public GunDecision(String selectedGunKey, Color selectedBulletColor, String targetName, double bulletPower,
			double selectedAbsoluteHeading, HashMap<String, Vect2d> virtualBearings,
			HashMap<String, Color> virtualRayColors) {
		this.selectedGunKey = selectedGunKey;
		this.selectedBulletColor = selectedBulletColor;
		this.targetName = targetName;
		this.bulletPower = bulletPower;
		this.selectedAbsoluteHeading = selectedAbsoluteHeading;
		_virtualBearings = virtualBearings;
		_virtualRayColors = virtualRayColors;
	}
	
	public HashMap<String, Vect2d> virtualBearings() {
		return _virtualBearings;
	}
	
	public HashMap<String, Color> virtualRayColors() {
		return _virtualRayColors;
	}
}
