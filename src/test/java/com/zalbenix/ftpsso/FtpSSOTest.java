/*
 * Runs FtpSSO against an Apache FtpServer that is started on a free loopback port before each test
 * and stopped after it. start creates the server and one writable user whose home is a temp
 * folder, reads back the port the system chose, and creates the FtpSSO instance with only the host
 * name set. Each test then sets the port and credentials and calls openConnection before ftpLogon.
 * Results come back as strings, mostly 1 for success and 0 for failure.
 */
package com.zalbenix.ftpsso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.solvelio.proiv.sso.ssomanager.SSOManager;

/** Drives FtpSSO through SSOManager against an embedded FTP server on 127.0.0.1. */
class FtpSSOTest {
	@TempDir
	Path dir;

	FtpServer server;
	int port;
	final SSOManager manager = new SSOManager();
	int ftp;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(ftp, method, args);
	}

	@BeforeEach
	void start() throws Throwable {
		Path home = Files.createDirectories(dir.resolve("home"));
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port, which is read back after the server starts.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ann");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// WritePermission lets the user create directories, upload files and delete.
		user.setAuthorities(List.of(new WritePermission()));
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
		ftp = manager.createInstance("com.zalbenix.ftpsso.FtpSSO", "");
		call("setHostName", "127.0.0.1");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	@Test
	void logsOnTransfersListsAndDeletes() throws Throwable {
		call("setHostPort", "" + port);
		call("setUserName", "ann");
		call("setPassword", "secret");
		assertEquals("1", call("openConnection"));
		assertEquals("1", call("ftpLogon"));
		// The transfer type is stored in upper case, so b reads back as B.
		call("setTransferType", "b");
		assertEquals("B", call("getTransferType"));
		call("setConnectionMode", "P");
		assertEquals("/", call("getFtpCurrentDir"));
		assertEquals("1", call("createFtpDirectory", "reports"));
		assertEquals("1", call("createFtpDirectory", "empty"));
		assertEquals("1", call("changeDirectory", "reports"));
		assertEquals("/reports", call("getFtpCurrentDir"));
		// A missing directory returns 0 and leaves the current directory at /reports.
		assertEquals("0", call("changeDirectory", "nowhere"));

		Path local = Files.writeString(dir.resolve("sales.csv"), "north,12\nsouth,30\n");
		assertEquals("1", call("uploadFile", local.toString(), "sales.csv", "Y"));
		assertEquals("0", call("uploadFile", dir.resolve("absent.csv").toString(), "absent.csv", "Y"));
		// The upload is checked on the server's disk, under the user's home folder.
		assertEquals("north,12\nsouth,30\n", Files.readString(dir.resolve("home/reports/sales.csv")));
		assertEquals("1", call("getFtpFileListing", ""));
		assertTrue(call("getFtpFilename", "0").endsWith("sales.csv"));
		assertThrows(FtpSSOException.class, () -> call("getFtpFilename", "5"));

		assertEquals("1", call("changeDirectory", "/"));
		// The root holds only the two directories created above, reports and empty.
		assertEquals("2", call("getFtpDirListing", ""));
		for (int i = 0; i < 2; i++) {
			assertEquals("Directory", call("getFtpListingType", "" + i));
		}
		assertEquals("1", call("getFtpDirListing", "reports"));
		assertEquals("sales.csv", call("getFtpListingName", "0"));
		assertEquals("File", call("getFtpListingType", "0"));
		// Two lines of 9 bytes each give 18.
		assertEquals("18", call("getFtpListingSize", "0"));

		Path copy = dir.resolve("copy.csv");
		assertEquals("1", call("downloadFile", "reports/sales.csv", copy.toString(), "Y"));
		assertEquals("north,12\nsouth,30\n", Files.readString(copy));
		assertEquals("0", call("downloadFile", "reports/none.csv", dir.resolve("none.csv").toString(), "Y"));
		// A directory that still holds a file is not removed. Once the file is deleted it is
		// removed, and a second delete of the same file returns 0.
		assertEquals("0", call("deleteFtpDirectory", "reports"));
		assertEquals("1", call("deleteFtpFile", "reports/sales.csv"));
		assertEquals("0", call("deleteFtpFile", "reports/sales.csv"));
		assertEquals("1", call("deleteFtpDirectory", "reports"));
		assertEquals("1", call("ftpLogoff"));
		call("closeConnection");
	}

	@Test
	void badPortsPasswordsAndTypesAreRefused() throws Throwable {
		assertEquals("The range of valid port numbers is 1 to 65535.",
				assertThrows(FtpSSOException.class, () -> call("setHostPort", "65536")).getMessage());
		// The refused port leaves the default 21 in place.
		assertEquals("21", call("getHostPort"));
		// Logging on before openConnection throws.
		assertThrows(FtpSSOException.class, () -> call("ftpLogon"));
		call("setHostPort", "" + port);
		call("setUserName", "ann");
		call("setPassword", "wrong");
		call("openConnection");
		assertEquals("Invalid login credentials. - Unable to login to FTP server.",
				assertThrows(FtpSSOException.class, () -> call("ftpLogon")).getMessage());
		assertThrows(FtpSSOException.class, () -> call("setTransferType", "E"));
		assertEquals("E", call("getTransferType"));
		assertThrows(FtpSSOException.class, () -> call("setConnectionMode", "X"));
		call("closeConnection");
	}
}
