package util;

import java.util.Arrays;

/**
 * Keeps the last values added, up to its capacity; older ones are overwritten.
 */
public class CircularArray {
	
	private final double[] _values;
	private int _next;
	private int _count;
	
	public CircularArray(int capacity) {
		_values = new double[capacity];
	}
	
	public void Add(double value) {
		_values[_next] = value;
		_next = (_next + 1) % _values.length;
		_count = Math.min(_count + 1, _values.length);
	}
	
	// what it holds, in no particular order
	public double[] All() {
		return Arrays.copyOf(_values, _count);
	}
}
