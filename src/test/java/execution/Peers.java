package execution;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.List;

import robocode.robotinterfaces.peer.ITeamRobotPeer;

/**
 * A team peer named "me" with one teammate, "mate". It keeps every radar turn it is handed and
 * every message it broadcasts; any other call does nothing.
 */
final class Peers {

	static ITeamRobotPeer team(List<Double> radarTurns, List<Serializable> broadcasts) {
		return (ITeamRobotPeer) Proxy.newProxyInstance(Peers.class.getClassLoader(), new Class<?>[] { ITeamRobotPeer.class },
				(proxy, method, args) -> switch (method.getName()) {
				case "getName" -> "me";
				case "getTeammates" -> new String[] { "mate" };
				case "isTeammate" -> "mate".equals(args[0]);
				case "setTurnRadar" -> {
					radarTurns.add((Double) args[0]);
					yield null;
				}
				case "broadcastMessage" -> {
					broadcasts.add((Serializable) args[0]);
					yield null;
				}
				default -> null;
				});
	}
}
