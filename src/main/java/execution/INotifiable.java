package execution;

/**
 * Gives every listener the shared router.
 */
public interface INotifiable {
	
	// local instance of message router
	public static final MessageRouter router = MessageRouter.getInstance();
	
	// all classes that subscribe to message events implement this method to
	// initialize a routing table entry
	public void Initialize();

}
