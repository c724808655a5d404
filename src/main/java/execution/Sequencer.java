/*
 * Collects each turn's requested actions in one queue per channel and hands them to the robot peer
 * in Execute. Execute pops one value from each queue, passes each non-null value to the peer's
 * matching set method, then calls execute. Fire skips the queues: it calls setFire at once, and on
 * success records a SelfWave and broadcasts SelfWaveCreated. SetPeer must run before Execute or
 * Fire, and it empties every queue.
 */
package execution;

import gun.GunDecision;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayDeque;

import robocode.Bullet;
import robocode.robotinterfaces.peer.IAdvancedRobotPeer;

import sim.Data;
import sim.wave.SelfWave;

import util.FluentOperationQueue;
import util.FluentQueue;

// class to capture any action movement/rotation/colors for each turn using event object queues
public class Sequencer {
	
	private IAdvancedRobotPeer _peer;
	public FluentOperationQueue<Double> move;
	public FluentOperationQueue<Double> turn;
	public FluentQueue<Double> limitVelocity;
	public FluentQueue<Double> limitTurn;
	/**
	 * aim and scan are built here, while move, turn and the limits are built in the constructor,
	 * so all of them exist before SetPeer clears them.
	 */
	public FluentOperationQueue<Double> aim = new FluentOperationQueue<Double>(new ArrayDeque<Double>());
	public FluentOperationQueue<Double> scan = new FluentOperationQueue<Double>(new ArrayDeque<Double>());
	public FluentQueue<Color> bodyColor = new FluentQueue<Color>(new ArrayDeque<Color>());
	public FluentQueue<Color> gunColor = new FluentQueue<Color>(new ArrayDeque<Color>());
	public FluentQueue<Color> radarColor = new FluentQueue<Color>(new ArrayDeque<Color>());
	public FluentQueue<Color> scanColor = new FluentQueue<Color>(new ArrayDeque<Color>());
	public FluentQueue<Color> bulletColor = new FluentQueue<Color>(new ArrayDeque<Color>());
	
	public void SetPeer(IAdvancedRobotPeer peer) {
		_peer = peer;
		this.aim.clear();
		this.scan.clear();
		this.bodyColor.clear();
		this.gunColor.clear();
		this.radarColor.clear();
		this.scanColor.clear();
		this.bulletColor.clear();
		this.move.clear();
		this.turn.clear();
		this.limitVelocity.clear();
		this.limitTurn.clear();
	}
	
	public Sequencer() {
		this.move = new FluentOperationQueue<Double>(new ArrayDeque<Double>());
		this.turn = new FluentOperationQueue<Double>(new ArrayDeque<Double>());
		this.limitVelocity = new FluentQueue<Double>(new ArrayDeque<Double>());
		this.limitTurn = new FluentQueue<Double>(new ArrayDeque<Double>());
	}
	
	/**
	 * Turn to the right for the gun, queued for the next Execute.
	 */
	public FluentQueue<Double> Aim(double turnRight) {
		return this.aim.set(turnRight);
	}
	
	public void Fire(GunDecision decision, Message message) {

		// A null result means no bullet was created, so no wave is recorded or announced.
		Bullet bullet = _peer.setFire(decision.bulletPower);
		if (bullet == null) {
			System.out.println("WARNING: attempted to fire bullet before cool.");
			return;
		}
		
		// copy self position
		Point2D.Double origin = new Point2D.Double();
		// Copied, so the wave keeps its own point rather than sharing the robot's position object.
		origin.setLocation(Data.Robots.Self.position);
		
		// create a wave
		SelfWave wave = new SelfWave(bullet, origin, message.time + 1, decision); // time = current time + 1 for actual fire time
		
		// add to waves collection
		Data.MyWaves.add(wave);
		
		// broadcast wave creation
		message.respondWith(Message.Kind.SelfWaveCreated)
		.at(message.time)
		.about(decision.targetName)
		.set(Message.DataKey.WAVE, wave)
		.send();
	}
	
	public void Execute() {

		// pop returns null when nothing was queued for a channel, and then no set call is made for
		// it.
		Double nextMove = move.pop();
		if (nextMove != null)
		_peer.setMove(nextMove);
		
		Double turnRight = turn.pop();
		if (turnRight != null)
		_peer.setTurnBody(turnRight);

		Double maxVelocity = limitVelocity.pop();
		if (maxVelocity != null)
		_peer.setMaxVelocity(maxVelocity);
		
		Double maxTurnRate = limitTurn.pop();
		if (maxTurnRate != null)
		_peer.setMaxTurnRate(maxTurnRate);

		Double gun = aim.pop();
		if (gun != null)
		_peer.setTurnGun(gun);
		
		Double nextRadar = scan.pop();
		if (nextRadar != null)
		_peer.setTurnRadar(nextRadar);
		
		Color nextBodyColor = bodyColor.pop();
		if (nextBodyColor != null)
		_peer.setBodyColor(nextBodyColor);
		
		Color nextGunColor = gunColor.pop();
		if (nextGunColor != null)
		_peer.setGunColor(nextGunColor);
		
		Color nextRadarColor = radarColor.pop();
		if (nextRadarColor != null)
		_peer.setRadarColor(nextRadarColor);
		
		Color nextScanColor = scanColor.pop();
		if (nextScanColor != null)
		_peer.setScanColor(nextScanColor);
		
		// The bullet colour is set before execute, in the same turn as the setFire call it belongs
		// to.
		Color nextBulletColor = bulletColor.pop();
		if (nextBulletColor != null)
		_peer.setBulletColor(nextBulletColor);
		
		// Ends the turn, and the set calls above take effect through it.
		_peer.execute();
	}
}
