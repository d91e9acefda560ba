/*
 * Tests the jar scanner through SSOManager's string interface, using jars built on the fly from
 * classes compiled in this project. The scanner keeps cursors: a getFirst call for a class,
 * constructor, field, method or parameter starts a walk, and the matching getNext call continues
 * it, ending with "" for names or "-1" for ids. Members are then addressed by the decimal ids
 * these calls return. Each class-level call names a jar, and the test shows that scanning a new
 * jar lets go of the file of the previous one.
 */
package com.solvelio.proiv.sso.jarfilescanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.PROIVZipManager.ZipManagerTest;
import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives JarFileScanner through SSOManager with string arguments, as the host runtime does. */
class JarFileScannerTest {
	static final String MATHS = "com.solvelio.proiv.sso.simplemathsdemo.SimpleMathsDemo";

	final SSOManager manager = new SSOManager();
	int scanner;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(scanner, method, args);
	}

	/** A jar of three compiled classes of this project, one of them an interface. */
	static String buildJar(Path dir) throws IOException {
		Path jar = dir.resolve("sample.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			for (String name : new String[] { MATHS, "com.solvelio.proiv.sso.systemsso.SystemSSO",
					"com.solvelio.proiv.sso.PROIVZipManager.IZipManager" }) {
				String entry = name.replace('.', '/') + ".class";
				out.putNextEntry(new ZipEntry(entry));
				try (java.io.InputStream in = JarFileScannerTest.class.getClassLoader().getResourceAsStream(entry)) {
					in.transferTo(out);
				}
				out.closeEntry();
			}
		}
		return jar.toString();
	}

	@Test
	void aJarIsReleasedWhenTheNextOneIsScanned(@TempDir Path dir) throws Throwable {
		scanner = manager.createInstance("com.solvelio.proiv.sso.jarfilescanner.JarFileScanner", "");
		// A class the test's own class path cannot give, so the scanner reads it from the jar.
		Path other = dir.resolve("other.jar");
		// The compiled bytes of MATHS are stored under another entry name.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(other));
				java.io.InputStream in = JarFileScannerTest.class.getClassLoader().getResourceAsStream(MATHS.replace('.', '/') + ".class")) {
			out.putNextEntry(new ZipEntry("other/Thing.class"));
			in.transferTo(out);
		}
		// The reported name follows the entry path, "other/Thing.class", not the class inside it.
		assertEquals("other.Thing", call("getFirstClassName", other.toString()));
		assertEquals(MATHS, call("getFirstClassName", buildJar(dir)));
		// After the second jar is scanned, no descriptor remains open on the first one.
		assertEquals(0, ZipManagerTest.openHandles(other.toRealPath()::equals));
	}

	@Test
	void listsClassesThenConstructorsFieldsAndMethods(@TempDir Path dir) throws Throwable {
		scanner = manager.createInstance("com.solvelio.proiv.sso.jarfilescanner.JarFileScanner", "");
		String jar = buildJar(dir);
		// The jar holds three classes, but the interface is not counted.
		assertEquals("2", call("getClassCount", jar));
		assertEquals(MATHS, call("getFirstClassName", jar));
		assertEquals("com.solvelio.proiv.sso.systemsso.SystemSSO", call("getNextClassName"));
		// After the last class the walk gives an empty string.
		assertEquals("", call("getNextClassName"));
		assertEquals("public", call("getClassModifiers", MATHS));

		assertEquals("1", call("getConstructorCount", MATHS));
		String constructor = call("getFirstConstructorId", MATHS);
		assertEquals("1", call("isDefaultConstructor", constructor));
		// A constructor without parameters has no first parameter type, so the result is "".
		assertEquals("", call("getFirstConstructorParamTypeName", constructor));
		assertEquals("public " + MATHS + "()", call("getConstructorString", constructor));
		// The only constructor has been returned, so the walk ends with -1.
		assertEquals("-1", call("getNextConstructorId"));

		assertEquals("4", call("getFieldCount", MATHS));
		String field = call("getFirstFieldId", MATHS);
		assertEquals("num1", call("getFieldName", field));
		assertEquals("int", call("getFieldTypeName", field));
		assertEquals("public", call("getFieldModifiersString", field));
		assertEquals("0", call("isFieldStatic", field));
		assertEquals("1", call("isFieldSimpleAlphaNumeric", field));

		// The walk below finds "wait", so the count includes methods inherited from Object.
		assertEquals("20", call("getMethodCount", MATHS));
		int setNumbers = -1;
		int wait = -1;
		// Ids are walked until the scanner returns a negative one, remembering the ids of the two
		// methods needed below.
		for (int id = Integer.parseInt(call("getFirstMethodId", MATHS)); id >= 0; id = Integer.parseInt(call("getNextMethodId"))) {
			String name = call("getMethodName", "" + id);
			setNumbers = name.equals("setNumbers") ? id : setNumbers;
			wait = name.equals("wait") ? id : wait;
		}
		assertEquals("4", call("getMethodParameterCount", "" + setNumbers));
		assertEquals("int", call("getFirstMethodParameterTypeName", "" + setNumbers));
		// All four parameters are int, so the second one matches the first.
		assertEquals("int", call("getNextMethodParameterTypeName"));
		assertEquals("void", call("getMethodReturnTypeName", "" + setNumbers));
		assertEquals("1", call("isMethodSimpleAlphaNumeric", "" + setNumbers));
		assertEquals("0", call("isMethodOverloaded", "" + setNumbers));
		// Object declares several wait methods, so it counts as overloaded.
		assertEquals("1", call("isMethodOverloaded", "" + wait));
		assertEquals("0", call("isMethodStatic", "" + setNumbers));

		String system = "com.solvelio.proiv.sso.systemsso.SystemSSO";
		// Members sort by their declaration text, so the one static method comes last.
		String getProperty = "" + (Integer.parseInt(call("getMethodCount", system)) - 1);
		assertEquals("getProperty", call("getMethodName", getProperty));
		assertEquals("1", call("isMethodStatic", getProperty));
		assertEquals("public static java.lang.String " + system + ".getProperty(java.lang.String,java.lang.String)",
				call("getMethodString", getProperty));
	}

	@Test
	void rejectsFilesThatAreNotJars(@TempDir Path dir) throws Throwable {
		scanner = manager.createInstance("com.solvelio.proiv.sso.jarfilescanner.JarFileScanner", "");
		// Neither path exists on disk, and both are refused with IOException.
		assertThrows(IOException.class, () -> call("getClassCount", dir.resolve("classes.zip").toString()));
		assertThrows(IOException.class, () -> call("getClassCount", dir.resolve("absent.jar").toString()));
		call("getClassCount", buildJar(dir));
		// Once a jar is loaded, a class found neither in it nor on the class path gives
		// ClassNotFoundException.
		assertThrows(ClassNotFoundException.class, () -> call("getFieldCount", "com.example.Absent"));
	}
}
