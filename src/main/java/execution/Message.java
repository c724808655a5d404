/*
 * A reusable, serializable event record carrying a kind, a subject name, a time and a small keyed
 * payload. Messages come from the router's pool through prepare, are filled with chained about, at
 * and set calls, and are dispatched by send. After dispatch the router resets them to Kind None so
 * they can be handed out again. respondWith takes another pooled message from the same router, so
 * handlers can emit follow-up events while one is still being delivered.
 */
package execution;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import sim.robot.Bot;

public class Message implements Serializable {
	/**
	 * A fixed serial id, since TeamRouter broadcasts messages between teammates.
	 */
	private static final long serialVersionUID = -5021613031544637814L;
	public String subject;
	public Kind type;
	public long time;
	
	public enum Kind {
		None,
		PreUpdate,
		Update,
		SkippedTurn,
		OnPaint,
		PaintEnabled,
		PaintDisabled,
		ScannedEnemy,
		EnemyPositionPredictionInputReady,
		EnemyPositionPredictionOutputReady,
		DiscoveredEnemy,
		LostTrackOfEnemy,
		BattleStarted,
		BattleEnded,
		RoundStarted,
		RoundEnded,
		Win,
		EnemyWaveCreated,
		EnemyHeatWaveCreated,
		EnemyHeatWaveRemoved,
		EnemyWaveNeutralized,
		EnemyWaveIntersected,
		EnemyWaveCompleted,
		SelfWaveCreated,
		SelfWaveNeutralized,
		SelfWaveIntersected,
		SelfWaveCompleted,
		DamagedEnemy,
		TookDamage,
		BulletCollision,
		RobotCollision,
		WallCollision,
		EnemyDestroyed,
		DestroyedByEnemy
	}
	
	/**
	 * Key names for set and the getters.
	 */
	public static final class DataKey {
		public static final String WAVE = "Wave";
		public static final String HIT_SECTOR = "HitSector";
		public static final String GUN_KEY = "GunKey";
		public static final String DAMAGE = "Damage";
		public static final String POSITION_PREDICTION_INPUT_V1 = "PositionPredictionInputV1";
		public static final String POSITION_PREDICTION_OUTPUT_V1 = "PositionPredictionOutputV1";
		public static final String POSITION_PREDICTION_SAMPLE_V1 = "PositionPredictionSampleV1";

		private DataKey() {
		}
	}
	
	private final Map<String, Object> _data = new HashMap<>(3);
	/**
	 * The router used by send and respondWith, attached by prepare or by TeamRouter on receipt;
	 * send on a message with no router throws NullPointerException.
	 */
	private MessageRouter _router;
	
	public void setRouter(MessageRouter router) {
		_router = router;
	}
	
	/**
	 * The unboxing casts throw NullPointerException for a missing key and ClassCastException for
	 * another boxed type, while getString just returns null when the key is absent.
	 */
	public int getInt(String identifier) {
		return (int)_data.get(identifier);
	}
	public double getDouble(String identifier) {
		return (double)_data.get(identifier);
	}
	public String getString(String identifier) {
		return (String)_data.get(identifier);
	}
	/**
	 * Unlike the other getters, this one fails with the kind, subject and time when the key is
	 * absent or null; the cast is unchecked, so a wrong type only fails at the caller's
	 * assignment.
	 */
	public <T> T getObject(String identifier) {
		if (!_data.containsKey(identifier)) {
			throw new IllegalStateException(
					"Message missing required data key '" + identifier + "' for type=" + type + ", subject=" + subject + ", time=" + time);
		}
		Object value = _data.get(identifier);
		if (value == null) {
			throw new IllegalStateException(
					"Message data key '" + identifier + "' is null for type=" + type + ", subject=" + subject + ", time=" + time);
		}
		return (T)value;
	}
	
	// fluent setters
	public Message about(String subject) {
		this.subject = subject; return this;
	}
	public Message about(Bot subject) {
		return this.about(subject.Name);
	}
	public Message at(long time) {
		this.time = time; return this;
	}
	public Message set(String identifier, Object data) {
		_data.put(identifier, data); return this;
	}
	
	public void send() {
		 _router.Send(this);
	}
	
	public Message respondWith(Kind type) {
		return _router.prepare(type);
	}

	/**
	 * Kind None is the marker prepare looks for when choosing a free pooled message.
	 */
	public void reset() {
		_data.clear();
		this.subject = null;
		this.type = Kind.None;
		this.time = 0L;
	}
}
