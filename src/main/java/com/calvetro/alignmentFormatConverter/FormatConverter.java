package com.calvetro.alignmentFormatConverter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Reads any supported format into a FastaHashMap, then writes that map out in the requested
 * format.
 */
public class FormatConverter {
	/**
	 * Formats are passed as these int codes. Main maps the command-line names onto them.
	 */
	public static final int FORMAT_FASTA = 0;
	public static final int FORMAT_PIR = 1;
	public static final int FORMAT_ALN = 2;
	public static final int FORMAT_PHYLIP = 3;
	public static final int FORMAT_MSF = 4;
	public static final int FORMAT_STOCKHOLM = 5;

	public static final String EXTENSION_FASTA = ".txt";
	public static final String EXTENSION_PIR = ".pir";
	public static final String EXTENSION_ALN = ".aln";
	public static final String EXTENSION_PHYLIP = ".phy";
	public static final String EXTENSION_MSF = ".msf";
	public static final String EXTENSION_STOCKHOLM = ".sto";

	/**
	 * Residues per block for the ALN, PHYLIP, PIR and STOCKHOLM writers. MSF takes no block size.
	 */
	private final int DEFAULT_BLOCK_SIZE = 100;

	public static final boolean DEBUG = false;

	/**
	 * Convert an alignment file from a specific format to another.
	 * 
	 * @param inputFile
	 *            Full path to the input file
	 * @param outputFile
	 *            Full path to the output file
	 * @param inputFormat
	 *            Input format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @param outputFormat
	 *            Output format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @throws Exception
	 *             Exception: in case of bad file
	 */
	public void convert(String inputFile, String outputFile, int inputFormat, int outputFormat) throws Exception {
		// The whole output is built in memory before the file is opened, so a failure while
		// reading leaves no new output file.
		saveFile(outputFile, convert(inputFile, inputFormat, outputFormat));
	}

	/**
	 * Convert an alignment file from a specific format to one of the supported alignment formats
	 * 
	 * @param inputFile Input file
	 * @param inputFormat Input file format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @param outputFormat Output file format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @return Converted output 
	 * @throws Exception Throw an exception in case of invalid file format
	 */
	public String convert(String inputFile, int inputFormat, int outputFormat) throws Exception {
		FastaHashMap fhm = getFastaHashMap(inputFile, inputFormat);

		return translateFromFasta(fhm, outputFormat);

	}

	/**
	 * Read an alignment file into a hash map of sequences
	 * 
	 * @param inputFile
	 *            Input file
	 * @param inputFormat
	 *            Input file format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @return A hash map of sequences
	 * @throws Exception
	 */
	private FastaHashMap getFastaHashMap(String inputFile, int inputFormat) throws Exception {
		File alignmentFile = new File(inputFile);
		switch (inputFormat) {
		case FORMAT_FASTA:
			SequenceHashMap sequenceHashMap = new SequenceHashMap();
			return sequenceHashMap.getFastaHashMap(alignmentFile);
		case FORMAT_ALN:
			FastaToClustal fastaToClustal = new FastaToClustal();
			return fastaToClustal.translateReverse(alignmentFile);
		case FORMAT_PHYLIP:
			FastaToPhylip fastaToPhylip = new FastaToPhylip();
			return fastaToPhylip.translateReverse(alignmentFile);
		case FORMAT_MSF:
			FastaToMsf fastaToMsf = new FastaToMsf();
			return fastaToMsf.translateReverse(alignmentFile);
		case FORMAT_PIR:
			FastaToPir fastaToPir = new FastaToPir();
			return fastaToPir.translateReverse(alignmentFile);
		case FORMAT_STOCKHOLM:
			FastaToStockholm fastaToStockholm = new FastaToStockholm();
			return fastaToStockholm.translateReverse(alignmentFile);
		default:
			// An unknown input format gives an empty map instead of an exception.
			return new FastaHashMap();
		}
	}

	/**
	 * Translate an FASTA sequence hash map to any other alignment format
	 * 
	 * @param fastaHashMap
	 *            Hash map of FASTA sequences
	 * @param outputFormat
	 *            Output format, one of FormatConverter.FORMAT_FASTA,
	 *            FormatConverter.FORMAT_ALN, FormatConverter.FORMAT_PHYLIP,
	 *            FormatConverter.FORMAT_MSF, FormatConverter.FORMAT_PIR or
	 *            FormatConverter.FORMAT_STOCKHOLM
	 * @return Input hash map in the according alignment format
	 */
	private String translateFromFasta(FastaHashMap fastaHashMap, int outputFormat) {
		switch (outputFormat) {
		case FORMAT_FASTA:
			// FASTA output relies on the map's own toString.
			return fastaHashMap.toString();
		case FORMAT_ALN:
			FastaToClustal fastaToClustal = new FastaToClustal();
			return fastaToClustal.translate(fastaHashMap, DEFAULT_BLOCK_SIZE);
		case FORMAT_PHYLIP:
			FastaToPhylip fastaToPhylip = new FastaToPhylip();
			return fastaToPhylip.translate(fastaHashMap, DEFAULT_BLOCK_SIZE);
		case FORMAT_MSF:
			FastaToMsf fastaToMsf = new FastaToMsf();
			return fastaToMsf.translate(fastaHashMap);
		case FORMAT_PIR:
			FastaToPir fastaToPir = new FastaToPir();
			return fastaToPir.translate(fastaHashMap, DEFAULT_BLOCK_SIZE);
		case FORMAT_STOCKHOLM:
			FastaToStockholm fastaToStockholm = new FastaToStockholm();
			return fastaToStockholm.translate(fastaHashMap, DEFAULT_BLOCK_SIZE);
		default:
			// An unknown output format returns null instead of text.
			return null;
		}
	}

	/**
	 * Save a file to disk
	 * 
	 * @param outputFile
	 *            Location where to save the file
	 * @param contents
	 *            The contents of the file
	 * @throws IOException
	 */
	private void saveFile(String outputFile, String contents) throws IOException {
		File fileToSave = new File(outputFile);

		if (!fileToSave.exists()) {
			fileToSave.createNewFile();
		}

		// FileWriter truncates an existing file, so the output replaces earlier content. It uses
		// the platform default charset.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fileToSave));

		bw.write(contents);

		// Closing flushes the buffered text to disk.
		bw.close();
	}
}
