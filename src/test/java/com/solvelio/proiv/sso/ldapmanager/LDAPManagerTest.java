/*
 * Tests the LDAP manager through SSOManager against an in-memory UnboundID directory server,
 * started once for the class on a loopback port picked by the system. The directory holds a base
 * entry, an organizational unit and two person entries: one with two telephone numbers and one
 * with none. The bind URL ends in the base DN, so the names passed later, and the names returned,
 * are relative to it. Searches and attribute reads are cursors: a getFirst call starts one, and
 * getNext calls continue it until they return null.
 */
package com.solvelio.proiv.sso.ldapmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.Set;

import javax.naming.AuthenticationException;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solvelio.proiv.sso.ssomanager.SSOManager;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/** Drives LDAPManager through SSOManager against an in-memory LDAP server on 127.0.0.1. */
class LDAPManagerTest {
	static InMemoryDirectoryServer server;
	static String url;

	final SSOManager manager = new SSOManager();
	int ldap;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(ldap, method, args);
	}

	@BeforeAll
	static void start() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
		// The admin DN is only a bind credential; the directory holds no entry for it.
		config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "secret");
		// Port 0 lets the system pick a free port, and the URL is built from the real port only
		// after startListening.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap",
				java.net.InetAddress.getLoopbackAddress(), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
		server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
		server.add("dn: cn=Ann Lee,ou=people,dc=example,dc=com", "objectClass: person", "cn: Ann Lee", "sn: Lee",
				"telephoneNumber: 111", "telephoneNumber: 222");
		server.add("dn: cn=Bob Ray,ou=people,dc=example,dc=com", "objectClass: person", "cn: Bob Ray", "sn: Ray");
		server.startListening();
		url = "ldap://127.0.0.1:" + server.getListenPort() + "/dc=example,dc=com";
	}

	@AfterAll
	static void stop() {
		// Passing true also closes any connections still open.
		server.shutDown(true);
	}

	@Test
	void bindsComparesSearchesAndReadsAttributes() throws Throwable {
		ldap = manager.createInstance("com.solvelio.proiv.sso.ldapmanager.LDAPManager", "");
		call("bind", url, "simple", "cn=admin,dc=example,dc=com", "secret");
		// The result is "1" when the named entry matches the filter and "0" when it does not.
		assertEquals("1", call("compare", "cn=Ann Lee,ou=people", "(sn=Lee)"));
		assertEquals("0", call("compare", "cn=Ann Lee,ou=people", "(sn=Ray)"));

		Set<String> found = new HashSet<String>();
		for (String name = call("getFirstSearchContextName", "ou=people", "(objectClass=person)", "1"); name != null;
				name = call("getNextSearchContextName")) {
			found.add(name);
		}
		assertEquals(Set.of("cn=Ann Lee,ou=people", "cn=Bob Ray,ou=people"), found);
		// When nothing matches, the first call already returns null.
		assertNull(call("getFirstSearchContextName", "", "(sn=Nobody)", "2"));

		Set<String> names = new HashSet<String>();
		for (String name = call("getFirstAttrName", "cn=Ann Lee,ou=people"); name != null; name = call("getNextAttrName")) {
			names.add(name);
		}
		// The names of every attribute the entry was added with are listed, each name once.
		assertEquals(Set.of("objectClass", "cn", "sn", "telephoneNumber"), names);
		// The values of a multi-valued attribute come back one per call, in the order they were
		// added.
		assertEquals("111", call("getFirstAttrValue", "cn=Ann Lee,ou=people", "telephoneNumber"));
		assertEquals("222", call("getNextAttrValue"));
		assertNull(call("getNextAttrValue"));
		// The entry has no such attribute, so both the first and the next value are null.
		assertNull(call("getFirstAttrValue", "cn=Bob Ray,ou=people", "telephoneNumber"));
		assertNull(call("getNextAttrValue"));
		// The directory's error for an unknown entry reaches the caller as JNDI's
		// NameNotFoundException.
		assertThrows(NameNotFoundException.class, () -> call("getFirstAttrName", "cn=Nobody,ou=people"));
		call("unbind");
	}

	@Test
	void aWrongPasswordIsRefused() throws Throwable {
		ldap = manager.createInstance("com.solvelio.proiv.sso.ldapmanager.LDAPManager", "");
		// A failed bind comes through as JNDI's AuthenticationException.
		assertThrows(AuthenticationException.class, () -> call("bind", url, "simple", "cn=admin,dc=example,dc=com", "wrong"));
	}
}
