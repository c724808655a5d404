/*
 * Paints registered drawables and shapes into the graphics handed over by onPaint, and turns
 * painting being on or off into PaintEnabled and PaintDisabled messages. onPaint stores the
 * graphics and announces PaintEnabled if the previous Draw had none. Draw paints everything, then
 * clears the reference, so every Draw needs a fresh onPaint first.
 */
package execution;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;

import robocode.robotinterfaces.IPaintEvents;

import sim.Data;

// container to track on screen objects 
public final class Painter implements IPaintEvents {
	
	// contain registered objects
	private final ArrayList<IDrawable> _drawable = new ArrayList<>();
	private final ArrayList<Shape> _shape = new ArrayList<>();
	private Graphics2D _graphics;
	private Graphics2D _graphicsPrevious;
	private final MessageRouter _router = MessageRouter.getInstance();
	
	public final void Register(IDrawable shape) {
		// The contains check keeps an object from being drawn twice when it registers repeatedly.
		if (!_drawable.contains(shape)) {
			_drawable.add(shape);
		}
	}

	public final void Register(Shape shape) {
		if (!_shape.contains(shape)) {
			_shape.add(shape);
		}
	}

	public final void UnRegister(IDrawable shape) {
		_drawable.remove(shape);
	}

	public final void UnRegister(Shape shape) {
		_shape.remove(shape);
	}
	
	public final void Draw() {
		
		// if we're painting, and have items to draw
		if (_graphics != null) {
						
			// iterate and paint these objects
			for (IDrawable shape : _drawable) {
				shape.Draw(_graphics);
			}
			for (Shape shape : _shape) {
				_graphics.draw(shape);
			}
		} else if (Data.Battle.Time > 0) {
			// This is sent on every Draw that follows no onPaint, once battle time is past zero.
			_router.prepare(Message.Kind.PaintDisabled).send();
		}
		
		// The previous graphics is remembered so that onPaint announces PaintEnabled only on a
		// transition.
		_graphicsPrevious = _graphics;
		_graphics = null;
	}

	public void onPaint(Graphics2D graphics) {
		_graphics = graphics;
		if (_graphicsPrevious == null) {
			_router.prepare(Message.Kind.PaintEnabled).send();
		}
		_router.prepare(Message.Kind.OnPaint).send();
	}

}
