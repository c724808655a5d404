package gun;

import execution.Sequencer;

import java.awt.geom.Point2D;

import math.Fath;

import robocode.Rules;

/**
 * Predicts the robot's own motion a tick at a time, as Robocode moves it: the body turns toward
 * what remains of the queued turn, then the speed changes toward what remains of the queued move.
 */
public class SequencerPredictor {
	
	private double _velocity;
	private double _heading;
	private final Sequencer _sequencer;
	
	public SequencerPredictor(double velocity, double heading, Sequencer sequencer) {
		_velocity = velocity;
		_heading = heading;
		_sequencer = sequencer;
	}
	
	public void Step(Point2D.Double point) {
		double maxTurn = Rules.getTurnRateRadians(Math.abs(_velocity));
		_heading += Math.max(-maxTurn, Math.min(maxTurn, _sequencer.turn.remaining));
		
		double move = _sequencer.move.remaining;
		double wanted = Math.signum(move) * Math.min(Rules.MAX_VELOCITY, Math.abs(move));
		// speeding up in the direction of travel is slower than braking or reversing
		double rate = wanted * _velocity >= 0 && Math.abs(wanted) > Math.abs(_velocity)
				? Rules.ACCELERATION : Rules.DECELERATION;
		_velocity += Math.max(-rate, Math.min(rate, wanted - _velocity));
		
		point.x += Fath.sin(_heading) * _velocity;
		point.y += Fath.cos(_heading) * _velocity;
	}
}
