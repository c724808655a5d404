package execution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Consumer;

/**
 * Delivers synchronously to handlers in subscription order.
 */
public final class MessageRouter {
	
	// make this a singleton
	private static final MessageRouter _instance = new MessageRouter();
	private final HashMap<Message.Kind, ArrayList<Consumer<Message>>> _handlers = new HashMap<>();
	private final HashMap<Object, Consumer<Message>> _removables = new HashMap<>();
	private final ArrayList<Message> _messages = new ArrayList<>();
	
	private MessageRouter() {
		// singleton
	}

	public static MessageRouter getInstance() {
		return _instance;
	}
	
	public void Subscribe(Message.Kind type, Object key, Consumer<Message> handler) {
		Subscribe(type, handler);
		// One handler per key. Re-subscribing with the same key leaves the earlier handler
		// subscribed but no longer removable.
		_removables.put(key, handler);
	}

	public void Subscribe(Message.Kind type, Consumer<Message> handler) {
		
		// if the store didn't exist, create it
		ArrayList<Consumer<Message>> typeList;
		if ((typeList = _handlers.get(type)) == null) {
			typeList = new ArrayList<>();
			_handlers.put(type, typeList);
		}
		
		// add the subject to the store
		typeList.add(handler);
	}
	
	/**
	 * Removes the keyed handler from this type's list only, yet drops the key regardless.
	 */
	public void Unsubscribe(Message.Kind type, Object key) {
		
		// locate the handler
		Consumer<Message> value = _removables.get(key);
		
		// if it exists
		if (value != null) {
			
			// get the handler store
			ArrayList<Consumer<Message>> typeList;
			if ((typeList = _handlers.get(type)) != null) {
				
				// remove the handler from this list
				typeList.remove(value);
			} 
			
			// remove the reference
			_removables.remove(key);
		}
	}
	
	public void Send(Message message) {
		
		// if the store exists
		ArrayList<Consumer<Message>> typeList;
		if ((typeList = _handlers.get(message.type)) != null) {
			
			// send the message to each consumer
			for (Consumer<Message> handler : typeList) {
				// A handler subscribing to this same type during dispatch would break this
				// ArrayList iteration. Nested sends are fine because prepare picks another free
				// message.
				handler.accept(message); 
			}
		}
		
		// Returns the message to the pool once all handlers have run.
		message.reset();
	}
	
	/**
	 * Frees only messages still marked in use at turn end.
	 */
	public void reset() {
		for (Message message : _messages) {
			if (message.type != Message.Kind.None) {
				System.out.println("WARNING: event type " + message.type.toString() + " persisted after turn end.");
				message.reset();
			}
		}
	}
	
	public void unsubscribeAll() {
		_handlers.clear();
		_removables.clear();
	}
	
	/**
	 * Reuses the first free message or grows the pool; the pool never shrinks. Setting the type
	 * marks it in use.
	 */
	public Message prepare(Message.Kind type) {
		Message retval = null;
		for (Message message : _messages) {
			if (message.type == Message.Kind.None) {
				retval = message;
				break;
			}
		}
		if (retval == null) {
			retval = new Message();
			_messages.add(retval);
		}
		retval.setRouter(this);
		retval.type = type;
		return retval;
	}
}
