/*
 * Runs Main.main with option arrays as a user would, then checks the text it prints and the files
 * it writes. run sends both standard streams into one buffer and restores them in a finally block,
 * so output stays captured even when main throws. The tests cover the help text, one file
 * converted to several formats, every file of a folder, and the error messages for bad arguments.
 */
package com.calvetro.alignmentFormatConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the program as a user does, through Main's options
 */
public class MainTest {

	private static final String FASTA = ">seq1\nACDEFGHIKL-MNPQRSTVWYACDEF\n>seq_2\n--DEFGHIKLMMNPQRS-VWYACDEF\n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Run Main and return what it printed on standard output and error
	 */
	private String run(String... args) {
		// Kept so the real streams can be put back after main returns or throws.
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush, with both streams on one buffer, keeps messages in the order they were
		// printed.
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			Main.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	private File write(File folder, String name, String contents) throws IOException {
		File file = new File(folder, name);
		FileWriter writer = new FileWriter(file);
		writer.write(contents);
		writer.close();
		return file;
	}

	@Test
	public void helpListsEveryOption() {
		String help = run("-h");
		assertTrue(help.startsWith("usage: AlignmentFormatConverter.jar"));
		for (String option : new String[] { "-h", "-i <arg>", "-o <arg>", "-fi <arg>", "-fo <arg>" }) {
			assertTrue(option, help.contains(option));
		}
	}

	@Test
	public void convertsOneFileIntoEveryFormat() throws IOException {
		File input = write(tmp.getRoot(), "sample.fasta", FASTA);
		File out = tmp.newFolder("out");
		// Formats for -fo are separated by '|', and each output is named after the input's base
		// name plus the format, e.g. sample.pir.
		String printed = run("-i", input.getPath(), "-o", out.getPath(), "-fi", "fasta", "-fo", "fasta|pir|aln|phy|sto|msf");
		// Uses the platform line separator, so the check works on any OS.
		assertTrue(printed.endsWith("Finished" + System.lineSeparator()));
		for (String format : new String[] { "fasta", "pir", "aln", "phy", "sto", "msf" }) {
			assertTrue(format, new File(out, "sample." + format).length() > 0);
		}
	}

	@Test
	public void convertsEveryFileOfAFolder() throws IOException {
		File in = tmp.newFolder("in");
		write(in, "first.fasta", FASTA);
		write(in, "second.fasta", FASTA);
		File out = tmp.newFolder("out");
		// A folder as input converts each file in it, so first.fasta becomes first.aln.
		run("-i", in.getPath(), "-o", out.getPath(), "-fi", "fasta", "-fo", "aln");
		assertTrue(new File(out, "first.aln").isFile());
		assertTrue(new File(out, "second.aln").isFile());
	}

	@Test
	public void reportsArgumentErrors() throws IOException {
		File input = write(tmp.getRoot(), "sample.fasta", FASTA);
		String in = input.getPath();
		String out = tmp.newFolder("out").getPath();
		// trim strips the trailing line break, so each error must be the only text printed.
		assertEquals("Error: input is required", run("-o", out, "-fi", "fasta", "-fo", "aln").trim());
		assertEquals("Error: invalid input format", run("-i", in, "-o", out, "-fi", "fas", "-fo", "aln").trim());
		// The whole -fo list is checked, and an unknown entry is reported by name even after a
		// valid one.
		assertEquals("Error: xyz in not a valid format", run("-i", in, "-o", out, "-fi", "fasta", "-fo", "aln|xyz").trim());

		File noFolder = new File(tmp.getRoot(), "no-folder");
		// Messages give the absolute path even when a relative one was passed.
		assertEquals("Error: invalid output folder: " + noFolder.getAbsolutePath(),
				run("-i", in, "-o", noFolder.getPath(), "-fi", "fasta", "-fo", "aln").trim());

		File noInput = new File(tmp.getRoot(), "nothing-here.fasta");
		String printed = run("-i", noInput.getPath(), "-o", out, "-fi", "fasta", "-fo", "aln");
		assertEquals("Error: invalid input file/folder: " + noInput.getAbsolutePath(), printed.trim());
		// A missing input stops the run before the closing "Finished" line.
		assertFalse(printed.contains("Finished"));

		// An empty file passes the argument checks, and its conversion failure is reported with
		// the path and both format names.
		File empty = write(tmp.getRoot(), "empty.fasta", "");
		assertTrue(run("-i", empty.getPath(), "-o", out, "-fi", "fasta", "-fo", "aln")
				.contains("Failed converting '" + empty.getAbsolutePath() + "' from 'fasta' to 'aln'"));
	}
}
