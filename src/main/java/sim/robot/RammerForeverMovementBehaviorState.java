/*
 * Movement state that always reports Rammer and never subscribes to collisions. It holds until the
 * enemy is tagged DelayedFiring and shows a negative approach velocity.
 */
package sim.robot;

import execution.Message;

import sim.Data;
import sim.Stat;

public class RammerForeverMovementBehaviorState extends MovementBehaviorState 
{
	public RammerForeverMovementBehaviorState(String botName) 
	{
		super(botName);
	}

	@Override
	public Categories.Tags behavior() 
	{
		return Categories.Tags.Rammer;
	}

	@Override
	public void start()
	{
		//Do nothing.
	}

	@Override
	public void stop() 
	{
		//Do nothing.
	}
	
	@Override
	public MovementBehaviorState update(Message message) 
	{
		// HasEnemy is checked first because Enemy would create and register an entry for an unseen
		// name.
		if(!Data.Robots.HasEnemy(_botName)) return this;
		var enemy = Data.Robots.Enemy(_botName);
		var approachVelocity = enemy.get(Stat.APPROACH_VELOCITY);
		if(enemy.is(Categories.Tags.DelayedFiring) && approachVelocity < 0.0)
			return new MovementBehaviorState(_botName);
		return this;
	}

}
