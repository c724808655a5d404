/*
 * Turns each of Robocode's per-turn callbacks into changes to the shared Data model (battle time,
 * my own Bot, enemy Bots, enemy waves) and into messages on the router. onStatus refreshes my
 * stats and what remains of each queued sequencer operation. It also announces the battle and the
 * round once. Scans infer enemy shots from energy drops. The bullet callbacks feed per-turn damage
 * and energy counters into that inference and mark the waves whose bullets collided.
 */
package execution;

import java.awt.geom.Point2D;

import math.Fath;
import math.Vect2d;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.CustomEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.RobotDeathEvent;
import robocode.RobotStatus;
import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.StatusEvent;
import robocode.WinEvent;
import robocode.robotinterfaces.IAdvancedEvents;
import robocode.robotinterfaces.IBasicEvents;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;
import robocode.robotinterfaces.peer.ITeamRobotPeer;
import robocode.util.Utils;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.wave.EnemyWave;
import sim.wave.Wave;

import util.Sector;

/**
 * Turns Robocode's events into the robot's state and messages. Robocode hands a turn's events over
 * inside the peer's execute, status first: the status opens the turn with PreUpdate, each event
 * sends its messages as it comes, and Update closes the turn when the loop calls it.
 */
public class EventAdaptor implements IBasicEvents, IAdvancedEvents {
	
	// Dependencies
	private final Sequencer _sequencer;
	/**
	 * The router comes from MessageRouter.getInstance, so everything sent here reaches subscribers
	 * registered on that same instance.
	 */
	private final MessageRouter _router = MessageRouter.getInstance();
	private IAdvancedRobotPeer _peer;
	/**
	 * Set true by the first status this adaptor sees and never cleared, so BattleStarted and
	 * RoundStarted go out at most once per adaptor instance.
	 */
	private boolean _roundStarted;
	
	// constructors
	public EventAdaptor(Sequencer sequencer) {
		_sequencer = sequencer;
	}
	
	/**
	 * Must run before any event arrives: onStatus and onScannedRobot read _peer.
	 */
	public void SetPeer(IAdvancedRobotPeer peer) {
		_peer = peer;
		// Self becomes a fresh Bot, so stats held by an earlier Self do not carry over.
		Data.Robots.Self = new Bot(peer.getName());
		
		// The gun and the radar each turn by their own headings
		peer.setAdjustGunForBodyTurn(true);
		peer.setAdjustRadarForGunTurn(true);
		peer.setAdjustRadarForBodyTurn(true);
	}
	
	// closes the turn, once all of its events are in
	public void Update() {
		// Stamped with the Data.Battle.Time that the turn's onStatus set.
		send(Message.Kind.Update, null);
	}
	
