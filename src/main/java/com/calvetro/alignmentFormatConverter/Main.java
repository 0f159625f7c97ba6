/*
 * Command-line entry point that checks its options in a fixed order and stops with a printed
 * message at the first missing or invalid one. It then converts one file, or every regular file
 * directly inside a folder, into each requested output format. Each output goes to the output
 * folder as the input's base name plus "." and the format code as typed, so "-fo aln|sto" on
 * seq.fa produces seq.aln and seq.sto. A failure on one format is reported on standard error, and
 * the loop goes on with the next format.
 */
package com.calvetro.alignmentFormatConverter;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.io.FilenameUtils;

public class Main {

    public static void main(String[] args) {
	Options options = new Options();
	// Option "h" takes no value; every other option takes one argument.
	options.addOption("h", false, "Show help");
	options.addOption("i", true, "Input file/folder");
	options.addOption("o", true, "Output folder");
	options.addOption("fi", true, "Input format: one of [fasta|pir|aln|phy|sto|msf]");
	options.addOption("fo", true,
		"Output formats: at least one of [fasta|pir|aln|phy|sto|msf] separated by |");

	CommandLineParser cli = new GnuParser();
	try {
	    CommandLine cmd = cli.parse(options, args);

	    if (cmd.hasOption("h")) {
		printHelp(options);
		return;
	    }

	    if (!cmd.hasOption("i")) {
		System.out.println("Error: input is required");
		return;
	    }
	    File inputFile = new File(cmd.getOptionValue("i"));
	    if (!inputFile.isDirectory() && !inputFile.isFile()) {
		System.out.println("Error: invalid input file/folder: " + inputFile.getAbsolutePath());
		return;
	    }

	    if (!cmd.hasOption("o")) {
		System.out.println("Error: output is required");
		return;
	    }
	    File outputFolder = new File(cmd.getOptionValue("o"));
	    if (!outputFolder.isDirectory()) {
		System.out.println("Error: invalid output folder: " + outputFolder.getAbsolutePath());
		return;
	    }

	    if (!cmd.hasOption("fi")) {
		System.out.println("Error: input format is required");
		return;
	    }
	    String inputFormat = cmd.getOptionValue("fi");
	    if (!isValidFormat(inputFormat)) {
		System.out.println("Error: invalid input format");
		return;
	    }

	    if (!cmd.hasOption("fo")) {
		System.out.println("Error: at least one output format is required");
		return;
	    }
	    // The bar is escaped because split takes a regular expression, in which a bare "|" means
	    // alternation.
	    String[] outputFormats = cmd.getOptionValue("fo").split("\\|");
	    // Every format is checked before any file is written, so one bad name stops the whole run.
	    for (String t : outputFormats) {
		if (!isValidFormat(t)) {
		    System.out.println("Error: " + t + " in not a valid format");
		    return;
		}
	    }

	    if (inputFile.isFile()) {
		FormatConverter converter = new FormatConverter();
		System.out.println("Converting file:" + inputFile.getAbsolutePath());
		String inputBaseName = FilenameUtils.getBaseName(inputFile.getName());
		for (String of : outputFormats) {
		    try {
			// The output format string also serves as the file extension, so its case is kept as
			// typed, while getFormat matches it ignoring case.
			converter.convert(inputFile.getAbsolutePath(),
				outputFolder.getAbsolutePath() + File.separator + inputBaseName + "." + of,
				getFormat(inputFormat), getFormat(of));
		    } catch (IOException e) {
			System.err.println("Failed converting '" + inputFile.getAbsolutePath() + "' from '"
				+ inputFormat + "' to '" + of + "'");
		    } catch (Exception e) {
			System.err.println("Failed converting '" + inputFile.getAbsolutePath() + "' from '"
				+ inputFormat + "' to '" + of + "'");
		    }
		}
	    } else if (inputFile.isDirectory()) {
		FormatConverter converter = new FormatConverter();
		// Only entries that are files are converted, and subfolders are not searched.
		for (File f : inputFile.listFiles()) {
		    if (f.isFile()) {
			String inputBaseName = FilenameUtils.getBaseName(f.getName());
			System.out.println("Converting file:" + f.getAbsolutePath());
			for (String of : outputFormats) {
			    try {
				converter.convert(f.getAbsolutePath(),
					outputFolder.getAbsolutePath() + File.separator + inputBaseName + "." + of,
					getFormat(inputFormat), getFormat(of));
			    } catch (IOException e) {
				System.err.println("Failed converting '" + f.getAbsolutePath() + "' from '"
					+ inputFormat + "' to '" + of + "'");
			    } catch (Exception e) {
				System.err.println("Failed converting '" + f.getAbsolutePath() + "' from '"
					+ inputFormat + "' to '" + of + "'");
			    }
			}
		    }
		}
	    }

	} catch (ParseException ex) {
	    // After a parse error the help text is shown and execution falls through to the "Finished"
	    // message, which the earlier validation returns skip.
	    System.out.println("Error parsing arguments: " + ex.getMessage());
	    printHelp(options);
	}

	System.out.println("Finished");
    }

    /**
     * Accepts the six format codes in any letter case.
     */
    private static boolean isValidFormat(String format) {
	if (format.equalsIgnoreCase("fasta") || format.equalsIgnoreCase("pir") || format.equalsIgnoreCase("aln")
		|| format.equalsIgnoreCase("phy") || format.equalsIgnoreCase("sto") || format.equalsIgnoreCase("msf"))
	    return true;
	return false;
    }

    private static int getFormat(String format) {
	if (format.equalsIgnoreCase("fasta"))
	    return FormatConverter.FORMAT_FASTA;
	else if (format.equalsIgnoreCase("pir"))
	    return FormatConverter.FORMAT_PIR;
	else if (format.equalsIgnoreCase("aln"))
	    return FormatConverter.FORMAT_ALN;
	else if (format.equalsIgnoreCase("phy"))
	    return FormatConverter.FORMAT_PHYLIP;
	else if (format.equalsIgnoreCase("sto"))
	    return FormatConverter.FORMAT_STOCKHOLM;
	else if (format.equalsIgnoreCase("msf"))
	    return FormatConverter.FORMAT_MSF;

	// Reached only for codes that isValidFormat rejects. main checks every format before calling
	// this, so -1 never reaches the converter from here.
	return -1;
    }

    private static void printHelp(Options options) {
	HelpFormatter formatter = new HelpFormatter();
	formatter.printHelp("AlignmentFormatConverter.jar", options);
    }

}
