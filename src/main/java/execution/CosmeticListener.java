package execution;

import java.awt.Color;

import sim.Data;

/**
 * Robocode makes a new robot every round, so the colours are queued at the start of each.
 */
public class CosmeticListener implements INotifiable {
	
	// Dependencies
	private final Sequencer _sequencer;
	
	// constructors
	public CosmeticListener(Sequencer sequencer) {
		_sequencer = sequencer;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		router.Subscribe(Message.Kind.RoundStarted, this::RoundStarted);
	}
	
	// the body in the robot's own colour, as its hit box is drawn
	private void RoundStarted(Message message) {
		Color own = Data.Robots.Self.color;
		_sequencer.bodyColor.set(own);
		_sequencer.gunColor.set(own.darker());
		_sequencer.radarColor.set(Color.BLACK);
		_sequencer.scanColor.set(own.brighter());
	}
}
