package com.calvetro.alignmentFormatConverter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Retrieve information out of the aligned sequences such as the length of the
 * longest sequence etc.
 * 
 *
 */
public class AlignmentInfo {

	/**
	 * Obtain the length of the longest sequence name
	 * 
	 * @param fastaHashMap
	 *            hashmap which contains sequences
	 * @return length of the longest sequence name
	 */
	public int getLongestName(Map<String, String> fastaHashMap) {
		// Returns 0 for an empty map. Lengths are counted in chars.
		Set<String> set = fastaHashMap.keySet();
		Iterator<String> it = set.iterator();
		int longestName = 0;
		while (it.hasNext()) {
			String name = it.next();
			if (name.length() > longestName) {
				longestName = name.length();
			}
		}
		return longestName;
	}

	/**
	 * Obtain the end position of the longest sequence in the alignment
	 * 
	 * @param fastaHashMap
	 *            hashmap which contains sequences
	 * @return end position of the longest sequence in the alignment
	 */
	public int getLongestSequence(Map<String, String> fastaHashMap) {
		// Returns 0 for an empty map. Callers use this as the alignment width.
		int longestSequence = 0;
		Collection<String> set = fastaHashMap.values();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			int currentLength = it.next().length();
			if (currentLength > longestSequence) {
				longestSequence = currentLength;
			}
		}

		return longestSequence;
	}

	/**
	 * Pads the name of sequence with whitespaces
	 * 
	 * @param name
	 *            name acquired from the fasta hashmap
	 * @param longestName
	 *            length of the longest sequence name
	 * @return padded sequence name
	 */
	public String padName(String name, int longestName) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(name);
		// Names already as long as longestName or longer are returned unchanged, never cut. For
		// example "ab" with 5 gives "ab" plus three spaces.
		for (int i = name.length(); i < longestName; i++)
			sBuffer.append(" ");
		return sBuffer.toString();
	}
}
