/*
 * Converts an alignment map into interleaved PHYLIP text and reads such text back. translate
 * writes a count-and-length line, then blocks of blockSize columns through getSubAlignment. Only
 * the first block shows names; later blocks start with blanks of the same width. Reading takes two
 * passes over the file: getSequenceNames collects the names, and translateReverse then hands each
 * non-empty line to the names in turn.
 */
package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FastaToPhylip {

	/**
	 * Obtain the phylip formatted alignment
	 * 
	 * @param fastaHashMap
	 *            hashmap containing the fasta alignment
	 * @param blockSize
	 *            number of alignment columns per block
	 * @return phylip alignment string
	 */
	public String translate(FastaHashMap fastaHashMap, int blockSize) {

		StringBuffer sBuffer = new StringBuffer();
		AlignmentInfo aInfo = new AlignmentInfo();
		int longestName = aInfo.getLongestName(fastaHashMap) + 4;
		int longestSequence = aInfo.getLongestSequence(fastaHashMap);
		// blockSize must be positive, because zero makes this division throw ArithmeticException.
		int numBlocks = longestSequence / blockSize;
		int posStart = 0;
		int posEnd = 0;

		sBuffer.append("   " + fastaHashMap.size() + "    " + longestSequence
				+ "\n");

		for (int i = 0; i < numBlocks; i++) {
			posStart = i * blockSize;
			posEnd = (i + 1) * blockSize;
			sBuffer.append(getSubAlignment(fastaHashMap, posStart, posEnd,
					longestName));
		}
		/**
		 * remainder
		 */
		posStart = numBlocks * blockSize;
		posEnd = longestSequence;
		sBuffer.append(getSubAlignment(fastaHashMap, posStart, posEnd,
				longestName));

		return sBuffer.toString();
	}

	/**
	 * Retrieve a part of the alignment
	 * 
	 * @param fastaHashMap
	 *            hashmap containing sequence information
	 * @param posStart
	 *            start of sequence part to be retrieved
	 * @param posEnd
	 *            end of sequence part to be retrieved
	 * @param longestName
	 *            len of the longest sequence name in the alignment
	 * @return sub alignment string
	 */
	private String getSubAlignment(LinkedHashMap<String, String> fastaHashMap,
			int posStart, int posEnd, int longestName) {
		StringBuffer sBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		Map.Entry<String, String> entry;
		AlignmentInfo aInfo = new AlignmentInfo();
		while (it.hasNext()) {
			entry = it.next();

			// Only the block starting at column 0 carries names, and other blocks keep the same
			// indent by padding an empty name.
			if (posStart == 0) {
				sBuffer.append(aInfo.padName(entry.getKey(), longestName));
			} else {
				sBuffer.append(aInfo.padName("", longestName));
			}

			// A sequence that ends before this block adds only its blank name field to the line.
			if (entry.getValue().length() < posStart) {
				// do nothing skip empty sequence part
			} else if (entry.getValue().length() < posEnd) {

				sBuffer.append(formatPhylipSequence(entry.getValue()
						.substring(posStart)));
			} else {
				sBuffer.append(formatPhylipSequence(entry.getValue()
						.substring(posStart, posEnd)));
			}
			sBuffer.append("\n");
		}
		sBuffer.append("\n");

		return sBuffer.toString();
	}

	private String formatPhylipSequence(String sequence) {
		int seqLength = sequence.length();
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0; i < seqLength; i++) {
			// Inserts a space before every tenth character, so "ABCDEFGHIJKL" becomes "ABCDEFGHIJ
			// KL".
			if (i > 0 && i % 10 == 0) {
				sBuffer.append(" ");
			}
			sBuffer.append(sequence.charAt(i));
		}
		return sBuffer.toString();
	}

	public FastaHashMap translateReverse(File phylipFile) throws Exception {

		/*
		 * go through the file and retrieve the sequences
		 */
		int counter = 0;
		int counterSequence = 0;

		String[] sequenceNames = getSequenceNames(phylipFile);

		FastaHashMap fastaMap = new FastaHashMap();

		for (String n : sequenceNames) {
			fastaMap.put(n, "");
		}

		BufferedReader bReader = new BufferedReader(new FileReader(phylipFile));
		try {
			String line;
			while ((line = bReader.readLine()) != null) {
				// counter stays 0 until the first non-empty line, so the header line is skipped.
				if (counter > 0 && !line.trim().isEmpty()) {
					// A line that begins with a non-space carries a name, which is cut off at the
					// first space; indented lines are pure sequence.
					if (line.matches("^\\S.+")) {
						int posFirstWhite = line.indexOf(" ");
						fastaMap.put(sequenceNames[counterSequence],
								fastaMap.get(sequenceNames[counterSequence])
										+ line.substring(posFirstWhite).trim()
												.replace(" ", ""));
					} else {
						fastaMap.put(sequenceNames[counterSequence],
								fastaMap.get(sequenceNames[counterSequence])
										+ line.trim().replace(" ", ""));
					}
					// Lines are handed to the names round-robin, so each block must hold exactly
					// one line per name, in the same order.
					counterSequence++;
					if (counterSequence >= sequenceNames.length) {
						counterSequence = 0;
					}
				}
				if (!line.trim().isEmpty()) {
					counter++;
				}
			}
		} finally {
			bReader.close();
		}

		return fastaMap;
	}

	private String[] getSequenceNames(File phylipFile) throws Exception {

		List<String> listNames = new ArrayList<>();

		Pattern p = null;
		try {
			// The pattern matches a non-space token followed by whitespace and more text. Indented
			// block lines fail it and add no name.
			p = Pattern.compile("^(\\S+)\\s+\\S");
		} catch (PatternSyntaxException ex) {
			throw new Exception(ex);
		}

		BufferedReader reader = new BufferedReader(new FileReader(phylipFile));
		try {
			String line;
			int lineCounter = 0;
			while ((line = reader.readLine()) != null) {
				// lineCounter counts only non-empty lines, so blank lines before the header do not
				// shift which line is skipped.
				if (lineCounter > 0) {
					Matcher m = p.matcher(line);
					if (m.find()) {
						listNames.add(m.group(1).trim());
					}
				}
				if (!line.trim().isEmpty()) {
					lineCounter++;
				}
			}
		} finally {
			reader.close();
		}

		return listNames.toArray(new String[listNames.size()]);
	}

}
