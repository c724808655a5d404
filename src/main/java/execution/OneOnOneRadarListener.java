package execution;

import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;

public class OneOnOneRadarListener implements INotifiable {
	
	// Dependencies
	private final Sequencer _sequencer;
	
	// constructors
	public OneOnOneRadarListener(Sequencer sequencer) {
		_sequencer = sequencer;
	}
	
	// subscribe to messages we care about
	@Override
	public void Initialize() {
		
		router.Subscribe(Message.Kind.RoundStarted, this::RoundStarted);
		// and again once the lock is lost, as after a skipped turn
		router.Subscribe(Message.Kind.LostTrackOfEnemy, this::RoundStarted);
		// when we detect an enemy
		router.Subscribe(Message.Kind.ScannedEnemy, this::EnemyScanned);
	}
	
	/**
	 * Spins until the first scan narrows the sweep.
	 */
	private final void RoundStarted(Message message) {
		
		// Radar scans with infinite rotation
		_sequencer.scan.set(Double.POSITIVE_INFINITY);
	}

	private final void EnemyScanned(Message message) {
		// A teammate may report an enemy that this robot has not scanned this turn, or ever: its
		// bearing here is stale or unknown, so the radar follows this robot's own scans alone
		if (!Data.Robots.HasEnemy(message.subject) || Data.Robots.Enemy(message.subject).LastUpdated != message.time) return;
		Bot enemy = Data.Robots.Enemy(message.subject);
		Bot self = Data.Robots.Self;
		double absoluteBearing = enemy.get(Stat.ABSOLUTE_BEARING);
		double radarTurn = absoluteBearing - self.get(Stat.RADAR_HEADING);
		double turnAngle = Utils.normalRelativeAngle(radarTurn);
		double crossSection = enemy.get(Stat.RADAR_CROSS_SECTION);
		// Overshoots by half the cross-section in the turn direction, so the beam passes the
		// enemy. A turn of -0.2 with cross-section 0.1 gives -0.25. A zero turn gives no
		// overshoot.
		double wobbleMax = (Math.signum(turnAngle) * crossSection) / 2.0;
        _sequencer.scan.set(turnAngle + wobbleMax);
	}
}
