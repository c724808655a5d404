package util;

import java.awt.Color;

/**
 * A robot's colour, derived from its name so that the same name always gets the same colour.
 */
public class ColorX extends Color {
	
	private static final long serialVersionUID = 1L;
	
	private ColorX(int rgb) {
		super(rgb);
	}
	
	public static ColorX GetRobotColor(String name) {
		float hue = (String.valueOf(name).hashCode() & 0xFFFF) / 65536f;
		return new ColorX(Color.HSBtoRGB(hue, 0.8f, 1f));
	}
}
