/*
 * Tracks how one named enemy moves and tags it as moving, stationary or rammer, and hands over to
 * a permanent ramming state when collisions repeat or the enemy closes in fast early on. start
 * subscribes a counter for collision messages about this bot, and stop unsubscribes it. start must
 * therefore run before update or stop. Each update returns either this, with a refreshed tag, or a
 * new RammerForeverMovementBehaviorState as the next state.
 */
package sim.robot;

import execution.Message;
import execution.MessageRouter;

import java.util.Objects;

import sim.Data;
import sim.Stat;

import util.MessageCounter;
import util.State;

public class MovementBehaviorState extends State 
{
	private Categories.Tags _behavior = Categories.Tags.Moving;
	protected String _botName;
	private MessageCounter _collisions;
	public String botName() { return _botName; }
	private final double _STATIONARY_THRESHOLD = 0.1;
	private final double _RAMMING_THRESHOLD = 7.25;
	public Categories.Tags behavior() { return _behavior; }

	public MovementBehaviorState(String botName)
	{
		_botName = botName;
	}

	@Override
	public void start()
	{
		_collisions = new MessageCounter(MessageRouter.getInstance(), Message.Kind.RobotCollision, (m) -> {
			return Objects.equals(m.subject, _botName);
		});
	}

	@Override
	public void stop() { _collisions.unsubscribe(); }

	@Override
	public MovementBehaviorState update(Message message)
	{
		// More than one collision counted since start triggers ramming. If Self's energy is below
		// 3.0, only the tag changes and the state stays.
		if(_collisions.count() > 1)
		{
			if(Data.Robots.Self.get(Stat.ENERGY) < 3.0)
			{
				_behavior = Categories.Tags.Rammer;
				return this;
			}
			return new RammerForeverMovementBehaviorState(_botName);
		}
		if(Data.Robots.HasEnemy(_botName))
		{
			var enemy = Data.Robots.Enemy(_botName);
			var approachVelocity = enemy.get(Stat.APPROACH_VELOCITY);
			if(message.time < Data.Battle.InitialCoolingDuration 
			&& approachVelocity > _RAMMING_THRESHOLD)
				return new RammerForeverMovementBehaviorState(_botName);
			
			var velocity = enemy.velocityLast5();
			if(velocity < _STATIONARY_THRESHOLD)
			{
				_behavior = Categories.Tags.Stationary;
				return this;
			}
			else if(velocity >= _STATIONARY_THRESHOLD)
			{
				_behavior = Categories.Tags.Moving;
				return this;
			}
		}
		return this;
	}
}
