/*
 * Keeps aligned sequences in a LinkedHashMap keyed by name, so iteration follows insertion order,
 * or access order when the three-argument constructor gets true, and writes them out as FASTA
 * text.
 */
package com.calvetro.alignmentFormatConverter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastaHashMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 7918130778397639535L;

	public FastaHashMap() {
		super();
	}

	public FastaHashMap(int initialCapacity, float loadFactor,
			boolean accessOrder) {
		super(initialCapacity, loadFactor, accessOrder);
	}

	public FastaHashMap(int initialCapacity, float loadFactor) {
		super(initialCapacity, loadFactor);
	}

	public FastaHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	public FastaHashMap(
			Map<? extends String, ? extends String> m) {
		super(m);
	}

	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			sBuffer.append(">" + entry.getKey() + "\n");
			// Each entry becomes a '>name' line and the whole sequence on one line with spaces
			// removed; for example, key a with value "AC G" gives ">a\nACG\n".
			sBuffer.append((entry.getValue().replace(" ", "")) + "\n");
		}

		return sBuffer.toString();
	}

}
