package util;

import execution.Message;

/**
 * One state of a StateMachine. update answers the state to be in next: this one to stay.
 */
public abstract class State {
	
	public void start() {
	}
	
	public void stop() {
	}
	
	public abstract State update(Message message);
}
