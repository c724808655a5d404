/*
 * Aims and fires the gun on each Update message against the selected target, using a two-state
 * machine. While Tracking, the gun pre-aims along the Linear gun's heading. When the gun will cool
 * within two ticks and can turn to that heading in time, the listener freezes a GunDecision with
 * every gun's heading, switches to Committed and aims at the chosen gun's heading. It fires only
 * after two consecutive cool readings, a zero aim turn and enough energy. Firing, a target switch,
 * low energy or a non-threat target returns it to Tracking, and all aim and fire requests go
 * through the Sequencer.
 */
package execution;

import gun.GunDecision;
import gun.GunSelector;
import gun.IGun;
import gun.SequencerPredictor;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.HashMap;

import math.Vect2d;

import robocode.Rules;
import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.robot.Categories;

public class GunListener implements INotifiable {
	
	// Dependencies
	private final Sequencer _sequencer; 
	/**
	 * Gun heat from the previous update, used with the current heat so that firing needs two
	 * consecutive readings at or below zero.
	 */
	private double _previousHeat;
	private final GunSelector _selector;
	/**
	 * The frozen decision is non-null only while the state is Committed, and clearCommit resets
	 * both together.
	 */
	private GunDecision _committedDecision;
	/**
	 * Largest number of ticks until the gun cools at which canCommitSoon still allows a commit.
	 */
	private static final int _COMMIT_WINDOW_TICKS = 2;
	private GunState _state;
	
	private enum GunState {
		Tracking,
		Committed
	}
	
	// constructors
	public GunListener(Sequencer sequencer, Painter debug) {
		_sequencer = sequencer;
		_selector = new GunSelector(_sequencer, debug);
		_state = GunState.Tracking;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		_selector.Initialize();
		router.Subscribe(Message.Kind.Update, this::Update);
	}
	
	// when we receive an update
	private void Update(Message message) {

		Bot robot = Data.Robots.Self;
		// GetTarget is only asked when an enemy is known; otherwise the else branch drops any
		// commit.
		Bot target = Data.Robots.Enemies().size() > 0 ? GunSelector.GetTarget() : null;
		
		if (target != null && target.is(Categories.Tags.Alive)) {
			
			double heat = robot.get(Stat.GUN_HEAT);
			
			double bulletPower = _selector.GetBulletPower(target);

		    // Guns are evaluated from this robot's position predicted one step ahead from its
		    // velocity, heading and the sequencer, not from its current position.
		    Point2D.Double myPos = getNextPosition(robot);

		    double linearHeading = getLinearHeading(robot, myPos, message, target, bulletPower);
		    
		    double aimHeading = linearHeading;
		    // Energy must strictly exceed the bullet power, and the target must be a threat, or
		    // any pending commit is dropped.
		    boolean canAttemptShot = robot.get(Stat.ENERGY) > bulletPower && target.isThreat();
		    if (!canAttemptShot) {
		    	clearCommit();
		    }

		    if (_state == GunState.Committed && _committedDecision != null) {
		    	// A commit survives only while the target, the energy margin and the threat status
		    	// all still hold; otherwise the frozen heading is kept instead of the linear one.
		    	if (!_committedDecision.targetName.equals(target.Name)
		    			|| robot.get(Stat.ENERGY) <= _committedDecision.bulletPower
		    			|| !target.isThreat()) {
		    		clearCommit();
		    	} else {
		    		aimHeading = _committedDecision.selectedAbsoluteHeading;
		    	}
		    }

		    // A commit cleared above leaves the state Tracking, so a fresh decision can be built
		    // in the same update.
		    if (_state == GunState.Tracking && canAttemptShot && canCommitSoon(robot, heat, linearHeading)) {
		    	_committedDecision = buildDecision(message, robot, myPos, target, bulletPower);
		    	_state = GunState.Committed;
		    	aimHeading = _committedDecision.selectedAbsoluteHeading;
		    }

			// Normalising to a relative angle makes the gun turn the shorter way round.
			double bearingFromGun = Utils.normalRelativeAngle(aimHeading -  robot.get(Stat.GUN_HEADING));
			_sequencer.Aim(bearingFromGun);

			// Fire only on a must-fire transition where all constraints are satisfied.
			boolean mustFire = _state == GunState.Committed
					&& _committedDecision != null
					&& _previousHeat <= 0
					&& heat <= 0
					&& Math.abs(_sequencer.aim.remaining) <= 1e-11;

			if (mustFire) {
				if (robot.get(Stat.ENERGY) > _committedDecision.bulletPower && target.isThreat()) {
					_sequencer.bulletColor.set(_committedDecision.selectedBulletColor);
					_sequencer.Fire(_committedDecision, message);
					clearCommit();
				}
			}

			// Stored last, so the next update compares against this tick's heat.
			_previousHeat = heat;
		} else {
			clearCommit();
			// Heat is still recorded without a target, so the two-reading fire rule has current
			// history when a target returns.
			_previousHeat = robot.get(Stat.GUN_HEAT);
		}
	}

