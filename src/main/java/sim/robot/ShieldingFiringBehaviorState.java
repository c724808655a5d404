/*
 * Reactive-firing state that resets to the initial state at time zero and holds while the battle
 * is young. Otherwise it moves to the stopped or aggressive state.
 */
package sim.robot;

import execution.Message;

import sim.Data;

import util.State;

public class ShieldingFiringBehaviorState extends FiringBehaviorState 
{
	protected ShieldingFiringBehaviorState(String botName) 
	{
		super(botName);
	}
	@Override
	public State update(Message message) 
	{
		if(message.time == 0)
			return getInitial();
		if(battleIsYoung(message.time))
			return this;
		if(hasStoppedFiring(message.time))
			return getStopped();
		// Because && binds tighter than ||, this goes aggressive when neither recent nor reactive
		// firing is seen, or when a known enemy is tagged Moving.
		if(!haveIFiredRecently(message.time) && !isReactiveFiring(message.time)
		   || Data.Robots.HasEnemy(_botName)
		      && Data.Robots.Enemy(_botName).is(Categories.Tags.Moving)) 
			return getAggressive();
		return this;
	}
	@Override
	public Categories.Tags behavior() { return Categories.Tags.ReactiveFiring; }
}
