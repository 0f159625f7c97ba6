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

	private static final String SEQ1 = "ACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWY"
			+ "ACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWYACDEFGHIKLMNPQRSTVWY";
	private static final String SEQ2 = "--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW"
			+ "--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW--DEFGHIKLMMNPQRS-VW";
	private static final String SEQ3 = "ACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWY"
			+ "ACDEFGH---MNPQRSTVWYACDEFGH---MNPQRSTVWYAC-EF";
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
			File converted = new File(tmp.getRoot(), "alignment." + format);
			converter.convert(fasta.getPath(), converted.getPath(), FormatConverter.FORMAT_FASTA, format);
			FastaHashMap back = shm.getFastaHashMap(
					converter.convert(converted.getPath(), format, FormatConverter.FORMAT_FASTA));

			String message = "format " + format;
			boolean padded = format == FormatConverter.FORMAT_ALN || format == FormatConverter.FORMAT_MSF;
			assertEquals(message, "[seq1, seq_2, s.3]", new ArrayList<String>(back.keySet()).toString());
			assertEquals(message, SEQ1, back.get("seq1"));
			assertEquals(message, SEQ2, back.get("seq_2"));
			assertEquals(message, padded ? SEQ3_PADDED : SEQ3, back.get("s.3"));
		}
	}

	@Test
	public void parsingHelpers() {
		SequenceHashMap shm = new SequenceHashMap();
		FastaHashMap map = shm.getFastaHashMap(">b\nAC\nGT\n>a\nAC--\n");
		assertEquals(">b\nACGT\n>a\nAC--\n", map.toString());
		assertEquals(">b\nAC\nGT\n>a\nAC\n--\n", shm.toString(map, 2));
		assertEquals(">b\nACGT\n>a\nAC--\n", shm.toString(map, 0));

		assertEquals(">a\nACGT\n>b\nTT", FastaClean.clean("\n>a\n AC\n\nGT \n>b\nTT\n"));

		assertEquals(">a\nAC-TT\n>b\nA-GGG\n", new FastaToClustal()
				.translateReverse("CLUSTAL X (1.81)\r\n\r\na    AC-\r\nb    A-G\r\n\r\na    TT\r\nb    GG\r\n").toString());
		assertEquals(">a\nAC-GT\n>b\nTTTT\n", new FastaToPir()
				.translateReverse(">P1;a\na\nAC-\nGT*\n>P1;b\nb\nTTTT\n*\n").toString());
	}
}
