package execution;

import java.awt.Color;
import java.awt.Graphics2D;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.robot.Categories;

public class RobotListener implements INotifiable, IDrawable {
	
	// Dependencies
	private final Painter _painter;
	
	// constructors
	public RobotListener(Painter painter) {
		_painter = painter;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		router.Subscribe(Message.Kind.PaintEnabled, this::OnPaintEnabled);
		router.Subscribe(Message.Kind.PaintDisabled, this::OnPaintDisabled);
		router.Subscribe(Message.Kind.PreUpdate, this::PreUpdate);
	}
	
	/**
	 * Zeroes per-turn counters on alive enemies before the update. Any alive enemy last updated
	 * more than 10 ticks ago gets LostTrackOfEnemy on every PreUpdate where that holds.
	 */
	private void PreUpdate(Message message) {
		// iterate enemies
		for (Bot bot : Data.Robots.Enemies()) {
			// for those alive
			if (bot.is(Categories.Tags.Alive)) {
				
				// set default values
				bot.set(Stat.DAMAGE_RECEIVED_THIS_TURN, 0.0);
				bot.set(Stat.ENERGY_RETURNED_THIS_TURN, 0.0);
				
				// and check for loss of time
				if ((message.time - bot.LastUpdated) > Data.Battle.LostTrackOfEnemyDuration) {
					// send a lost tracking event
					message.respondWith(Message.Kind.LostTrackOfEnemy).at(message.time).about(bot).send();
				}
			}
		}
	}
	
	/**
	 * Drawn only while painting is enabled.
	 */
	private void OnPaintEnabled(Message message) {
		_painter.Register(this);
	}
	
	private void OnPaintDisabled(Message message) {
		_painter.UnRegister(this);
	}

	@Override
	public void Draw(Graphics2D graphics) {
		
		// store current day glow color
		Color previous = graphics.getColor();
		
		// define hit box rectangles for enemies
		for (Bot robot : Data.Robots.Enemies()) {
			graphics.setColor(robot.color);
			robot.HitBox.Draw(graphics);
		}
		
		// draw self hit box on top of other hit boxes
		graphics.setColor(Data.Robots.Self.color);
		Data.Robots.Self.HitBox.Draw(graphics);
        
        // restore day glow color
        graphics.setColor(previous);
 
	}
}
