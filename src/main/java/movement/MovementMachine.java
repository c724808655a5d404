package movement;

import execution.INotifiable;
import execution.Message;
import execution.Painter;
import execution.Sequencer;

import gun.GunSelector;

import math.Vect2d;

import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;

/**
 * Circles the target, perpendicular to the bearing to it, easing out when too close and in when
 * too far; turns the other way round whenever the target fires, and turns off the walls.
 */
public class MovementMachine implements INotifiable {
	
	private static final double _PREFERRED_DISTANCE = 400;
	private static final double _EASE = 0.3;
	private static final double _WALL_STICK = 120;
	private static final double _WALL_STEP = 0.1;
	
	// Dependencies
	private final Sequencer _sequencer;
	private int _direction = 1;
	
	// constructors
	public MovementMachine(Sequencer sequencer, Painter debug) {
		_sequencer = sequencer;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		router.Subscribe(Message.Kind.Update, this::Update);
		router.Subscribe(Message.Kind.EnemyWaveCreated, this::EnemyFired);
	}
	
	private void EnemyFired(Message message) {
		Bot target = GunSelector.GetTarget();
		if (target != null && target.Name.equals(message.subject)) {
			_direction = -_direction;
		}
	}
	
	private void Update(Message message) {
		Bot target = GunSelector.GetTarget();
		if (target == null) {
			return;
		}
		Bot self = Data.Robots.Self;
		
		// past perpendicular moves away from the target, short of it moves in
		double ease = target.get(Stat.DISTANCE) < _PREFERRED_DISTANCE ? _EASE : -_EASE;
		double heading = target.get(Stat.ABSOLUTE_BEARING) + _direction * (Math.PI / 2 + ease);
		
		// turn toward the target until a point ahead lies inside the walls
		for (int i = 0; i < 2 * Math.PI / _WALL_STEP && !insideWalls(self, heading); i++) {
			heading -= _direction * _WALL_STEP;
		}
		
		// drive backwards when that is the shorter turn
		double turn = Utils.normalRelativeAngle(heading - self.get(Stat.HEADING));
		double move = _WALL_STICK;
		if (Math.abs(turn) > Math.PI / 2) {
			turn = Utils.normalRelativeAngle(turn + Math.PI);
			move = -move;
		}
		_sequencer.turn.set(turn);
		_sequencer.move.set(move);
	}
	
	private boolean insideWalls(Bot self, double heading) {
		Vect2d ahead = Vect2d.fromHeading(heading).setMagnitude(_WALL_STICK);
		double x = self.position.x + ahead.x;
		double y = self.position.y + ahead.y;
		return x > Data.Battle.LeftWallInner.x1 && x < Data.Battle.RightWallInner.x1
				&& y > Data.Battle.BottomWallInner.y1 && y < Data.Battle.TopWallInner.y1;
	}
}
