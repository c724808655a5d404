package execution;

import java.awt.Graphics2D;

/**
 * Anything the Painter draws while painting is enabled.
 */
public interface IDrawable {
	
	public void Draw(Graphics2D graphics);
}
