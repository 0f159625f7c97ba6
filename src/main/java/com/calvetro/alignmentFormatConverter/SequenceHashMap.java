package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Parses FASTA text into a FastaHashMap and writes such a map back out as FASTA.
 */
public class SequenceHashMap {
	
	public FastaHashMap getFastaHashMap(File fastaFile) throws IOException {

		// The file is read twice: once to count deflines for the map's initial size, then to parse
		// it.
		FastaHashMap fastaHashMap = new FastaHashMap(countSequences(fastaFile));

		String currentDefline = null;
		StringBuffer sequenceBuffer = new StringBuffer();

		BufferedReader bReader = new BufferedReader(new FileReader(fastaFile));

		try {
			String line;

			while ((line = bReader.readLine()) != null) {

				line=line.trim();
						
				// After trimming, a line starting with '>' begins a new record. Every other line
				// is residues for the current one.
				if (line.indexOf(">") == 0) {
					 // we have a defline line					
					if (currentDefline != null) {
						fastaHashMap.put(currentDefline, sequenceBuffer.toString());
						// reset buffer
						sequenceBuffer = new StringBuffer();
						// replace removes every '>' in the defline, not only the leading one.
						currentDefline = line.replace(">", "").trim();
					} else {
						currentDefline = line.replace(">", "").trim();
					}
				} else {
					sequenceBuffer.append(line.trim());
				}
			}
			

			// The last record has no defline after it, so it is stored once the loop ends.
			fastaHashMap.put(currentDefline, sequenceBuffer.toString());

		} finally {
			bReader.close();
		}

		return fastaHashMap;
    }
	
	public FastaHashMap getFastaHashMap(String fastaString) {

		FastaHashMap fastaHashMap = new FastaHashMap(countSequences(fastaString));
		
		// Splitting on both \r and \n handles either line ending and drops empty lines.
		StringTokenizer tokenizer=new StringTokenizer(fastaString, "\r\n");

		String currentDefline = null;
		StringBuffer sequenceBuffer = new StringBuffer();


		while (tokenizer.hasMoreTokens()) {
			String line = tokenizer.nextToken().trim();
			
			if (line.indexOf(">") == 0) {
				 // we have a defline line					
				if (currentDefline != null) {
					fastaHashMap.put(currentDefline, sequenceBuffer.toString());
					// reset buffer
					sequenceBuffer = new StringBuffer();
					currentDefline = line.replace(">", "").trim();
				} else {
					currentDefline = line.replace(">", "").trim();
				}
			} else {
				sequenceBuffer.append(line);
			}
		}
		

		fastaHashMap.put(currentDefline, sequenceBuffer.toString());

		return fastaHashMap;
    }
	public int countSequences(File fastaFile) throws IOException {
		int count = 0;
		
		BufferedReader bReader = new BufferedReader(new FileReader(fastaFile));
		
		try {
			String line;
			
			while ((line = bReader.readLine()) != null) {

				if (line.trim().indexOf(">") == 0) {
					count++;
				}
			}			
		} finally {
			bReader.close();
		}

		return count;

	}

	public int countSequences(String fastaString) {
		int count = 0;
		
		// Splits on any whitespace, so every word starting with '>' counts, e.g. ">a >b" counts 2.
		// The count only sizes the map.
		StringTokenizer tokenizer=new StringTokenizer(fastaString);
		
		while (tokenizer.hasMoreTokens()) {
			
			String line = tokenizer.nextToken().trim();

			if (line.indexOf(">") == 0) {
				count++;
			}
		}

		return count;

	}

	public String toString(FastaHashMap fastaHashMap, int blockSize) {
		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet()
				.iterator();

		StringBuffer sBuffer = new StringBuffer();

		while (it.hasNext()) {
			Map.Entry<String, String> entry = it.next();
			sBuffer.append(">" + entry.getKey() + "\n");
			// A blockSize of zero or less writes each sequence on a single line.
			if (blockSize > 0) {
				sBuffer.append(splitSequence(entry.getValue(), blockSize) + "\n");
			} else {
				sBuffer.append(entry.getValue() + "\n");
			}
		}

		return sBuffer.toString();
	}

	public void toFile(FastaHashMap fastaHashMap, String fileName, int blockSize)
			throws IOException {

		File outputFile = new File(fileName);
		BufferedWriter bWriter = new BufferedWriter(new FileWriter(outputFile));

		try {
			Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet()
					.iterator();

			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				bWriter.append(">" + entry.getKey() + "\n");
				if (blockSize > 0) {
					bWriter.append(splitSequence(entry.getValue(), blockSize) + "\n");					
				} else {
					bWriter.append(entry.getValue() + "\n");
				}					

			}
		} finally {
			bWriter.close();
		}
	}

	/**
	 * Inserts a newline every blockSize residues, with none at the end. For example, "ABCDEFG"
	 * with 3 gives "ABC\nDEF\nG".
	 */
	public String splitSequence(String sequence, int blockSize) {

		if (blockSize == 0)
			return sequence;
		
		int sequenceLength = sequence.length();
		
		StringBuffer sBuffer = new StringBuffer();
		
		for ( int i=0; i<sequenceLength; i++ ) {
			if((i > 0) && (i%blockSize == 0))
				sBuffer.append("\n");
			sBuffer.append(sequence.charAt(i));
		}
		
		return sBuffer.toString();
	}

}
