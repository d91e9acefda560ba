/*
 * Tests the timestamped file backup, the re-rooting of paths that contain WEB-INF, the per-second
 * staller and the string message. Each test builds its own inputs in the JUnit temporary
 * directory, so the tests share no state and can run in any order.
 */
package com.jalleria.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jalleria.utils.message.StringMessageImpl;
import com.jalleria.utils.staller.PerSecondStallerImpl;

class UtilsTest {
	/**
	 * JUnit injects a new empty directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@Test
	void backUpCopiesBesideTheFileUnderATimestamp() throws Exception {
		Path config = Files.writeString(dir.resolve("config.xml"), "<config/>");
		Path copy = Path.of(new Backup().backUp(config.toString()));
		assertEquals(dir, copy.getParent());
		// The copy's name must be a date, a space, a time with hyphens in place of colons, an
		// underscore and then the original name, as in YYYY-MM-DD hh-mm-ss_config.xml.
		assertTrue(copy.getFileName().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d_config\\.xml"));
		assertEquals("<config/>", Files.readString(copy));
	}

	@Test
	void getFullPathReRootsWebInfPaths() throws Exception {
		assertEquals("/srv/app.xml", Backup.getFullPath("/srv/app.xml"));
		// A path without WEB-INF comes back unchanged. Otherwise only the part from WEB-INF on is
		// kept, backslashes become slashes and %20 becomes a space. That tail is placed under
		// /srv/web, whether the servlet path runs below the web root or into its WEB-INF.
		assertEquals("/srv/web/WEB-INF/cfg.xml", Backup.getFullPath("C:\\old\\WEB-INF\\cfg.xml", "/srv/web/admin/page"));
		assertEquals("/srv/web/WEB-INF/my cfg.xml", Backup.getFullPath("x/WEB-INF/my%20cfg.xml", "\\srv\\web\\WEB-INF\\lib"));
		// Without a servlet path the web root is the class loader's, and stays absolute.
		Path classes = Files.createDirectories(dir.resolve("app/WEB-INF/classes/com/jalleria/utils"));
		// The class is copied into a fake WEB-INF/classes tree. The new loader's parent is the
		// platform loader, which cannot see the test class path, so the copy is the one that gets
		// loaded.
		Files.copy(Path.of(Backup.class.getResource("Backup.class").toURI()), classes.resolve("Backup.class"));
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.resolve("app/WEB-INF/classes").toUri().toURL() },
				ClassLoader.getPlatformClassLoader())) {
			// Reflection is needed because the class from the new loader is a different class from
			// the Backup this test compiles against.
			assertEquals(dir.resolve("app/WEB-INF/cfg.xml").toString(),
					loader.loadClass(Backup.class.getName()).getMethod("getFullPath", String.class).invoke(null, "WEB-INF/cfg.xml"));
		}
	}

	@Test
	void stallerSpacesCallersByThePeriod() {
		PerSecondStallerImpl staller = new PerSecondStallerImpl(5);
		long start = System.currentTimeMillis();
		staller.stall();
		long second = staller.stall();
		staller.stall();
		// At 5 calls per second the period is 200 ms. The first stall returns at once, and the
		// second waits out most of that period and returns the wait.
		assertTrue(second > 150 && second <= 200, "waited " + second);
		// Three calls span two periods, about 400 ms, less 10 ms of timer slack.
		assertTrue(System.currentTimeMillis() - start >= 390);
		// A rate of 0 must make stall return 0.
		assertEquals(10, new PerSecondStallerImpl(0).stall() + 10);
	}

	@Test
	void stringMessageGivesItsTextAndBytes() {
		StringMessageImpl message = new StringMessageImpl("ping");
		assertEquals("ping", message.toString());
		// Both sides use the platform default charset.
		assertArrayEquals("ping".getBytes(), message.toBytes());
	}
}