	@Override
	public void onStatus(StatusEvent event) {
		RobotStatus status = event.getStatus();
		// Time comes from the status, while OverallTime only ever increments, so it keeps counting
		// across rounds.
		Data.Battle.Time = status.getTime();
		Data.Battle.OverallTime++;
		Data.Battle.CurrentRound = status.getRoundNum();
		
		// what I know of myself
		Bot self = Data.Robots.Self;
		// Position and HitBox centre are set together because wave and hit checks read the HitBox,
		// not the position.
		self.position.setLocation(status.getX(), status.getY());
		self.HitBox.setCenter(status.getX(), status.getY());
		self.set(Stat.ENERGY, status.getEnergy());
		self.set(Stat.GUN_HEAT, status.getGunHeat());
		self.set(Stat.HEADING, status.getHeadingRadians());
		self.set(Stat.GUN_HEADING, status.getGunHeadingRadians());
		self.set(Stat.RADAR_HEADING, status.getRadarHeadingRadians());
		self.set(Stat.VELOCITY, status.getVelocity());
		
		// what the peer still has to do of each queued operation
		_sequencer.move.remaining = status.getDistanceRemaining();
		_sequencer.turn.remaining = status.getTurnRemainingRadians();
		_sequencer.aim.remaining = status.getGunTurnRemainingRadians();
		_sequencer.scan.remaining = status.getRadarTurnRemainingRadians();
		
		// Only the first status of this adaptor takes this branch.
		if (!_roundStarted) {
			_roundStarted = true;
			// Battle-wide facts are sent only in round 0.
			if (status.getRoundNum() == 0) {
				// The initial heat is what has not cooled yet; teammates are no enemies
				String[] teammates = _peer instanceof ITeamRobotPeer ? ((ITeamRobotPeer) _peer).getTeammates() : null;
				// InitialGunHeat adds back the cooling already done, e.g. heat 2.9 at time 1 with
				// cooling 0.1 gives 3.0. StartingEnemyCount removes teammates, e.g. 5 others with
				// 2 teammates gives 3.
				_router.prepare(Message.Kind.BattleStarted).at(status.getTime())
				.set("BattleFieldWidth", _peer.getBattleFieldWidth())
				.set("BattleFieldHeight", _peer.getBattleFieldHeight())
				.set("GunCoolingRate", _peer.getGunCoolingRate())
				.set("InitialGunHeat", status.getGunHeat() + _peer.getGunCoolingRate() * status.getTime())
				.set("StartingEnemyCount", status.getOthers() - (teammates == null ? 0 : teammates.length))
				.set("TotalRounds", status.getNumRounds())
				.send();
			}
			// RoundStarted follows BattleStarted, so round listeners can rely on the battlefield
			// facts already being sent.
			send(Message.Kind.RoundStarted, null);
		}
		// Sent on every status, after any start messages of that turn.
		send(Message.Kind.PreUpdate, null);
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent event) {
		String name = event.getName();
		// Teammates get no Bot, no wave and no message.
		if (_peer instanceof ITeamRobotPeer && ((ITeamRobotPeer) _peer).isTeammate(name)) {
			return;
		}
		Bot self = Data.Robots.Self;
		// known is read before Enemy(name) is called, and it decides both the shot check and
		// whether DiscoveredEnemy is sent.
		boolean known = Data.Robots.HasEnemy(name);
		Bot enemy = Data.Robots.Enemy(name);
		
		// An energy drop that no hit explains is a shot, fired last turn from where it was
		if (known) {
			// The drop is previous energy minus current, minus damage my bullets did this turn,
			// plus energy its own hits gained it. For example, 100 to 94 with 4 damage received
			// gives a drop of 2, which counts as a shot of power 2.
			double drop = enemy.get(Stat.ENERGY) - event.getEnergy() - enemy.get(Stat.DAMAGE_RECEIVED_THIS_TURN)
					+ enemy.get(Stat.ENERGY_RETURNED_THIS_TURN);
			// A drop outside the bullet power range, such as 0 or larger than 3, makes no wave.
			if (drop >= Rules.MIN_BULLET_POWER && drop <= Rules.MAX_BULLET_POWER) {
				// This block runs before the position update below, so the origin is where the
				// enemy was at its previous scan; the value is copied into a new point.
				Point2D.Double origin = new Point2D.Double();
				origin.setLocation(enemy.position);
				Vect2d towardMe = new Vect2d(self.position.x - origin.x, self.position.y - origin.y);
				EnemyWave wave = new EnemyWave(drop, origin, enemy, towardMe, Data.Battle.Time - 1);
				Data.EnemyWaves.add(wave);
				_router.prepare(Message.Kind.EnemyWaveCreated).at(Data.Battle.Time).about(enemy)
				.set(Message.DataKey.WAVE, wave).send();
			}
		}
		
		// My heading plus the relative bearing, wrapped into [0, 2π); for example, heading π/2
		// plus bearing π/2 gives π, due south.
		double absoluteBearing = Utils.normalAbsoluteAngle(self.get(Stat.HEADING) + event.getBearingRadians());
		// The enemy's heading measured from the line of sight from me to it.
		double relativeHeading = event.getHeadingRadians() - absoluteBearing;
		enemy.set(Stat.ENERGY, event.getEnergy());
		enemy.set(Stat.VELOCITY, event.getVelocity());
		enemy.set(Stat.HEADING, event.getHeadingRadians());
		enemy.set(Stat.BEARING, event.getBearingRadians());
		enemy.set(Stat.ABSOLUTE_BEARING, absoluteBearing);
		enemy.set(Stat.DISTANCE, event.getDistance());
		// For example, at velocity 8 with relativeHeading π/2, lateral velocity is 8 and approach
		// velocity is 0. With relativeHeading π, approach velocity is 8.
		enemy.set(Stat.LATERAL_VELOCITY, event.getVelocity() * Fath.sin(relativeHeading));
		// positive while it closes in
		enemy.set(Stat.APPROACH_VELOCITY, -event.getVelocity() * Fath.cos(relativeHeading));
		// Offsets my position by the distance along the bearing, with sin for x and cos for y
		// because bearing 0 is north.
		enemy.position.setLocation(self.position.x + Fath.sin(absoluteBearing) * event.getDistance(),
				self.position.y + Fath.cos(absoluteBearing) * event.getDistance());
		enemy.HitBox.setCenter(enemy.position.x, enemy.position.y);
		Sector covered = enemy.HitBox.sectorFrom(self.position);
		// The angular width the hit box spans as seen from me.
		enemy.set(Stat.RADAR_CROSS_SECTION, Utils.normalAbsoluteAngle(covered.endBearing() - covered.startBearing()));
		enemy.LastUpdated = Data.Battle.Time;
		
		// For a new name, DiscoveredEnemy is sent before ScannedEnemy.
		if (!known) {
			send(Message.Kind.DiscoveredEnemy, name);
		}
		send(Message.Kind.ScannedEnemy, name);
	}
	
