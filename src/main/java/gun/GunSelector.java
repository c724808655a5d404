package gun;

import execution.INotifiable;
import execution.Message;
import execution.Painter;
import execution.Sequencer;

import java.util.HashMap;

import robocode.Rules;

import sim.Data;
import sim.Stat;
import sim.robot.Bot;
import sim.robot.Categories;
import sim.wave.SelfWave;

/**
 * Picks the target, the bullet power and the gun. Every wave of mine carries the rays of all the
 * guns; once it has passed its target, each ray that crossed the target scores a virtual hit for
 * its gun, and the gun with the most hits against a target aims at it.
 */
public class GunSelector implements INotifiable {
	
	private static final IGun[] _guns = { new LinearGun(), new HeadOnGun() };
	private static final String[] _keys = { "Linear", "HeadOn" };
	
	// virtual hits by target name, then by gun index; they live for the whole battle
	private static final HashMap<String, int[]> _hits = new HashMap<>();
	
	public GunSelector(Sequencer sequencer, Painter debug) {
	}
	
	@Override
	public void Initialize() {
		router.Subscribe(Message.Kind.SelfWaveCompleted, this::WaveCompleted);
	}
	
	public static void ResetBattleStats() {
		_hits.clear();
	}
	
	private void WaveCompleted(Message message) {
		SelfWave wave = message.getObject(Message.DataKey.WAVE);
		int[] hits = _hits.computeIfAbsent(wave.targetName, name -> new int[_guns.length]);
		for (String key : wave.getVirtualRayHits(wave.targetName)) {
			for (int i = 0; i < _keys.length; i++) {
				if (_keys[i].equals(key)) {
					hits[i]++;
				}
			}
		}
	}
	
	public IGun[] Guns() {
		return _guns;
	}
	
	public String GunKey(int index) {
		return _keys[index];
	}
	
	public String GunKey(IGun gun) {
		for (int i = 0; i < _guns.length; i++) {
			if (_guns[i] == gun) {
				return _keys[i];
			}
		}
		return null;
	}
	
	// the gun with the most virtual hits against the target; the first gun while none has more
	public IGun GetGun(Bot target) {
		int[] hits = _hits.getOrDefault(target.Name, new int[_guns.length]);
		int best = 0;
		for (int i = 1; i < _guns.length; i++) {
			if (hits[i] > hits[best]) {
				best = i;
			}
		}
		return _guns[best];
	}
	
	// the closest enemy tagged Alive, or null
	public static Bot GetTarget() {
		Bot closest = null;
		for (Bot bot : Data.Robots.Enemies()) {
			if (bot.is(Categories.Tags.Alive)
					&& (closest == null || bot.get(Stat.DISTANCE) < closest.get(Stat.DISTANCE))) {
				closest = bot;
			}
		}
		return closest;
	}
	
	/**
	 * Harder the closer the target is, and no more than it takes to finish it off.
	 */
	public double GetBulletPower(Bot target) {
		double power = Math.min(450 / target.get(Stat.DISTANCE), target.get(Stat.ENERGY) / 4);
		return Math.max(Rules.MIN_BULLET_POWER, Math.min(Rules.MAX_BULLET_POWER, power));
	}
}
