/*
 * Tests the zip manager through SSOManager, which takes an instance id, a method name and string
 * arguments and returns a string, with "1" and "0" for yes and no and counts as decimal text.
 * Before each test, five small files are written into a temporary directory and a new instance is
 * created; its id is kept in zip for every call. Writing queues files into groups, which become
 * folders in the zip, then writes them all with createZip or in batches between startZip and
 * closeZip. Reading steps through one group, or extracts single files, recordings or whole groups.
 * The open-handle checks read /proc/self/fd, so they hold only on Linux.
 */
package com.solvelio.proiv.sso.PROIVZipManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives ZipManager through SSOManager with string arguments, as the host runtime does. */
public class ZipManagerTest {
	@TempDir
	Path dir;

	final SSOManager manager = new SSOManager();
	int zip;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(zip, method, args);
	}

	@BeforeEach
	void files() throws Throwable {
		for (String name : new String[] { "a.txt", "b.txt", "c.txt", "run1.ocgz", "run1.ocrp" }) {
			Files.writeString(dir.resolve(name), "content of " + name);
		}
		// An empty class path string, as elsewhere in these tests, for a class on the test's own
		// class path.
		zip = manager.createInstance("com.solvelio.proiv.sso.PROIVZipManager.ZipManager", "");
	}

	/** How many of this process's open file handles are on files that match (Linux). */
	public static int openHandles(Predicate<Path> file) throws IOException {
		int count = 0;
		// Each entry in /proc/self/fd is a symbolic link to what that descriptor is open on.
		try (DirectoryStream<Path> handles = Files.newDirectoryStream(Path.of("/proc/self/fd"))) {
			for (Path handle : handles) {
				try {
					// The predicate gets the link target, so callers compare it with the file's
					// real path rather than the path they wrote.
					count += file.test(Files.readSymbolicLink(handle)) ? 1 : 0;
				} catch (IOException closedMeanwhile) {
					// the handle of the listing itself
				}
			}
		}
		return count;
	}

	/** Zips a.txt and b.txt in group "docs", c.txt in group "docs/old" and the run1 recording. */
	String writeZip() throws Throwable {
		String zipFile = dir.resolve("all.zip").toString();
		assertEquals("1", call("addToFilesList", dir.toString(), "a.txt", "docs"));
		call("addToFilesList", dir.toString(), "b.txt", "docs");
		call("addToFilesList", dir.toString(), "c.txt", "docs/old");
		// The return value is not checked; later counts of 2 for "docs" show that the missing file
		// is never written.
		call("addToFilesList", dir.toString(), "missing.txt", "docs");
		assertEquals("6", call("addRecordingFile", dir.toString(), "run1"));
		assertEquals("1", call("createZip", zipFile));
		// Once the queue has been written, a second createZip to the same target returns "0".
		assertEquals("0", call("createZip", zipFile));
		return zipFile;
	}

	@Test
	void writesQueuedFilesAtOnceOrInBatches() throws Throwable {
		writeZip();
		String batched = dir.resolve("batched.zip").toString();
		call("addToFilesList", dir.toString(), "missing.txt", "g");
		for (String name : new String[] { "a.txt", "b.txt", "c.txt" }) {
			call("addToFilesList", dir.toString(), name, "g");
		}
		// Before startZip, nothing is written and the result is 0.
		assertEquals("0", call("writeNextFilesFromList", "2"));
		call("startZip", batched);
		// Three of the four queued files exist, so batches of 2 write 2, then 1, then 0.
		assertEquals("2", call("writeNextFilesFromList", "2"));
		assertEquals("1", call("writeNextFilesFromList", "2"));
		assertEquals("0", call("writeNextFilesFromList", "2"));
		call("closeZip");
		assertEquals("3", call("getGroupFileCount", batched, "g"));
	}

	@Test
	void readsAGroupAndExtractsFilesAndRecordings() throws Throwable {
		String zipFile = writeZip();
		// No group has been read yet, so there is nothing to step through.
		assertEquals("0", call("hasMoreFiles"));
		assertEquals("1", call("firstInGroup", zipFile, "docs"));
		// The group listing is read and the zip closed at once, so no handle stays open while
		// stepping.
		assertEquals(0, openHandles(Path.of(zipFile).toRealPath()::equals));
		assertEquals("1", call("hasMoreFiles"));
		// Names carry the group prefix, and the entry in the subgroup "docs/old" is not part of
		// "docs".
		assertEquals("docs/a.txt", call("nextFileInGroup"));
		assertEquals("docs/b.txt", call("nextFileInGroup"));
		assertEquals("0", call("hasMoreFiles"));
		assertEquals("0", call("firstInGroup", zipFile, "nothing"));

		Path out = dir.resolve("out");
		// Backslashes in the target are accepted, and the missing "deep" folder is created.
		assertEquals("1", call("extractFile", "docs/old/c.txt", out + "\\deep\\c.txt"));
		assertEquals("content of c.txt", Files.readString(out.resolve("deep/c.txt")));
		assertEquals("0", call("extractFile", "docs/none.txt", out + "/none.txt"));
		// Both files of the recording are written into the folder under their own names.
		assertEquals("1", call("extractRecording", "run1", out.toString()));
		assertEquals("content of run1.ocrp", Files.readString(out.resolve("run1.ocrp")));
		assertEquals("content of run1.ocgz", Files.readString(out.resolve("run1.ocgz")));

		assertEquals("2", call("getGroupFileCount", zipFile, "docs"));
		// Only the two direct entries are written, each under its bare file name.
		assertEquals("2", call("extractGroup", zipFile, "docs", out.resolve("group").toString()));
		assertEquals("content of b.txt", Files.readString(out.resolve("group/b.txt")));
		assertFalse(Files.exists(out.resolve("group/c.txt")));

		// Before startExtractGroup, extractNext extracts nothing.
		assertEquals("0", call("extractNext", "1"));
		call("startExtractGroup", zipFile, "recordings", out.resolve("batch").toString());
		// The recordings group holds the two run1 files, so a batch of 1 takes one, a batch of 5
		// takes the remaining one, and the next gives 0.
		assertEquals("1", call("extractNext", "1"));
		assertEquals("1", call("extractNext", "5"));
		assertEquals("0", call("extractNext", "5"));
		call("endExtractGroup");
		assertEquals("content of run1.ocgz", Files.readString(out.resolve("batch/run1.ocgz")));
	}
}
