/*
 * Tests the command-line tool that creates Derby system databases. Its main takes host, port,
 * user, password, folder and a status. With a seventh argument of "1" it makes the databases
 * without leaving a server running; with only six it starts a network server on the port and stops
 * it again. Status 0 creates lexidb with three lexicon tables and ppmdb with PPM_VERSION, and
 * status 1 creates only ppmdb. Each test then opens the databases with Derby's embedded driver to
 * list their tables, shutting each database down afterwards so its folder is free for the next
 * open.
 */
package com.telnetor.proiv.systemdatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProivSystemDBTest {
	@TempDir
	Path dir;

	static Set<String> tables(Path database) throws Exception {
		// The embedded engine is shut down at the end of each run, which deregisters its driver.
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver").getDeclaredConstructor().newInstance();
		Set<String> names = new TreeSet<String>();
		// Derby's default schema is the user name in upper case, so the tables of user app are
		// found under "APP".
		try (Connection connection = DriverManager.getConnection("jdbc:derby:" + database + ";user=app;password=secret");
				ResultSet rs = connection.getMetaData().getTables(null, "APP", "%", new String[] { "TABLE" })) {
			while (rs.next()) {
				names.add(rs.getString("TABLE_NAME"));
			}
		} finally {
			try {
				// Shutting the database down closes its files, so the next test or run can open
				// it.
				DriverManager.getConnection("jdbc:derby:" + database + ";shutdown=true");
			} catch (Exception shutdown) {
				// Derby reports a shutdown as an exception
			}
		}
		return names;
	}

	@Test
	void embeddedStatusZeroCreatesBothDatabases() throws Exception {
		ProivSystemDB.main(new String[] { "localhost", "1527", "app", "secret", dir.toString(), "0", "1" });
		assertEquals(Set.of("LEXICON_MEANING", "LEXICON_STRING", "LEXICON_TRANSLATION"), tables(dir.resolve("lexidb")));
		assertEquals(Set.of("PPM_VERSION"), tables(dir.resolve("ppmdb")));
		// The tool writes derby.properties into the folder, holding the given port.
		assertTrue(Files.readString(dir.resolve("derby.properties")).contains("derby.drda.portNumber=1527"));
	}

	@Test
	void statusOneCreatesOnlyPpmdb() throws Exception {
		Path folder = dir.resolve("custom");
		ProivSystemDB.main(new String[] { "localhost", "1527", "app", "secret", folder.toString(), "1", "1" });
		assertFalse(Files.exists(folder.resolve("lexidb")));
		assertEquals(Set.of("PPM_VERSION"), tables(folder.resolve("ppmdb")));
	}

	@Test
	void withoutAFolderTheDatabasesGoInDerbyHome() throws Exception {
		Path work = Files.createDirectories(dir.resolve("work"));
		// The tool reads DERBY_HOME from the environment, which a running JVM cannot change for
		// itself, so it runs in a child JVM with the same class path.
		ProcessBuilder run = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ProivSystemDB.class.getName(), "localhost", "1527", "app", "secret",
				"DERBY_HOME", "1", "1");
		run.environment().put("DERBY_HOME", dir.toString());
		// The child's working directory is a separate folder, which shows the databases are not
		// placed relative to it.
		assertEquals(0, run.directory(work.toFile()).inheritIO().start().waitFor());
		assertEquals(Set.of("PPM_VERSION"), tables(dir.resolve("ppmdb")));
		assertFalse(Files.exists(work.resolve("ppmdb")));
	}

	@Test
	void networkModeStartsAndStopsTheServer() throws Exception {
		int port;
		// A free loopback port is picked, and the socket is closed so the tool's server can bind
		// that port.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = socket.getLocalPort();
		}
		ProivSystemDB.main(new String[] { "127.0.0.1", "" + port, "app", "secret", dir.toString(), "1" });
		assertEquals(Set.of("PPM_VERSION"), tables(dir.resolve("ppmdb")));
		// The ping fails because the server no longer answers after main returns.
		assertThrows(Exception.class, () -> new NetworkServerControl(InetAddress.getLoopbackAddress(), port).ping());
	}

	@Test
	void missingStatusOrFolderIsReported() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// Without the status argument, the tool prints the missing-argument error.
			ProivSystemDB.main(new String[] { "localhost", "1527", "app", "secret", dir.toString() });
			// The folder a/b has a parent that does not exist yet, and the tool reports that it
			// could not create the folder.
			ProivSystemDB.main(new String[] { "localhost", "1527", "app", "secret", dir.resolve("a/b").toString(), "0" });
		} finally {
			System.setOut(out);
		}
		String text = printed.toString(StandardCharsets.UTF_8);
		assertTrue(text.contains("Error: Argument missing for custom code"));
		assertTrue(text.contains("Error: could not create database folder"));
		// Neither failed run created any database.
		assertFalse(Files.exists(dir.resolve("lexidb")));
	}
}
