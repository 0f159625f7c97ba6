/*
 * Converts between an in-memory map of sequence names to aligned sequences and Stockholm text.
 * translate writes a header, then cuts every sequence into column blocks of blockSize, with each
 * block listing all entries under names padded to one width. translateReverse reads such a file
 * back and joins the pieces of each name across blocks. Gaps are '-' in the map and '.' in the
 * Stockholm text.
 */
package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FastaToStockholm {
	public String translate(HashMap<String, String> fastaHashMap, int blockSize) {

		StringBuffer sBuffer = new StringBuffer();

		AlignmentInfo aInfo = new AlignmentInfo();

		// The four extra characters keep the sequence column apart from even the longest name.
		final int longestName = aInfo.getLongestName(fastaHashMap)+4;
		final int longestSequence = aInfo.getLongestSequence(fastaHashMap);

		// Integer division gives the number of full blocks: a longest sequence of 250 with
		// blockSize 100 gives 2 blocks (0-100, 100-200), and the call after the loop writes the
		// remaining 200-250.
		final int numBlocks = longestSequence / blockSize;

		int posStart = 0;
		int posEnd = 0;

		// header
		sBuffer.append("# STOCKHOLM 1.0\r\n\r\n");

		for (int i = 0; i < numBlocks; i++) {
			posStart = i * blockSize;
			posEnd = (i + 1) * blockSize;
			sBuffer.append(getSubAlignment(fastaHashMap, posStart, posEnd, longestName));
		}

		posStart = numBlocks * blockSize;
		posEnd = longestSequence;
		sBuffer.append(getSubAlignment(fastaHashMap, posStart, posEnd, longestName));

		sBuffer.append("//\n");
		
		return sBuffer.toString();
	}

	private String getSubAlignment(HashMap<String, String> fastaHashMap, int posStart, int posEnd, int longestName) {
		StringBuffer sBuffer = new StringBuffer();

		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		AlignmentInfo aInfo = new AlignmentInfo();
		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();

			sBuffer.append(aInfo.padName(entry.getKey(), longestName));

			// A sequence shorter than posStart gets its name with no residues, and one that ends
			// inside the block is cut at its own end.
			if (entry.getValue().length() >= posStart) {
				if (entry.getValue().length() < posEnd) {
					sBuffer.append(formatForStockholm(entry.getValue().substring(posStart)));
				} else {
					sBuffer.append(formatForStockholm(entry.getValue().substring(posStart, posEnd)));
				}
			}
			sBuffer.append("\n");
		}

		sBuffer.append("\n");
		return sBuffer.toString();
	}

	private String formatForStockholm(String sequence) {
		return sequence.replace("-", ".");
	}

	public FastaHashMap translateReverse(File alignmentFile) throws Exception {
		FastaHashMap fastaMap = new FastaHashMap();

		
		try {
			BufferedReader bReader = new BufferedReader(new FileReader(alignmentFile));

			// The name is the first non-blank run, and the rest of the line must hold no digits.
			// The closing "//" line has no whitespace, so it never matches.
			Pattern p = Pattern.compile("^(\\S+)\\s+(\\D+)$");

			try {
				String line;

				while ((line = bReader.readLine()) != null) {
					if (line.trim().length() == 0 || line.indexOf("#") == 0)
						continue;

					Matcher m = p.matcher(line);
					if (m.find()) {
						if (!fastaMap.containsKey(m.group(1))) {
							fastaMap.put(m.group(1), m.group(2).replace(".", "-"));
						} else {
							String previousSequence = fastaMap.get(m.group(1).trim());
							fastaMap.put(m.group(1), previousSequence + m.group(2).trim().replace(".", "-"));
						}
					}

				}
			} finally {
				bReader.close();
			}
		} catch (FileNotFoundException e) {
			throw new Exception("File not found '" + alignmentFile.getAbsolutePath() + "'");
		} catch (IOException e) {
			throw new Exception("Cannot read file '" + alignmentFile.getAbsolutePath() + "'");
		}

		return fastaMap;
	}

}