	private Point2D.Double getNextPosition(Bot self) {
		SequencerPredictor selfPredictor = new SequencerPredictor(self.get(Stat.VELOCITY),
				self.get(Stat.HEADING), _sequencer);
		Point2D.Double myPos = new Point2D.Double();
		myPos.setLocation(self.position);
		selfPredictor.Step(myPos);
		return myPos;
	}

	private double getLinearHeading(Bot self, Point2D.Double myPos, Message message, Bot target, double bulletPower) {
		IGun[] guns = _selector.Guns();
		double absoluteBearing = target.get(Stat.ABSOLUTE_BEARING);
		for (int i = 0; i < guns.length; i++) {
			// Only the gun keyed "Linear" is used, and without one the raw absolute bearing is
			// returned.
			if ("Linear".equals(_selector.GunKey(i))) {
				double delta = guns[i].GetDeltaBearing(self, myPos, message.time, target, bulletPower);
				return Utils.normalAbsoluteAngle(absoluteBearing + delta);
			}
		}
		return absoluteBearing;
	}

	private boolean canCommitSoon(Bot self, double heat, double heading) {
		// The 0.1 floor keeps the division finite when the cooling rate is zero or negative.
		double cooling = Math.max(Data.Battle.GunCoolingRate, 0.1);
		// For example, heat 0.15 with cooling 0.1 gives ceil(1.5) = 2 ticks, which is within the
		// window.
		int ticksUntilCool = heat <= 0 ? 0 : (int) Math.ceil(heat / cooling);
		if (ticksUntilCool > _COMMIT_WINDOW_TICKS) {
			return false;
		}

		double requiredTurn = Math.abs(Utils.normalRelativeAngle(heading - self.get(Stat.GUN_HEADING)));
		// The budget covers this tick plus each cooling tick, so 2 ticks allow 3 × 20° = 60° of
		// gun turn.
		double turnBudget = (ticksUntilCool + 1) * Rules.GUN_TURN_RATE_RADIANS;
		return requiredTurn <= turnBudget + 1e-11;
	}

	/**
	 * Computes each gun's heading from the same position, time and power, and keeps them by gun
	 * key as virtual bearings and colours. The selected gun's heading becomes the aim, and it
	 * stays at the raw bearing if that gun is not among Guns().
	 */
	private GunDecision buildDecision(Message message, Bot self, Point2D.Double myPos, Bot target, double bulletPower) {
		double absoluteBearing = target.get(Stat.ABSOLUTE_BEARING);
		IGun selectedGun = _selector.GetGun(target);
		String selectedGunKey = _selector.GunKey(selectedGun);
		IGun[] guns = _selector.Guns();
		HashMap<String, Vect2d> virtualBearings = new HashMap<>();
		HashMap<String, Color> virtualRayColors = new HashMap<>();
		double selectedAbsoluteHeading = absoluteBearing;
		for (int i = 0; i < guns.length; i++) {
			IGun candidate = guns[i];
			String gunKey = _selector.GunKey(i);
			double delta = candidate.GetDeltaBearing(self, myPos, message.time, target, bulletPower);
			double heading = Utils.normalAbsoluteAngle(absoluteBearing + delta);
			if (candidate == selectedGun) {
				selectedAbsoluteHeading = heading;
			}
			virtualBearings.put(gunKey, Vect2d.fromHeading(heading));
			virtualRayColors.put(gunKey, candidate.GetBulletColor());
		}

		return new GunDecision(selectedGunKey, selectedGun.GetBulletColor(), target.Name, bulletPower,
				selectedAbsoluteHeading, virtualBearings, virtualRayColors);
	}

	private void clearCommit() {
		_state = GunState.Tracking;
		_committedDecision = null;
	}
}
