/*
 * Tests FOPJNIWrapper through its static process, its main and an instance with the environment
 * lookup overridden. Inputs are written to a JUnit temporary folder for each test; a PDF result is
 * checked through text extracted with PDFBox, and a text result by reading the file. runMain swaps
 * System.out for a buffer while main runs by reflection and restores it even if main throws.
 */
package com.jalleria.proiv.fop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FOPJNIWrapperTest {
	static final String XML = "<invoice><customer>Ann Lee</customer><total>42.50</total></invoice>";
	/**
	 * Stylesheet producing XSL-FO for one A4 page whose body reads Customer followed by the
	 * customer value; it is used for PDF output.
	 */
	static final String FO_XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
			+ " xmlns:fo='http://www.w3.org/1999/XSL/Format'><xsl:template match='/invoice'><fo:root>"
			+ "<fo:layout-master-set><fo:simple-page-master master-name='p' page-height='29.7cm' page-width='21cm'>"
			+ "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
			+ "<fo:page-sequence master-reference='p'><fo:flow flow-name='xsl-region-body'>"
			+ "<fo:block>Customer <xsl:value-of select='customer'/></fo:block></fo:flow></fo:page-sequence>"
			+ "</fo:root></xsl:template></xsl:stylesheet>";
	/**
	 * Text-output stylesheet giving the customer, owes and the total with no trailing newline,
	 * which the exact file comparison relies on.
	 */
	static final String TEXT_XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
			+ "<xsl:output method='text'/><xsl:template match='/invoice'>"
			+ "<xsl:value-of select='customer'/> owes <xsl:value-of select='total'/></xsl:template></xsl:stylesheet>";

	@TempDir
	Path dir;

	String write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text).toString();
	}

	static String pdfText(String file) throws Exception {
		try (PDDocument document = PDDocument.load(new File(file))) {
			return new PDFTextStripper().getText(document);
		}
	}

	/** Runs the program's main and gives back what it printed. */
	static String runMain(String... args) throws Exception {
		return runMain(FOPJNIWrapper.class, args);
	}

	static String runMain(Class<?> program, String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// The array is cast to Object so reflection passes it as main's single argument
			// instead of spreading it as varargs.
			program.getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	void rendersXslFoToPdf() throws Exception {
		String pdf = dir.resolve("invoice.pdf").toString();
		// A .pdf result sends the FO through rendering, and the extracted text must hold the
		// customer line.
		assertTrue(FOPJNIWrapper.process(write("in.xml", XML), write("fo.xsl", FO_XSL), pdf));
		assertTrue(pdfText(pdf).contains("Customer Ann Lee"));
	}

	@Test
	void configFileIsUsedOnlyWhenItValidates() throws Exception {
		// A minimal fop root with version 1.0 is accepted as a config; a root of any other name is
		// rejected and the default configuration is used, as the printed messages show.
		String valid = write("good.xconf", "<fop version='1.0'><renderers/></fop>");
		String invalid = write("bad.xconf", "<notfop/>");
		String xml = write("in.xml", XML);
		String xsl = write("fo.xsl", FO_XSL);
		assertTrue(transformWithConfig(valid, xml, xsl).contains("Using config file: " + valid));
		assertTrue(transformWithConfig(invalid, xml, xsl).contains("Using default configuration"));
	}

	@Test
	void configBesideTheClassesIsReadFromAFolderWithASpace() throws Exception {
		// The folder name contains a space, which a file URL encodes as %20, so finding the config
		// beside the classes depends on that location being decoded.
		Path classes = dir.resolve("class path");
		Path fop = Files.createDirectories(classes.resolve("com/jalleria/proiv/fop"));
		// Finds the compiled wrapper's class folder from its code source and copies every file of
		// its package, nested classes included.
		Path built = Path.of(FOPJNIWrapper.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (Stream<Path> files = Files.list(built.resolve("com/jalleria/proiv/fop"))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Files.copy(file, fop.resolve(file.getFileName().toString()));
			}
		}
		Path config = Files.writeString(fop.resolve("fop.xconf"), "<fop version='1.0'><renderers/></fop>");
		// The wrapper is loaded from the folder with the space, the libraries as for the test.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes.toUri().toURL() }, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Names starting with the wrapper's name, which covers its nested classes, skip
				// the parent and are defined from the new folder; every other class is delegated
				// as usual.
				return name.startsWith(FOPJNIWrapper.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
			}
		}) {
			Class<?> program = loader.loadClass(FOPJNIWrapper.class.getName());
			assertTrue(runMain(program, write("in.xml", XML), write("fo.xsl", FO_XSL), dir.resolve("out.pdf").toString())
					.contains("Using config file: " + config));
		}
	}

	String transformWithConfig(String configFile, String xml, String xsl) throws Exception {
		FOPJNIWrapper wrapper = new FOPJNIWrapper() {
			@Override
			protected String getEnvironmentVar(String name) {
				// Only the config-file variable is answered, so the test sets the config path
				// without touching the real environment.
				return FOP_CONFIG_FILE_ENVVAR.equals(name) ? configFile : null;
			}
		};
		wrapper.setXmlFile(xml);
		wrapper.setXslFile(xsl);
		wrapper.setResultFile(dir.resolve("out.pdf").toString());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(wrapper.process());
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	void textAndUnknownExtensionsTakePlainXslt() throws Exception {
		String xml = write("in.xml", XML);
		String xsl = write("text.xsl", TEXT_XSL);
		// A .txt result and an unknown .csv result both go through plain XSLT, so the text
		// stylesheet's output is written as is.
		for (String name : new String[] { "invoice.txt", "invoice.csv" }) {
			String result = dir.resolve(name).toString();
			assertTrue(runMain(xml, xsl, result).contains("Transformation was successful"));
			assertEquals("Ann Lee owes 42.50", Files.readString(Path.of(result)));
		}
	}

	@Test
	void wrongArgumentCountPrintsUsageAndFailedTransformReportsFailure() throws Exception {
		// A single argument prints the usage line, and trim drops the line ending.
		assertEquals("FOPJNIWrapper usage: FOPJNIWrapper xmlFile xslFile outputFile", runMain("only.xml").trim());
		// A missing input file makes process return false rather than throw.
		assertFalse(FOPJNIWrapper.process(dir.resolve("missing.xml").toString(), write("fo.xsl", FO_XSL),
				dir.resolve("x.pdf").toString()));
	}
}
