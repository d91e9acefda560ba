/*
 * Tests the HTTP wrapper through SSOManager against two JDK HttpServer instances on loopback ports
 * picked by the system. One serves /hello; the other stands in as a proxy that answers every
 * request with the request URI it received. The wrapper keeps a URL and then a connection opened
 * from it. The test sets timeouts, method, headers and proxy after openConnection and before the
 * first response read. Content is read in pieces of up to the given number of characters, and ""
 * comes back once the body is used up.
 */
package com.solvelio.proiv.sso.ssohttp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.solvelio.proiv.sso.ssomanager.SSOManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Drives SSOHttp through SSOManager against HTTP servers on 127.0.0.1. */
class SSOHttpTest {
	static HttpServer server;
	static HttpServer proxy;

	final SSOManager manager = new SSOManager();
	int http;

	String call(String method, String... args) throws Throwable {
		return manager.invokeMethod(http, method, args);
	}

	/**
	 * The fixed length lets the client know where the body ends, and close finishes the exchange.
	 */
	static void answer(HttpExchange exchange, int code, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** GET answers with a greeting, POST echoes the body with the request's method and header. */
	@BeforeAll
	static void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", exchange -> {
			String received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A POST gets 201 and an echo of the X-Caller header and the body; any other method
			// gets 200 and a fixed greeting.
			answer(exchange, exchange.getRequestMethod().equals("POST") ? 201 : 200,
					exchange.getRequestMethod().equals("POST")
							? "echo " + exchange.getRequestHeaders().getFirst("X-Caller") + ": " + received
							: "hello from the server");
		});
		server.start();
		proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The context "/" matches every path. A request sent through a proxy carries the absolute
		// URI, which is what comes back.
		proxy.createContext("/", exchange -> answer(exchange, 200, "proxied " + exchange.getRequestURI()));
		proxy.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		proxy.stop(0);
	}

	@Test
	void getsAndPostsAndReadsTheResponseInPieces() throws Throwable {
		http = manager.createInstance("com.solvelio.proiv.sso.ssohttp.SSOHttp", "");
		int port = server.getAddress().getPort();
		// The scheme defaults to http, and the query and fragment stay part of the file argument.
		call("createURLWithDefaultProtocol", "127.0.0.1", "" + port, "/hello?lang=en#top");
		assertEquals("http://127.0.0.1:" + port + "/hello?lang=en#top", call("getURLString"));
		assertEquals("/hello", call("getPath"));
		assertEquals("lang=en", call("getQuery"));
		assertEquals("top", call("getRef"));
		assertEquals("127.0.0.1:" + port, call("getAuthority"));
		// The default port of the scheme is reported, not the port in the URL.
		assertEquals("80", call("getDefaultPort"));
		call("openConnection");
		call("setConnectTimeout", "2000");
		call("setReadTimeout", "3000");
		assertEquals("3000", call("getReadTimeout"));
		assertEquals("GET", call("getRequestMethod"));
		assertEquals("200", call("getResponseCode"));
		assertEquals("OK", call("getResponseMessage"));
		assertEquals("text/plain; charset=utf-8", call("getContentType"));
		// "hello from the server" is 21 characters, all ASCII, so it is 21 bytes in UTF-8.
		assertEquals("21", call("getContentLength"));
		assertEquals("hello", call("readContent", "5"));
		// After the first 5 characters, 16 remain, which is less than the 100 asked for.
		assertEquals(" from the server", call("readContent", "100"));
		assertEquals("", call("readContent", "100"));
		call("closeConnection");

		call("createURLFromString", "http://127.0.0.1:" + port + "/hello");
		call("openConnection");
		call("setRequestMethod", "POST");
		call("setRequestProperty", "X-Caller", "proiv");
		call("writeContent", "tea & cake");
		// A header that was never set gives null.
		assertNull(call("getRequestProperty", "Content-Encoding"));
		assertEquals("201", call("getResponseCode"));
		assertEquals("echo proiv: tea & cake", call("readContent", "100"));
		call("closeConnection");

		call("createURLWithDefProtocolAndPort", "example.invalid", "/a");
		// The port 80 is written into the URL.
		assertEquals("http://example.invalid:80/a", call("getURLString"));
		call("createURLWithDefaultPort", "https", "example.invalid", "/b");
		// The https scheme still gets port 80, so this method does not pick a port by scheme.
		assertEquals("https://example.invalid:80/b", call("getURLString"));
		assertEquals("a b&c", call("decode", call("encode", "a b&c")));
		// Form encoding turns the space into "+" and "&" into "%26", and decode reverses it.
		assertEquals("a+b%26c", call("encode", "a b&c"));
	}

	@Test
	void goesThroughAProxy() throws Throwable {
		http = manager.createInstance("com.solvelio.proiv.sso.ssohttp.SSOHttp", "");
		call("createURLFromString", "http://127.0.0.1:" + server.getAddress().getPort() + "/hello");
		call("setProxy", "127.0.0.1", "" + proxy.getAddress().getPort());
		call("openConnection");
		assertEquals("proxied http://127.0.0.1:" + server.getAddress().getPort() + "/hello", call("readContent", "200"));
		// After a response has come back through the proxy, usingProxy reports "1".
		assertEquals("1", call("usingProxy"));
		// Once the connection has been used, the proxy can no longer be changed.
		assertThrows(ProtocolException.class, () -> call("setProxy", "127.0.0.1", "8080"));
		call("closeConnection");
	}

	@Test
	void callsOutOfOrderAndBadValuesAreRefused() throws Throwable {
		http = manager.createInstance("com.solvelio.proiv.sso.ssohttp.SSOHttp", "");
		// Before any URL exists, both URL queries and opening a connection fail with
		// MalformedURLException.
		assertThrows(MalformedURLException.class, () -> call("getHost"));
		assertThrows(MalformedURLException.class, () -> call("openConnection"));
		call("createURLFromString", "ftp://127.0.0.1/file");
		assertThrows(java.io.UnsupportedEncodingException.class, () -> call("openConnection"));
		assertThrows(MalformedURLException.class, () -> call("getResponseCode"));
		assertThrows(MalformedURLException.class, () -> call("createURLFromString", "no url"));
		// 70000 is above the highest TCP port, 65535.
		assertThrows(IllegalArgumentException.class, () -> call("setProxy", "127.0.0.1", "70000"));
		// A read of zero characters is refused.
		assertThrows(IndexOutOfBoundsException.class, () -> call("readContent", "0"));
	}
}
