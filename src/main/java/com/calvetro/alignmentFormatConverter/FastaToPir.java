/*
 * Converts an alignment map into PIR text and reads PIR text back. Each entry is written as a
 * '>P1;name' line, then the name as the description line, then the sequence from splitSequence
 * with numColumns, then a line with a single '*'. Both readers start a new entry at each '>' line
 * and skip the line after it as its description. They then append the remaining lines with '*'
 * removed. The String reader trims each line; the File reader does not.
 */
package com.calvetro.alignmentFormatConverter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class FastaToPir {

	public String translate(FastaHashMap fastaHashMap, int numColumns) {
		StringBuffer sBuffer = new StringBuffer();
		SequenceHashMap shm = new SequenceHashMap();

		Iterator<Map.Entry<String, String>> it = fastaHashMap.entrySet().iterator();
		Map.Entry<String, String> entry;
		while (it.hasNext()) {
			entry = it.next();
			sBuffer.append(">P1;" + entry.getKey() + "\n");
			sBuffer.append(entry.getKey() + "\n");
			sBuffer.append(shm.splitSequence(entry.getValue(), numColumns)
					+ "\n*\n");
		}

		return sBuffer.toString();
	}
	
	public FastaHashMap translateReverse(File pirFile) throws Exception{
		FastaHashMap fastaHashMap = new FastaHashMap();
	
		String line = "";
		String currentKey = null;
		// Set by a '>' line so that the next line, the description, is not added to the sequence.
		boolean descriptionLine = false;
		
		try {
			BufferedReader bReader = new BufferedReader(
					new FileReader(pirFile));
			try {
				while ((line = bReader.readLine()) != null) {
					if (line.indexOf(">") == 0) {
						currentKey = formatSequenceName(line);
						fastaHashMap.put(currentKey, "");
						descriptionLine = true;
					} else {
						if (!descriptionLine) {
							fastaHashMap.put(currentKey, fastaHashMap.get(currentKey) + line.replace("*", ""));
						}
						descriptionLine = false;
					}
				}
			} finally {
				bReader.close();
			}
		} catch (FileNotFoundException e) {
			throw new Exception("File not found '"+pirFile+"'");
		} catch (IOException e) {
			throw new Exception("Cannot read file '"+pirFile+"'");
		}
		return fastaHashMap;
	}

	
	
	public FastaHashMap translateReverse(String pirSequence) {
		FastaHashMap fastaHashMap = new FastaHashMap();
		
		Scanner tokenizer = new Scanner(pirSequence);
		
		String line = "";
		String currentKey = null;
		boolean descriptionLine = false;
		
		while(tokenizer.hasNextLine()){
			line = tokenizer.nextLine().trim();
			
			if (line.indexOf(">") == 0) {
				currentKey = formatSequenceName(line);
				fastaHashMap.put(currentKey, "");
				descriptionLine = true;
			} else {
				if (!descriptionLine) {
					fastaHashMap.put(currentKey, fastaHashMap.get(currentKey) + line.replace("*", ""));
				}
				descriptionLine = false;
			}
		}

		return fastaHashMap;
	}
	
	/**
	 * Strips a leading '>' plus word characters plus ';', so ">P1;abc" gives "abc"; a header such
	 * as ">abc" with no ';' keeps its '>'.
	 */
	private String formatSequenceName(String sequenceName) {
		return sequenceName.replaceAll(">\\w+;", "");
	}
}
