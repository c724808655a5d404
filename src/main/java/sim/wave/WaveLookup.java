/*
 * ArrayList of waves that also indexes them by identifier, so byIdentifier is a map lookup. add
 * and remove keep the index in step, and filter and single search by predicate.
 */
package sim.wave;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.function.Predicate;

public class WaveLookup<T extends Wave> extends ArrayList<T>
{
	private static final long serialVersionUID = -7272867288561163242L;
	
	private final HashMap<String, T> _identifiers;
	protected WaveLookup() { _identifiers = new HashMap<String, T>(); }
	@Override
	public boolean add(T e) 
	{
		// A later wave with the same identifier replaces the earlier one in the index, while both
		// stay in the list.
		_identifiers.put(e.identifier, e);
		return super.add(e);
	} 
	
	@Override
	public boolean remove(Object o) 
	{
		return remove((T) o);
	}
	
	@Override
	public boolean removeAll(Collection<?> c) 
	{
		// Each element goes through remove(T) so the index is updated. The result is always true.
		for(var i : c) remove((T) i);
		return true;
	}
	
	public boolean remove(T wave)
	{
		_identifiers.remove(wave.identifier);
		return super.remove(wave);
	}
	
	protected WaveLookup<T> filter(Predicate<T> predicate)
	{
		// Returns a new lookup holding the same wave objects.
		var output = new WaveLookup<T>();
		for(var wave : this)
			if(predicate.test(wave))
				output.add(wave);
		return output;
	}
	
	public T byIdentifier(String identifier)
	{
		return _identifiers.get(identifier);
	}
	
	public T single(Predicate<T> predicate)
	{
		for(var wave : this)
			if(predicate.test(wave))
				return wave;
		return null;
	}
}
