package util;

import execution.INotifiable;
import execution.Message;

/**
 * Runs one state at a time. Subclasses subscribe update to the messages that drive them and hook
 * execute to act on the current state.
 */
public abstract class StateMachine<T extends State> implements INotifiable {
	
	protected T _current;
	
	public StateMachine(T initial) {
		_current = initial;
	}
	
	@Override
	public void Initialize() {
		_current.start();
	}
	
	/**
	 * Makes a machine that outlived a round live again, keeping its current state.
	 */
	public void ReInitialize() {
		Initialize();
	}
	
	@SuppressWarnings("unchecked")
	public void update(Message message) {
		T next = (T) _current.update(message);
		if (next != _current) {
			_current.stop();
			_current = next;
			_current.start();
		}
		execute(_current);
	}
	
	// called after every update with the current state
	protected void execute(T current) {
	}
}
