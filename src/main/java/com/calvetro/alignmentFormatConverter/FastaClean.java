package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Obtains a cleaned Fasta sequence
 * 
 */
public class FastaClean {

	/**
	 * Cleans a Fasta sequence file from empty lines
	 * 
	 * @param fastaFile
	 *            fastafile to be cleaned
	 * @return fasta string
	 */
	public static String clean(File fastaFile) {
		StringBuffer sbuffer = new StringBuffer();
		String line;
		try {
			BufferedReader br = new BufferedReader(new FileReader(fastaFile));
			while ((line = br.readLine()) != null) {
				// A header line goes on a line of its own. Sequence lines are joined with all
				// spaces removed, so each record's sequence ends up on one line and empty lines
				// add nothing.
				if (line.indexOf(">") == 0) {
					sbuffer.append("\n" + line + "\n");
				} else {
					sbuffer.append(line.trim().replace(" ", ""));
				}
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The trim drops the newline placed before the first header.
		return sbuffer.toString().trim();
	}

	/**
	 * Cleans the fasta sequence string from empty lines
	 * 
	 * @param fastaString
	 *            fasta string to be cleaned
	 * @return fasta sequence string
	 */
	public static String clean(String fastaString) {
		StringBuffer sbuffer = new StringBuffer();
		String line;
		// StringTokenizer never returns empty tokens, so blank lines and CRLF pairs are skipped.
		StringTokenizer tokens = new StringTokenizer(fastaString, "\r\n");
		while (tokens.hasMoreTokens()) {
			line = tokens.nextToken();
			if (line.indexOf(">") == 0) {
				sbuffer.append("\n" + line + "\n");
			} else {
				sbuffer.append(line.trim().replace(" ", ""));
			}
		}
		return sbuffer.toString().trim();
	}
}
