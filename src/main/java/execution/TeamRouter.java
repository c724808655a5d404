/*
 * Links the local router to teammates, but only when teammates exist. On BattleStarted it marks
 * the battle as Team and registers each teammate as an ally, and it broadcasts every ScannedEnemy
 * message to the team. Incoming Message objects are attached to the local router and delivered as
 * if they were local. _relaying stops the ScannedEnemy subscription from broadcasting them back.
 */
package execution;

import java.io.IOException;
import java.io.Serializable;

import robocode.MessageEvent;
import robocode.robotinterfaces.ITeamEvents;
import robocode.robotinterfaces.peer.ITeamRobotPeer;

import sim.Battle;
import sim.Data;

public class TeamRouter implements INotifiable, ITeamEvents {

	private final ITeamRobotPeer _teamPeer;
	// Set while a teammate's message is routed here, so that it is not broadcast back
	private boolean _relaying;
	
	public TeamRouter(ITeamRobotPeer teamPeer) {
		this._teamPeer = teamPeer;
	}
	
	@Override
	public void Initialize() {
		
		String[] teamNames = _teamPeer.getTeammates();
		
		// With no teammates nothing is subscribed, so a solo robot never broadcasts.
		if (teamNames != null && teamNames.length > 0) {
			router.Subscribe(Message.Kind.BattleStarted, this::OnBattleStarted);
			router.Subscribe(Message.Kind.ScannedEnemy, this::SendMessage);
		}
	}

	private void OnBattleStarted(Message message) {
		
		String[] teamNames = _teamPeer.getTeammates();
		
		if (teamNames != null && teamNames.length > 0) {
			Data.Battle.Type = Battle.BattleType.Team;
			for (String name : teamNames) {
				Data.Robots.Ally(name);
			}
		}
	}

	@Override
	public void onMessageReceived(MessageEvent event) {
		
		Serializable raw = event.getMessage();
		if (raw instanceof Message) {
			Message message = (Message)raw;
			// The sender detached its router before broadcasting, so the local one is attached for
			// send and respondWith.
			message.setRouter(router);
			_relaying = true;
			// Send also resets the received message once its handlers have run.
			router.Send(message);
			_relaying = false;
		} else {
			System.out.println("WARNING: recieved a message, but was not a Message type");
		}
	}
	
	private void SendMessage(Message message) {
		if (_relaying) return;
		try {
			// MessageRouter is not Serializable, so it is detached for the broadcast and restored
			// afterwards, including in the catch branch.
			message.setRouter(null);
			_teamPeer.broadcastMessage(message);
			message.setRouter(router);
		} catch (IOException ex) {
			message.setRouter(router);
			System.out.println("WARNING: exception caught sending team message of type " + message.type);
		}
	}

}
