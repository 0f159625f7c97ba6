/*
 * Converts an alignment map into MSF text and reads MSF text back into such a map. In translate,
 * one pass over the entries writes the name lines, sums the per-sequence checksums and finds the
 * longest sequence. A second pass writes 50-column blocks, each with a position ruler over it. The
 * header needs the total checksum and the longest length, so it is built last but put in front on
 * return. translateReverse skips everything up to the "//" line, then joins the pieces of each
 * name's sequence in file order.
 */
package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastaToMsf {

	/**
	 * Number of alignment columns in each block.
	 */
	private final int BLOCK_SIZE = 50;

	/**
	 * Obtain the MSF formatted alignment
	 * 
	 * @param fastaHashMap
	 *            hashmap containing the fasta alignment
	 * @return msf alignment string
	 */
	public String translate(FastaHashMap fastaHashMap) {
		StringBuilder sBuilderHeader = new StringBuilder();
		StringBuffer sBuffer = new StringBuffer();
		// Each sequence checksum is already reduced mod 10000; the sum is reduced again only when
		// the header is written.
		int totalChecksum = 0;
		int maxSequenceLength = 0;
		int sequenceChecksum = 0;
		int sequenceLength = 0;
		int whiteCounter = 4;
		int longestOtuLength = getLongestOtuLength(fastaHashMap);

		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (it.hasNext()) {
			entry = it.next();
			sequenceChecksum = getSequenceChecksum(entry.getValue());
			sequenceLength = entry.getValue().length();
			if (sequenceLength > maxSequenceLength) {
				maxSequenceLength = sequenceLength;
			}
			totalChecksum += sequenceChecksum;

			// The name is left-justified to the longest name plus 10; Len and Check are
			// left-justified in 8 columns.
			sBuffer.append(String.format(" Name: %1$-" + (longestOtuLength + 10)
					+ "s Len:   %2$-8sCheck: %3$-8sWeight:   1.0\n",
					entry.getKey(), sequenceLength, sequenceChecksum));
		}
		// The "//" line separates the name list from the blocks, and translateReverse starts
		// reading only after it.
		sBuffer.append("\n//\n\n");

		/**
		 * format sequences as a 50 char blocks
		 */
		int start = 0;
		int end = 0;
		// The columns left over after the full blocks; a length of 123 gives blockCount 2 and
		// module 23.
		int module = maxSequenceLength % BLOCK_SIZE;

		int blockCount = maxSequenceLength / BLOCK_SIZE;
		for (int i = 0; i < blockCount; i++) {
			start = BLOCK_SIZE * i + 1;
			end = start + BLOCK_SIZE - 1;
			whiteCounter = 4 /*
							 * static white spaces between numbers
							 */;

			// The ruler is an indent of longestOtuLength + 2 blanks, then the start position, then
			// the end position right-aligned; for start 51 (2 digits) the end field is 50 + 4 - 2
			// = 52 wide.
			sBuffer.append(String.format("%" + (longestOtuLength + 2) + "s%s%"
					+ (BLOCK_SIZE + whiteCounter - String.valueOf(start)
							.length()) + "s\n", "", start, end));
			// start - 1 turns the 1-based ruler position into a 0-based index, while end serves as
			// the exclusive bound.
			sBuffer.append(getSubsequence(fastaHashMap, start - 1, end,
					longestOtuLength));
			sBuffer.append("\n");
		}

		if (module > 0) {
			start = BLOCK_SIZE * blockCount + 1;
			end = start + module - 1;
			// For length 123: start 101, end 123, whiteCounter 22 / 10 = 2, paddingEnd 22 + 2 - 3
			// + 1 = 22.
			whiteCounter = (end - start) / 10;
			int paddingEnd = (end - start + whiteCounter
					- String.valueOf(start).length() + 1);
			// A one-column remainder gives start equal to end, so paddingEnd drops to 1 minus the
			// digit count, and a fixed width of 10 is used instead.
			if (paddingEnd < 1) {
				paddingEnd = 10;
			}
			/**
			 * if module is equal to BLOCK_SIZE
			 */
			if (end - start == BLOCK_SIZE) {
				whiteCounter--;
			}
			sBuffer.append(String.format("%" + (longestOtuLength + 2) + "s%s%"
					+ paddingEnd + "s\n", "", start, end));
			sBuffer.append(getSubsequence(fastaHashMap, start - 1, end,
					longestOtuLength));
		}

		/**
		 * Create header
		 */
		sBuilderHeader.append("PileUp\n\n");
		sBuilderHeader.append("MSF:\t" + maxSequenceLength + "\t Type: P\t"
				+ "Check:\t" + totalChecksum % 10000 + "  ..\n\n");

		return sBuilderHeader.toString() + sBuffer.toString();
	}

	/**
	 * Obtain a fragment of each sequence contained in the sequence pool
	 * 
	 * @param fastaHashMap
	 *            hashmap which contains the fasta alignment
	 * @param start
	 *            start position of the fragment
	 * @param end
	 *            end position of the fragment
	 * @param padding
	 *            length of the longest otu name
	 * @return sequence fragments
	 */
	private String getSubsequence(FastaHashMap fastaHashMap, int start,
			int end, int padding) {
		StringBuilder sBuffer = new StringBuilder();
		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();

		Map.Entry<String, String> entry;
		while (it.hasNext()) {
			entry = it.next();
			// The name is right-aligned to the longest name's width and followed by two spaces.
			sBuffer.append(String.format("%" + padding + "s  " /* mind the space */,
					entry.getKey()));
			StringBuilder subSequence = new StringBuilder();
			// A sequence that ends before the block gets all dots. One that ends inside the block
			// gets its tail and then dots up to end. In every case '-' gaps are shown as '.'.
			if (entry.getValue().length() < start) {
				for (int i = start; i < end; i++) {
					subSequence.append(".");
				}
			} else if (entry.getValue().length() < end) {
				if (entry.getValue().length() >= start) {
					subSequence.append(entry.getValue().substring(start).trim()
							.replace("-", "."));
					for (int i = entry.getValue().length(); i < end; i++) {
						subSequence.append(".");
					}
				}
			} else {
				subSequence.append(entry.getValue().substring(start, end).trim()
						.replace("-", "."));
			}

			// A space goes before every tenth residue, so 25 residues print as 10, space, 10,
			// space, 5.
			for (int j = 0; j < subSequence.length(); j++) {
				if ((j % 10) == 0 && j > 0) {
					sBuffer.append(" ");
				}
				sBuffer.append(subSequence.charAt(j));
			}
			sBuffer.append("\n");
		}

		return sBuffer.toString();
	}

	/**
	 * Obtain the longest otu name within the fasta hashmap
	 * 
	 * @param fastaHashMap
	 *            hashmap which contains the fasta alignment
	 * @return length of the longest otu name
	 */
	private int getLongestOtuLength(FastaHashMap fastaHashMap) {
		int maxLength = 0;
		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		Map.Entry<String, String> entry;

		while (it.hasNext()) {
			entry = it.next();
			if (entry.getKey().length() > maxLength) {
				maxLength = entry.getKey().length();
			}
		}

		return maxLength;
	}

	/**
	 * Obtain checksum for an individual sequence
	 */
	private int getSequenceChecksum(String sequence) {
		int sum = 0;
		int factor = 0;

		for (int i = 0; i < sequence.length(); i++) {
			char c = Character.toUpperCase(sequence.charAt(i));

			// The weight repeats through 1..57 by position: index 0 weighs 1, index 56 weighs 57,
			// and index 57 weighs 1 again.
			if (i > 56) {
				factor = (i % 57) + 1;
			} else {
				factor = i + 1;
			}

			// Letters add their uppercase char code times the weight. '.' and '-' both add 46
			// times the weight, which equals the code of '.'. Other characters add nothing.
			if (c >= 'A' && c <= 'Z') {
				sum += (c * factor);
			} else if (c == '.' || c == '-') {
				sum += 46 * factor;
			}

		}

		return sum % 10000;
	}

	public FastaHashMap translateReverse(File inputFile) throws IOException {

		FastaHashMap fastaMap = new FastaHashMap();

		String line = "";
		// Group 1 is the first token on the line and group 2 is everything after it that has no
		// digit. Ruler lines are skipped because they hold digits, and so is any sequence line
		// that contains one.
		Pattern p = Pattern.compile("^\\s*(\\S+)\\s+(\\D+)$");
		Matcher m;
		String startMark = "//";
		boolean markFound = false;
		BufferedReader bReader = new BufferedReader(new FileReader(inputFile));
		try {
			while ((line = bReader.readLine()) != null) {
				if (line.trim().equals(startMark)) {
					markFound = true;
					continue;
				}
				if (markFound) {
					m = p.matcher(line);
					if (m.find()) {
						if (!fastaMap.containsKey(m.group(1))) {
							// Block lines for one name are joined in file order, with spaces
							// removed and '.' turned back into '-'.
							fastaMap.put(
									m.group(1),
									m.group(2).trim().replace(" ", "")
											.replace(".", "-"));
						} else {
							fastaMap.put(
									m.group(1),
									fastaMap.get(m.group(1))
											+ m.group(2).replace(" ", "")
													.replace(".", "-"));
						}
					}
				}
			}
		} finally {
			bReader.close();
		}

		return fastaMap;
	}

}