	@Override
	public void onBulletHit(BulletHitEvent event) {
		// Counts my bullet's damage so the next scan does not read it as a shot; for example,
		// power 2 deals 4·2 + 2·1 = 10.
		if (Data.Robots.HasEnemy(event.getName())) {
			Data.Robots.Enemy(event.getName()).add(Stat.DAMAGE_RECEIVED_THIS_TURN,
					Rules.getBulletDamage(event.getBullet().getPower()));
		}
	}
	
	@Override
	public void onHitByBullet(HitByBulletEvent event) {
		// The shooter gains 3 × power, for example 6 for power 2. This is added back in the next
		// drop calculation.
		if (Data.Robots.HasEnemy(event.getName())) {
			Data.Robots.Enemy(event.getName()).add(Stat.ENERGY_RETURNED_THIS_TURN,
					Rules.getBulletHitBonus(event.getPower()));
		}
		neutralize(Data.EnemyWaves.byEnemyBullet(event.getBullet()));
	}
	
	@Override
	public void onBulletHitBullet(BulletHitBulletEvent event) {
		// Both bullets of a collision end their waves: mine and the enemy's.
		neutralize(Data.MyWaves.bySelfBullet(event.getBullet()));
		neutralize(Data.EnemyWaves.byEnemyBulletCollision(event.getHitBullet()));
	}
	
	@Override
	public void onHitRobot(HitRobotEvent event) {
		// Collisions with teammates or unknown robots send nothing.
		if (Data.Robots.HasEnemy(event.getName())) {
			send(Message.Kind.RobotCollision, event.getName());
		}
	}
	
	@Override
	public void onRobotDeath(RobotDeathEvent event) {
		if (Data.Robots.HasEnemy(event.getName())) {
			send(Message.Kind.EnemyDestroyed, event.getName());
		}
	}
	
	/**
	 * These callbacks are required by the interfaces and change nothing here.
	 */
	@Override
	public void onBulletMissed(BulletMissedEvent event) {
	}
	
	@Override
	public void onDeath(DeathEvent event) {
	}
	
	@Override
	public void onHitWall(HitWallEvent event) {
	}
	
	@Override
	public void onWin(WinEvent event) {
	}
	
	@Override
	public void onCustomEvent(CustomEvent event) {
	}
	
	@Override
	public void onSkippedTurn(SkippedTurnEvent event) {
	}
	
	/**
	 * A null wave is ignored.
	 */
	private void neutralize(Wave wave) {
		if (wave != null) {
			wave.status = Wave.WaveKind.Neutralized;
		}
	}
	
	/**
	 * The subject may be null; every message of a turn shares the time that onStatus set.
	 */
	private void send(Message.Kind kind, String subject) {
		_router.prepare(kind).at(Data.Battle.Time).about(subject).send();
	}
}
