/*
 * Round-trips a three-sequence FASTA alignment through each other format with FormatConverter, and
 * feeds hand-written files with descriptions and markup to the readers. It also checks the helpers
 * of SequenceHashMap, FastaClean, FastaToClustal and FastaToPir directly. Every file is written
 * into a TemporaryFolder that JUnit creates and removes around each test.
 */
package com.calvetro.alignmentFormatConverter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads back every format and checks the parsing helpers
 */
public class FormatConverterTest {

	/**
	 * SEQ1 and SEQ2 are 120 characters each, while SEQ3 is only 105.
	 */
	private static final String SEQ1 = "ACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWY"
			+ "ACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWY";
	private static final String SEQ2 = "--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW"
			+ "--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW";
	private static final String SEQ3 = "ACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWY"
			+ "ACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWYAC-EF";
	/**
	 * SEQ3 with 15 gaps added, so it matches the 120 columns of the other two.
	 */
	private static final String SEQ3_PADDED = SEQ3 + "---------------";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void everyFormatReadsBackToTheSameAlignment() throws Exception {
		File fasta = tmp.newFile("alignment.fasta");
		FileWriter writer = new FileWriter(fasta);
		writer.write(">seq1\n" + SEQ1 + "\n>seq_2\n" + SEQ2 + "\n>s.3\n" + SEQ3 + "\n");
		writer.close();

		FormatConverter converter = new FormatConverter();
		SequenceHashMap shm = new SequenceHashMap();
		for (int format : new int[] { FormatConverter.FORMAT_PIR, FormatConverter.FORMAT_ALN,
				FormatConverter.FORMAT_PHYLIP, FormatConverter.FORMAT_STOCKHOLM, FormatConverter.FORMAT_MSF }) {
			// Named by the numeric format constant, so each pass writes its own file.
			File converted = new File(tmp.getRoot(), "alignment." + format);
			converter.convert(fasta.getPath(), converted.getPath(), FormatConverter.FORMAT_FASTA, format);
			// The three-argument convert returns FASTA text, which is parsed here into a
			// name-to-sequence map.
			FastaHashMap back = shm.getFastaHashMap(
					converter.convert(converted.getPath(), format, FormatConverter.FORMAT_FASTA));

			String message = "format " + format;
			// ALN and MSF read the short SEQ3 back padded to the alignment width of 120, and the
			// other formats give it back unchanged.
			boolean padded = format == FormatConverter.FORMAT_ALN || format == FormatConverter.FORMAT_MSF;
			// Keys must come back in input order, with the underscore and dot in the names kept.
			assertEquals(message, "[seq1, seq_2, s.3]", new ArrayList<String>(back.keySet()).toString());
			assertEquals(message, SEQ1, back.get("seq1"));
			assertEquals(message, SEQ2, back.get("seq_2"));
			assertEquals(message, padded ? SEQ3_PADDED : SEQ3, back.get("s.3"));
		}
	}

	@Test
	public void readersSkipDescriptionsAndMarkup() throws Exception {
		// PIR drops its description line and the '*' terminator, and STOCKHOLM skips the '#' and
		// '//' lines and reads '.' as '-'. ALN skips the header and the conservation line.
		String[][] files = {
				{ "pir", ">P1;a\nCytochrome c\nAC-\nGT*\n>P1;b\n\nTTTT*\n" },
				{ "sto", "# STOCKHOLM 1.0\n#=GF ID fam\na    AC.GT\n#=GS b DE text\nb    TTTT\n#=GC SS_cons  <<.>>\n//\n" },
				{ "aln", "CLUSTAL W (1.83)\n\na    AC-GT\nb    TTTT-\n     * : .\n" } };
		// ALN keeps b's trailing gap, and the other two formats give "TTTT" with none.
		String[] expected = { ">a\nAC-GT\n>b\nTTTT\n", ">a\nAC-GT\n>b\nTTTT\n", ">a\nAC-GT\n>b\nTTTT-\n" };
		int[] formats = { FormatConverter.FORMAT_PIR, FormatConverter.FORMAT_STOCKHOLM, FormatConverter.FORMAT_ALN };
		for (int i = 0; i < files.length; i++) {
			File file = tmp.newFile("markup." + files[i][0]);
			FileWriter writer = new FileWriter(file);
			writer.write(files[i][1]);
			writer.close();
			assertEquals(files[i][0], expected[i],
					new FormatConverter().convert(file.getPath(), formats[i], FormatConverter.FORMAT_FASTA));
		}

		FastaHashMap upper = new FastaHashMap();
		upper.put("a", "ACGT");
		FastaHashMap lower = new FastaHashMap();
		lower.put("a", "acgt");
		// Lowercase residues are written as given, and every other character of the MSF output is
		// the same for either case.
		assertEquals(new FastaToMsf().translate(upper), new FastaToMsf().translate(lower).replace("acgt", "ACGT"));
	}

	@Test
	public void parsingHelpers() {
		SequenceHashMap shm = new SequenceHashMap();
		// Sequence lines are joined per name, and b stays ahead of a, so the map keeps input order
		// rather than sorting.
		FastaHashMap map = shm.getFastaHashMap(">b\nAC\nGT\n>a\nAC--\n");
		assertEquals(">b\nACGT\n>a\nAC--\n", map.toString());
		// Text after the name on the header line is kept.
		assertEquals(">b two\nACGT\n", shm.getFastaHashMap(">b two\nAC\nGT\n").toString());
		// A width of 2 splits each sequence into lines of 2 characters, and 0 writes it on one
		// line.
		assertEquals(">b\nAC\nGT\n>a\nAC\n--\n", shm.toString(map, 2));
		assertEquals(">b\nACGT\n>a\nAC--\n", shm.toString(map, 0));

		// Leading and blank lines and surrounding spaces are removed, and the result has no final
		// newline.
		assertEquals(">a\nACGT\n>b c\nTT", FastaClean.clean("\n>a\n AC\n\nGT \n>b c\nTT\n"));

		// CRLF input in two blocks: each name's pieces are joined in block order, so a becomes
		// "AC-" + "TT".
		assertEquals(">a\nAC-TT\n>b\nA-GGG\n", new FastaToClustal()
				.translateReverse("CLUSTAL X (1.81)\r\n\r\na    AC-\r\nb    A-G\r\n     * :\r\n\r\na    TT\r\nb    GG\r\n").toString());
		assertEquals(">a\nAC-GT\n>b\nTTTT\n", new FastaToPir()
				.translateReverse(">P1;a\nsome text\nAC-\nGT*\n>P1;b\nb\nTTTT\n*\n").toString());
	}
}
