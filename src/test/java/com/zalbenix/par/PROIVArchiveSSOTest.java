/*
 * Exercises the archive SSO, which keeps named entries and manifest metadata in a zip file,
 * through SSOManager calls with string arguments. The first test writes a file and a structured
 * data object, walks and reads the entries, removes one, and reopens the archive to check that the
 * metadata persisted. The second covers a missing file name, missing entries, a file that is not a
 * zip, and an old manifest with no version fields.
 */
package com.zalbenix.par;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives the archive SSO through SSOManager with string arguments, as the host runtime does. */
class PROIVArchiveSSOTest {
	@TempDir
	Path dir;

	final SSOManager manager = new SSOManager();

	String call(int id, String method, String... args) throws Throwable {
		return manager.invokeMethod(id, method, args);
	}

	@Test
	void writesReadsAndRemovesEntriesWithTheirMetaData() throws Throwable {
		String archive = dir.resolve("app.par").toString();
		Path source = Files.writeString(dir.resolve("readme.txt"), "hello archive");
		int par = manager.createInstance("com.zalbenix.par.PROIVArchiveSSO", "");
		// Here the file name is set directly on the field, while the other cases call setFileName.
		manager.setFieldValue(par, "fileName", archive);
		assertEquals("SolveLio PROIV", call(par, "getMeta", "CreatedBy"));
		// The defaults are reported before anything is written.
		assertEquals("0.0.0", call(par, "getMeta", "HighTideVersion"));

		call(par, "writeFile", "readme.txt", source.toString());
		int sdo = manager.createInstance("com.zalbenix.restful.StructuredDataObject", "");
		call(sdo, "setFromJSON", "", "{\"Meta\":{\"Version\":\"8.2.1\"},\"name\":\"orders\"}");
		// The object is passed as its SSOManager instance id in string form. Its Meta.Version
		// becomes the archive's HighTideVersion, checked below.
		call(par, "writeObject", "orders.json", "" + sdo);

		assertEquals("2", call(par, "count"));
		// next returns entry paths with a leading slash, here in name order, and an empty string
		// once they run out.
		assertEquals("/orders.json", call(par, "next"));
		assertEquals("/readme.txt", call(par, "next"));
		assertEquals("", call(par, "next"));
		assertEquals("8.2.1", call(par, "getMeta", "HighTideVersion"));
		assertEquals("Added entry: orders.json", call(par, "getMeta", "LastActivity"));

		String copy = dir.resolve("copy.txt").toString();
		assertEquals("1", call(par, "readFile", "readme.txt", copy));
		assertEquals("hello archive", Files.readString(Path.of(copy)));
		// An existing copy is replaced.
		assertEquals("1", call(par, "readFile", "readme.txt", copy));
		// readObject returns the id of a new object, which is serialised through SdoJSON to
		// confirm the name survived.
		int read = Integer.parseInt(call(par, "readObject", "orders.json"));
		int writer = manager.createInstance("com.zalbenix.restful.SdoJSON", "");
		assertEquals("orders", new JSONObject(call(writer, "toJSONString", "" + read, "0")).getString("name"));

		call(par, "removeFile", "readme.txt");
		assertEquals("1", call(par, "count"));
		assertEquals("/orders.json", call(par, "next"));
		call(par, "putMeta", "Owner", "Ann");
		// Releasing the instance and opening a new one on the same path shows the metadata was
		// saved in the file.
		manager.releaseInstance(par);

		int reopened = manager.createInstance("com.zalbenix.par.PROIVArchiveSSO", "");
		call(reopened, "setFileName", archive);
		assertEquals("Ann", call(reopened, "getMeta", "Owner"));
		assertEquals("Removed entry: readme.txt", call(reopened, "getMeta", "LastActivity"));
	}

	@Test
	void missingNamesAndEntriesAreReported() throws Throwable {
		int par = manager.createInstance("com.zalbenix.par.PROIVArchiveSSO", "");
		// Any call made before a file name is set fails with this message.
		assertEquals("No PROIV archive file defined", assertThrows(Exception.class, () -> call(par, "count")).getMessage());
		call(par, "setFileName", dir.resolve("a.par").toString());
		assertEquals("0", call(par, "readFile", "absent.txt", dir.resolve("out.txt").toString()));
		// Removing an absent entry throws NoSuchFileException, while reading one returns 0.
		assertThrows(NoSuchFileException.class, () -> call(par, "removeFile", "absent.txt"));
		Path notZip = Files.writeString(dir.resolve("plain.par"), "not a zip");
		int other = manager.createInstance("com.zalbenix.par.PROIVArchiveSSO", "");
		call(other, "setFileName", notZip.toString());
		assertTrue(assertThrows(Exception.class, () -> call(other, "count")).getMessage().startsWith("The PROIV archive is not a file"));

		// A manifest without versions takes them on the next update.
		Path older = dir.resolve("older.par");
		// The zip is built by hand with a manifest that has only a CreatedBy line.
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(older))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write("CreatedBy: someone\n".getBytes());
		}
		int old = manager.createInstance("com.zalbenix.par.PROIVArchiveSSO", "");
		call(old, "setFileName", older.toString());
		call(old, "putMeta", "Owner", "Bo");
		assertEquals("0.0.0", call(old, "getMeta", "HighTideVersion"));
	}
}
