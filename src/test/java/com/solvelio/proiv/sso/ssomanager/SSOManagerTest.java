/*
 * Tests SSOManager itself. It creates instances by class name from a class path given as a
 * directory string and hands back an int id. It sets and reads public fields and invokes methods,
 * passing every argument and result as a string, and it releases instances by id. Two tests
 * compile small classes at run time with the system Java compiler, so they need a JDK rather than
 * a plain runtime. Objects of the structured-data type cross the string boundary as instance ids.
 * The conversions shown: booleans take "1" or "0" but not "true", a char argument takes exactly
 * one character, and numbers are parsed.
 */
package com.solvelio.proiv.sso.ssomanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.ssoversion.SSOVersion;
import com.zalbenix.restful.ssoSupport.IStructuredData;

/** Drives SSO classes through SSOManager with string arguments, as the host runtime does. */
class SSOManagerTest {
	static final String MATHS = "com.solvelio.proiv.sso.simplemathsdemo.SimpleMathsDemo";

	final SSOManager manager = new SSOManager();

	String call(int id, String method, String... args) throws Throwable {
		return manager.invokeMethod(id, method, args);
	}

	@Test
	void createsFromAClassPathInvokesAndReleases(@TempDir Path dir) throws Throwable {
		Path source = Files.writeString(dir.resolve("Greeter.java"),
				"public class Greeter { public String name = \"\"; public boolean loud;"
						+ " public String greet(String greeting, char mark) { return greeting + \" \" + name + mark; } }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, source.toString()));
		// The class path is the directory holding Greeter.class, with a trailing slash.
		int greeter = manager.createInstance("Greeter", dir + "/");
		manager.setFieldValue(greeter, "name", "Ann");
		assertEquals("Hello Ann!", call(greeter, "greet", "Hello", "!"));
		manager.setFieldValue(greeter, "loud", "1");
		assertEquals("1", manager.getFieldValue(greeter, "loud"));
		// A boolean field refuses "true" even though it accepts "1".
		assertThrows(IllegalArgumentException.class, () -> manager.setFieldValue(greeter, "loud", "true"));
		// "!!" cannot become one char.
		assertThrows(IllegalArgumentException.class, () -> call(greeter, "greet", "Hello", "!!"));
		// Creating MATHS with a class path that does not hold it is refused with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> manager.createInstance(MATHS, "/elsewhere/"));

		manager.releaseInstance(greeter);
		// After release the id is unknown, so both calling it and releasing it again fail with
		// InstantiationException.
		assertThrows(InstantiationException.class, () -> call(greeter, "greet", "Hi", "."));
		assertThrows(InstantiationException.class, () -> manager.releaseInstance(greeter));
	}

	@Test
	void structuredDataCrossesAsAnInstanceId(@TempDir Path dir) throws Throwable {
		Path source = Files.writeString(dir.resolve("Holder.java"), "public class Holder {"
				+ " public com.zalbenix.restful.ssoSupport.IStructuredData data;"
				+ " public com.zalbenix.restful.ssoSupport.IStructuredData get() { return data; } }");
		// This is the jar or directory that holds IStructuredData, so the compiler can resolve the
		// type used in Holder.
		String classes = IStructuredData.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, source.toString()));
		int holder = manager.createInstance("Holder", dir + "/");
		// A null field and a null return both come back as null, not "".
		assertNull(manager.getFieldValue(holder, "data"));
		assertNull(call(holder, "get"));

		int sdo = manager.createInstance("com.zalbenix.restful.StructuredDataObject", dir + "/");
		call(sdo, "setFromJSON", "", "{\"city\":\"Leeds\"}");
		int json = manager.createInstance("com.zalbenix.restful.SdoJSON", dir + "/");
		// The object is passed as its instance id in decimal text.
		assertEquals("{\"city\":\"Leeds\"}", call(json, "toJSONString", "" + sdo, "0"));
		assertThrows(IllegalArgumentException.class, () -> call(json, "toJSONString", "first", "0"));
		// "first" is not a number, and 42 is not an existing instance id; both are refused.
		assertThrows(IllegalArgumentException.class, () -> call(json, "toJSONString", "42", "0"));
		manager.setFieldValue(holder, "data", "" + sdo);
		// Storing an id in a structured-data field sets the object itself, and returning it maps
		// back to the same id.
		assertEquals("" + sdo, call(holder, "get"));
	}

	@Test
	void rejectsOverloadsUnknownMethodsAndBadArguments() throws Throwable {
		int maths = manager.createInstance(MATHS, "");
		// Methods are chosen by name alone, so an overloaded name such as Object's wait is
		// refused.
		assertThrows(NoSuchMethodException.class, () -> call(maths, "wait"));
		assertThrows(NoSuchMethodException.class, () -> call(maths, "multiply"));
		// setNumbers takes four arguments, so two are refused.
		assertThrows(IllegalArgumentException.class, () -> call(maths, "setNumbers", "1", "2"));
		assertThrows(NumberFormatException.class, () -> call(maths, "setNumber1", "one"));
		assertThrows(NoSuchFieldException.class, () -> manager.getFieldValue(maths, "num5"));
		int excel = manager.createInstance("com.zalbenix.excelsso.ExcelWriter", "");
		// The message quotes the rejected text.
		assertEquals("Invalid boolean value 'true'",
				assertThrows(IllegalArgumentException.class, () -> call(excel, "useStreamingMode", "true")).getMessage());
		// No instance has id 99.
		assertThrows(InstantiationException.class, () -> call(99, "sumNumbers"));
	}

	@Test
	void simpleMathsDemoSumsAndAverages() throws Throwable {
		int maths = manager.createInstance(MATHS, "");
		call(maths, "setNumbers", "1", "2", "2", "2");
		// The sum is 1 + 2 + 2 + 2 = 7, and the average is 7 / 4 = 1.75.
		assertEquals("7", call(maths, "sumNumbers"));
		assertEquals("1.75", call(maths, "averageNumbers"));
		manager.setFieldValue(maths, "num4", "-5");
		assertEquals("-5", call(maths, "getNumber4"));
		// With the fourth number set to -5, the sum is 1 + 2 + 2 - 5 = 0.
		assertEquals("0", call(maths, "sumNumbers"));
	}

	@Test
	void systemSsoReadsPropertiesWithADefault() throws Throwable {
		int system = manager.createInstance("com.solvelio.proiv.sso.systemsso.SystemSSO", "");
		assertEquals(System.getProperty("java.version"), call(system, "getProperty", "java.version", "none"));
		// The second argument comes back when the property is not set.
		assertEquals("not set", call(system, "getProperty", "no.such.property", "not set"));
	}

	@Test
	void versionsArePrintedAndReported() throws Throwable {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured and restored in a finally block, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			SSOVersion.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("com.solvelio.proiv.sso.ssoversion.SSOVersion: 8.0.0.1 PR", printed.toString().trim());
		// SSOManager can create itself as an instance, and each class reports its own version
		// string.
		assertEquals("8.0.0.5 PR", call(manager.createInstance(SSOManager.class.getName(), ""), "getVersion"));
		int scanner = manager.createInstance("com.solvelio.proiv.sso.jarfilescanner.JarFileScanner", "");
		assertEquals("8.0.0.2 PR", call(scanner, "getVersion"));
	}
}
