package util;

import java.util.Deque;

/**
 * A queue for an operation that takes turns to finish: remaining is what the peer still has to do
 * of it, refreshed every turn.
 */
public class FluentOperationQueue<T> extends FluentQueue<T> {
	
	public double remaining;
	
	public FluentOperationQueue(Deque<T> queue) {
		super(queue);
	}
}
