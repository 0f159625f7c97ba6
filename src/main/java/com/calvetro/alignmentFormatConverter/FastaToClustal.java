package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Translate Fasta into Clustal
 */
public class FastaToClustal {
	private static final char GAP = '-';

	/**
	 * Obtain the clustal alignment file
	 * 
	 * @param fastaHashMap
	 *            hashmap containing fasta alignment
	 * @param blockSize
	 *            number of alignment columns per block
	 * @return clustal alignment string
	 */
	public String translate(FastaHashMap fastaHashMap, int blockSize) {

		// A zero block size would make the division below throw. Negative values are not changed
		// here.
		if (blockSize == 0)
			blockSize = 1;

		StringBuilder sBuffer = new StringBuilder();
		AlignmentInfo aInfo = new AlignmentInfo();
		// The four extra columns keep at least four spaces between the longest name and its
		// sequence.
		int longestName = aInfo.getLongestName(fastaHashMap) + 4;
		int longestSequence = aInfo.getLongestSequence(fastaHashMap);
		// For example, a length of 125 with blockSize 60 gives two full blocks (0-60 and 60-120)
		// and a remainder of 120-125.
		int numBlocks = longestSequence / blockSize;
		int posStart = 0;
		int posEnd = 0;

		sBuffer.append("CLUSTAL X (1.81) multiple sequence alignment\r\n\r\n");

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
		// The remainder block is always written. When the length is a multiple of blockSize it has
		// posStart equal to posEnd, so its rows are empty.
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
	private String getSubAlignment(FastaHashMap fastaHashMap, int posStart,
			int posEnd, int longestName) {
		StringBuffer sBuffer = new StringBuffer();
		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		Map.Entry<String, String> entry;
		AlignmentInfo aInfo = new AlignmentInfo();
		while (it.hasNext()) {
			entry = it.next();
			sBuffer.append(aInfo.padName(entry.getKey(), longestName));
			// Rows shorter than the block are filled with '-' so that every row in a block has the
			// same width.
			if (entry.getValue().length() < posStart) {
				sBuffer.append(padWithGaps("", posStart, posEnd, GAP));
			} else if (entry.getValue().length() < posEnd) {
				sBuffer.append(padWithGaps(entry.getValue()
						.substring(posStart), posStart, posEnd, GAP));
			} else {
				sBuffer.append(entry.getValue().substring(posStart, posEnd));
			}
			sBuffer.append("\n");
		}
		sBuffer.append("\n");
		return sBuffer.toString();
	}

	/**
	 * Carry out reverse translation for a clustal file
	 * 
	 * @param clustalFile
	 *            clustal formatted file path
	 * @return hashmap with fasta information
	 * @throws IOException
	 */
	public FastaHashMap translateReverse(File clustalFile) throws IOException {
		FastaHashMap fastaHash = new FastaHashMap();

		String line = "";
		String[] parts;
		BufferedReader bReader = new BufferedReader(new FileReader(clustalFile));
		try {
			while ((line = bReader.readLine()) != null) {
				// This skips the CLUSTAL header, blank lines and any line that starts with a space
				// or has no space at all.
				if (line.indexOf("CLUSTAL") != 0 && !line.trim().isEmpty()
						&& line.indexOf(" ") > 0) {
					// Only the name and the first sequence token are kept. Any further tokens on
					// the line, such as a position count, are dropped.
					parts = line.split("\\s+");

					// Blocks repeat each name, so later pieces are appended in file order.
					if (fastaHash.containsKey(parts[0])) {
						fastaHash.put(parts[0], fastaHash.get(parts[0])
								+ parts[1]);
					} else {
						fastaHash.put(parts[0], parts[1]);
					}
				}
			}
		} finally {
			bReader.close();
		}
		return fastaHash;
	}

	/**
	 * Carry out a reverse translation using a string of clustal format
	 * 
	 * @param clustalString
	 *            sequence string in Clustal format
	 * @return hashmap with fasta information
	 */
	public FastaHashMap translateReverse(String clustalString) {
		String line = "";
		String[] parts;
		// tokenize by lines so that name and sequence stay together
		StringTokenizer tokenizer = new StringTokenizer(clustalString, "\r\n");

		FastaHashMap fastaHash = new FastaHashMap();

		while (tokenizer.hasMoreTokens()) {
			line = tokenizer.nextToken();
			// Whitespace-only lines fail the check for a space after position 0, so no separate
			// blank test is needed.
			if (line.indexOf("CLUSTAL") != 0 && line.indexOf(" ") > 0) {
				parts = line.split("\\s+");

				if (fastaHash.containsKey(parts[0])) {
					fastaHash.put(parts[0], fastaHash.get(parts[0]) + parts[1]);
				} else {
					fastaHash.put(parts[0], parts[1]);
				}
			}
		}

		return fastaHash;
	}

	/**
	 * Pad given sequence with gaps
	 * 
	 * @param sequence
	 *            sequence string
	 * @param posStart
	 *            start of the sequence part to be retrieved from the fasta
	 *            hashmap
	 * @param posEnd
	 *            end of the sequence part to be retrieved from the fasta hashmap
	 * @param gapPrefix
	 *            symbol used to denote a gap / no sequence
	 * @return padded sequence
	 */
	private String padWithGaps(String sequence, int posStart, int posEnd,
			char gapPrefix) {
		StringBuffer sBuffer = new StringBuffer();
		int posDiff = posEnd - posStart;
		sBuffer.append(sequence);
		// Gaps are added until the length reaches posEnd - posStart. A piece that is already that
		// long is returned unchanged.
		for (int i = sequence.length(); i < posDiff; i++) {
			sBuffer.append(gapPrefix);
		}
		return sBuffer.toString();
	}

}
