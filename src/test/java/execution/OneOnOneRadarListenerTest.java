/*
 * Tests the one-on-one radar and how scans travel between teammates, using a proxy peer that
 * records every radar turn and broadcast. The adaptor, the robot and radar listeners and
 * TeamRouter all meet on the singleton MessageRouter, which is emptied with Data before each test.
 * Radar turns and broadcasts reach the peer only when Sequencer.Execute runs.
 */
package execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import robocode.MessageEvent;
import robocode.ScannedRobotEvent;
import robocode.robotinterfaces.peer.ITeamRobotPeer;

import sim.Data;

class OneOnOneRadarListenerTest {

	private final MessageRouter router = MessageRouter.getInstance();
	private final List<Double> radarTurns = new ArrayList<>();
	private final List<Serializable> broadcasts = new ArrayList<>();
	private final Sequencer sequencer = new Sequencer();
	private EventAdaptor adaptor;
	private TeamRouter team;

	@BeforeEach
	void newRound() {
		// Earlier tests' subscribers would otherwise also hear these messages.
		router.unsubscribeAll();
		Data.Initialize();
		ITeamRobotPeer peer = Peers.team(radarTurns, broadcasts);
		sequencer.SetPeer(peer);
		adaptor = new EventAdaptor(sequencer);
		adaptor.SetPeer(peer);
		Data.Battle.Time = 0;
		new RobotListener(new Painter()).Initialize();
		new OneOnOneRadarListener(sequencer).Initialize();
		team = new TeamRouter(peer);
		team.Initialize();
	}

	@Test
	void spinsUntilAScanLocksItAndAgainOnceTheLockIsLost() {
		router.prepare(Message.Kind.RoundStarted).send();
		// 0.5 to the right, overshot by half of what the enemy's box covers
		adaptor.onScannedRobot(new ScannedRobotEvent("foe", 100, 0.5, 200, 0, 0));
		// Two Executes in one turn, yet the peer must receive a single radar turn.
		sequencer.Execute();
		sequencer.Execute();

		assertEquals(1, radarTurns.size(), "one radar turn a turn, the last one set");
		// Past the bearing of 0.5 by the overshoot, but under 0.7.
		assertTrue(radarTurns.get(0) > 0.5 && radarTurns.get(0) < 0.7, radarTurns.toString());

		// more than ten turns without a scan
		Data.Battle.Time = 11;
		router.prepare(Message.Kind.PreUpdate).at(11).send();
		sequencer.Execute();
		// An infinite radar turn keeps the radar spinning until the next scan.
		assertEquals(Double.POSITIVE_INFINITY, radarTurns.get(1));
	}

	@Test
	void aTeammatesScanIsNotSentBackNorTurnsTheRadarToAnEnemyNotScannedHere() {
		adaptor.onScannedRobot(new ScannedRobotEvent("foe", 100, 0.5, 200, 0, 0));
		// After Execute the peer has broadcast this robot's own scan once.
		sequencer.Execute();
		assertEquals(1, broadcasts.size(), "my own scan goes to the teammate");

		// a turn later the teammate reports the enemy scanned here before, and one never scanned here
		Data.Battle.Time = 1;
		for (String name : List.of("foe", "other")) {
			Message message = new Message();
			message.type = Message.Kind.ScannedEnemy;
			message.subject = name;
			message.time = 1;
			// Delivered as if broadcast by "mate", stamped with the current time of 1.
			team.onMessageReceived(new MessageEvent("mate", message));
		}
		sequencer.Execute();

		// The relayed scans are not broadcast back, and neither name gets a second radar turn.
		assertEquals(1, broadcasts.size());
		assertEquals(1, radarTurns.size());
		// An enemy known only from a teammate's report is not added here.
		assertFalse(Data.Robots.HasEnemy("other"));
	}
}
