package util;

import execution.Message;
import execution.MessageRouter;

import java.util.function.Predicate;

/**
 * Remembers when the last message of one kind arrived that passes its filter. mostRecent is 0
 * until one has.
 */
public class MessageTimer {
	
	private final MessageRouter _router;
	private final Message.Kind _kind;
	private final Predicate<Message> _filter;
	private long _mostRecent;
	
	public MessageTimer(MessageRouter router, Message.Kind kind) {
		this(router, kind, m -> true);
	}
	
	public MessageTimer(MessageRouter router, Message.Kind kind, Predicate<Message> filter) {
		_router = router;
		_kind = kind;
		_filter = filter;
		_router.Subscribe(kind, this, this::receive);
	}
	
	private void receive(Message message) {
		if (_filter.test(message)) {
			record(message);
		}
	}
	
	// called for every matching message
	protected void record(Message message) {
		_mostRecent = message.time;
	}
	
	public long mostRecent() {
		return _mostRecent;
	}
	
	public void reset() {
		_mostRecent = 0;
	}
	
	public void unsubscribe() {
		_router.Unsubscribe(_kind, this);
	}
}
