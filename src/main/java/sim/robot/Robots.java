/*
 * Registry of enemy and ally bots keyed by name. Self stays null until something assigns it.
 */
package sim.robot;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class Robots 
{
	private final Map<String, Bot> _enemy;
	public Collection<Bot> Enemies() { return _enemy.values(); }
	/**
	 * Returns whichever enemy the hash map iterates first, or null when none are known.
	 */
	public Bot OtherEnemy()
	{
		for(var bot : Enemies())
			return bot;
		return null;
	}
	public boolean HasEnemy(String name) { return _enemy.containsKey(name); }
	/**
	 * An unknown name is created, stored and registered with Categories on first lookup. HasEnemy
	 * checks a name without that side effect.
	 */
	public Bot Enemy(String name) 
	{ 
		var bot = _enemy.get(name);
		if(bot == null)
		{
			bot = new Bot(name);
			_enemy.put(name, bot);
			Categories.addEnemy(name);
		}
		return bot;
	}
	private final Map<String, Bot> _ally;
	public Collection<Bot> Allies() { return _ally.values(); }
	public Bot Ally(String name) 
	{ 
		var bot = _ally.get(name);
		if(bot == null)
		{
			bot = new Bot(name);
			_ally.put(name, bot);
			Categories.addAlly(name);
		}
		return bot;
	}
	public Bot Self;
	
	public Robots()
	{
		_enemy = new HashMap<String, Bot>();
		_ally = new HashMap<String, Bot>();
	}
}
