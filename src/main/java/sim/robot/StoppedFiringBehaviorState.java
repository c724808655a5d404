/*
 * Firing state that stays stopped for every message until one arrives at time zero, which returns
 * the initial state.
 */
package sim.robot;

import execution.Message;

import util.State;

public class StoppedFiringBehaviorState extends FiringBehaviorState 
{
	protected StoppedFiringBehaviorState(String botName) 
	{
		super(botName);
	}

	@Override
	public State update(Message message) 
	{
		if(message.time == 0) return getInitial();
		return this;
	}

	@Override
	public Categories.Tags behavior() { return Categories.Tags.StoppedFiring; }
}
