/*
 * Counts the messages of one kind that pass the filter, while still recording the latest time
 * through MessageTimer.
 */
package util;

import execution.Message;
import execution.MessageRouter;

import java.util.function.Predicate;

/**
 * Counts the messages of one kind that pass its filter.
 */
public class MessageCounter extends MessageTimer {
	
	/**
	 * reset in MessageTimer clears only the time, not this count.
	 */
	private int _count;
	
	public MessageCounter(MessageRouter router, Message.Kind kind) {
		super(router, kind);
	}
	
	public MessageCounter(MessageRouter router, Message.Kind kind, Predicate<Message> filter) {
		super(router, kind, filter);
	}
	
	@Override
	protected void record(Message message) {
		// super.record runs first, so mostRecent stays current alongside the count.
		super.record(message);
		_count++;
	}
	
	public int count() {
		return _count;
	}
}
