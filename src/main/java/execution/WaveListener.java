package execution;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

import sim.Data;
import sim.robot.Bot;
import sim.robot.Categories;
import sim.wave.EnemyWave;
import sim.wave.SelfWave;

/**
 * Moves every wave a tick each Update, records which bearings of my waves crossed an enemy, and
 * retires a wave once it has passed its target or the whole field.
 */
public class WaveListener implements INotifiable, IDrawable {
	
	// Dependencies
	private final Painter _painter;
	
	// constructors
	public WaveListener(Painter painter) {
		_painter = painter;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		router.Subscribe(Message.Kind.PaintEnabled, this::OnPaintEnabled);
		router.Subscribe(Message.Kind.PaintDisabled, this::OnPaintDisabled);
		router.Subscribe(Message.Kind.Update, this::Update);
	}
	
	private void Update(Message message) {
		
		// bring in the wave fired last turn
		Data.MyWaves.Update();
		
		for (SelfWave wave : new ArrayList<>(Data.MyWaves)) {
			wave.Update();
			
			// the bearings of every living enemy that the wave crosses
			for (Bot enemy : Data.Robots.Enemies()) {
				if (enemy.is(Categories.Tags.Alive) && wave.intersects(enemy.HitBox)) {
					wave.accumulateHitSector(enemy.Name, enemy.HitBox.sectorFrom(wave.center));
				}
			}
			
			// done once it has passed its target, or the whole field
			boolean passed = Data.Robots.HasEnemy(wave.targetName)
					&& wave.contains(Data.Robots.Enemy(wave.targetName).HitBox);
			if (passed || wave.outerRadius > Data.Battle.MaxDistance) {
				message.respondWith(Message.Kind.SelfWaveCompleted).at(message.time).about(wave.targetName)
				.set(Message.DataKey.WAVE, wave).send();
				Data.MyWaves.remove(wave);
			}
		}
		
		for (EnemyWave wave : new ArrayList<>(Data.EnemyWaves)) {
			wave.Update();
			if (wave.contains(Data.Robots.Self.HitBox) || wave.outerRadius > Data.Battle.MaxDistance) {
				Data.EnemyWaves.remove(wave);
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
		Color previous = graphics.getColor();
		
		// each wave in the colour of the robot that fired it
		graphics.setColor(Data.Robots.Self.color);
		for (SelfWave wave : Data.MyWaves) {
			wave.Draw(graphics);
		}
		for (EnemyWave wave : Data.EnemyWaves) {
			graphics.setColor(wave.shooter.color);
			wave.Draw(graphics);
		}
		
		graphics.setColor(previous);
	}
}
