package util;

import java.util.Deque;

/**
 * Holds the one value pending for the next turn. A set replaces what is pending, so a second set
 * in the same turn wins.
 */
public class FluentQueue<T> {
	
	private final Deque<T> _queue;
	
	public FluentQueue(Deque<T> queue) {
		_queue = queue;
	}
	
	public FluentQueue<T> set(T value) {
		_queue.clear();
		_queue.add(value);
		return this;
	}
	
	// the pending value, or null
	public T pop() {
		return _queue.pollFirst();
	}
	
	public void clear() {
		_queue.clear();
	}
}
