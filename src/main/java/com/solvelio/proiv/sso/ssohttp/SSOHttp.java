/*
 * Drives one HTTP request through a fixed order of calls: a createURL method stores the URL,
 * setProxy may then choose a proxy, openConnection makes the connection object, request settings
 * and writeContent prepare and send the body, and readContent reads the reply in pieces. The URL,
 * connection, response stream and proxy are kept in fields shared by all methods, and
 * closeConnection clears all of them. Getters and setters throw MalformedURLException when the URL
 * or the connection they need has not been made yet. encode and decode stand apart as static UTF-8
 * form-encoding helpers.
 */
package com.solvelio.proiv.sso.ssohttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class SSOHttp
{
	private static final int      DEFAULT_HTTP_PORT   = 80;
	private static final String   DEFAULT_PROTOCOL    = "http";
	private static final String   DEFAULT_ENCODING    = "utf-8";

	private static final String   CONTENT_ENCODING    = "Content-Encoding";

	/**
	 * url is null until a createURL method runs, httpUrlConnection until openConnection, and
	 * inputStream until the first readContent.
	 */
	private URL                url               = null;
	private HttpURLConnection  httpUrlConnection = null;
	private InputStream        inputStream       = null;
	private Proxy              proxy             = Proxy.NO_PROXY;

	public void closeConnection()
			throws IOException
	{
		// Every field is reset, the proxy included, so the next request starts direct and must
		// follow the create, setProxy and open order again.
		if (inputStream != null)
		{
			inputStream.close();
			inputStream = null;
		}

		if (httpUrlConnection != null)
		{
			httpUrlConnection.disconnect();
			httpUrlConnection = null;
		}

		if (url != null)
		{
			url = null;
		}

		proxy = Proxy.NO_PROXY;
	}

	/**
	 * Port 80 is used whatever the protocol, so "https" here also gets port 80.
	 */
	public void createURLWithDefaultPort(String protocol, String host, String file)
			throws MalformedURLException
	{
		createURL(protocol, host, DEFAULT_HTTP_PORT, file);
	}

	public void createURLWithDefProtocolAndPort(String host, String file)
			throws MalformedURLException
	{
		createURL(DEFAULT_PROTOCOL, host, DEFAULT_HTTP_PORT, file);
	}

	public void createURLWithDefaultProtocol(String host, int port, String file)
			throws MalformedURLException
	{
		createURL(DEFAULT_PROTOCOL, host, port, file);
	}

	public void createURL(String protocol, String host, int port, String file)
			throws MalformedURLException
	{
		// java.net.URL throws MalformedURLException for a protocol it has no handler for.
		url = new URL(protocol, host, port, file);
	}

	public void createURLFromString(String text)
			throws MalformedURLException
	{
		url = new URL(text);
	}

	public static String decode(String text)
			throws UnsupportedEncodingException
	{
		// Form decoding also turns "+" into a space, so "a+b%20c" becomes "a b c".
		return URLDecoder.decode(text, DEFAULT_ENCODING);
	}

	public static String encode(String text)
			throws UnsupportedEncodingException
	{
		// Spaces become "+" and reserved characters become UTF-8 percent escapes, e.g. "a b&"
		// becomes "a+b%26".
		return URLEncoder.encode(text, DEFAULT_ENCODING);
	}

	public String getAuthority()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getAuthority();
	}

	public int getConnectTimeout()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getConnectTimeout();
	}

	public String getContentEncoding()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getContentEncoding();
	}

	public int getContentLength()
			throws MalformedURLException, ConnectException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		// Gives -1 when the server sends no length or the length does not fit an int.
		return httpUrlConnection.getContentLength();
	}

	public String getContentType()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getContentType();
	}

	public int getDefaultPort()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		// This is the protocol's port, e.g. 80 for http and 443 for https, whatever port the URL
		// names.
		return url.getDefaultPort();
	}

	public String getFile()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getFile();
	}

	public String getHost()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getHost();
	}

	public String getPath()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getPath();
	}

	public int getPort()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getPort();
	}

	public String getProtocol()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getProtocol();
	}

	public String getQuery()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getQuery();
	}

	public int getReadTimeout()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getReadTimeout();
	}

	public String getRef()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getRef();
	}

	public String getRequestMethod()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getRequestMethod();
	}

	public String getRequestProperty(String key)
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getRequestProperty(key);
	}

	public String getResponseMessage()
			throws MalformedURLException, IOException, UnknownHostException, ConnectException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.getResponseMessage();
	}

	public int getResponseCode()
			throws MalformedURLException, IOException, UnknownHostException, ConnectException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		// If the request has not been sent yet, this sends it and waits for the reply, so request
		// settings must come before it.
		return httpUrlConnection.getResponseCode();
	}

	public String getURLString()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.toString();
	}

	public String getUserInfo()
			throws MalformedURLException
	{
		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");
		return url.getUserInfo();
	}

	public void openConnection()
			throws MalformedURLException, UnsupportedEncodingException, IOException
					{
		URLConnection urlConnection = null;

		if (url == null) throw new MalformedURLException("URL not created; A createURL method must be called first.");

		// Opening does not connect yet, so the request method, properties and timeouts can still
		// be set on the result.
		urlConnection = url.openConnection(proxy);

		if (urlConnection instanceof HttpURLConnection)
		{
			httpUrlConnection = (HttpURLConnection)urlConnection;

			// A stream left from an earlier connection is closed so that readContent reads from
			// this one.
			if (inputStream != null)
			{
				inputStream.close();
				inputStream = null;
			}
		}
		else
		{
			httpUrlConnection = null;
			// A URL of another protocol, such as file:, ends here and is reported with the
			// protocol's name.
			throw new UnsupportedEncodingException("Unsupported URL protocol: " + url.getProtocol());
		}
					}

	public String readContent(int length)
			throws MalformedURLException, IOException
	{
		if (length <= 0) throw new IndexOutOfBoundsException("Supplied length (" + length + ") is invalid.");
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");

		// length is the most bytes one call returns; a longer body is read by further calls.
		byte[] inputBuffer = new byte[length];
		if (inputStream == null)
		{
			// Getting the input stream connects implicitly.
			inputStream = httpUrlConnection.getInputStream();
		}

		int receivedBytes = 0;
		inputBuffer[0] = 0; // Start as if end-of-stream reached.
		int count = 1;
		while (count > 0 && receivedBytes < length)  // Continue until no more bytes read or until allocated buffer filled.
		{
			// read returns -1 at end of stream, which ends the loop; e.g. length 10 with a 6-byte
			// body reads 6, then -1, and returns those 6 bytes.
			count = inputStream.read(inputBuffer, receivedBytes, length - receivedBytes);
			if (count > 0)      // If any bytes were read before end-of-stream reached then increment total.
			{
				receivedBytes += count;
			}
		}
		// Bytes are decoded with the platform default charset, and a later call carries on from
		// the same stream.
		return new String(inputBuffer, 0, receivedBytes);
	}

	public void setConnectTimeout(int timeout)
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		httpUrlConnection.setConnectTimeout(timeout);
	}

	public void setProxy(String hostname, int port)
			throws IllegalArgumentException, ProtocolException
			{
		// The proxy is only taken up by openConnection, so setting it afterwards is refused.
		if (httpUrlConnection != null) throw new ProtocolException("openConnection() has already been called.");
		// InetSocketAddress throws IllegalArgumentException for a port outside 0 to 65535.
		SocketAddress socketAddress = new InetSocketAddress(hostname, port);
		proxy = new Proxy(Proxy.Type.HTTP, socketAddress);
			}

	public void setReadTimeout(int timeout)
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		httpUrlConnection.setReadTimeout(timeout);
	}

	public void setRequestMethod(String method)
			throws MalformedURLException, ProtocolException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		// HttpURLConnection throws ProtocolException for a method it does not know or once the
		// request has been sent.
		httpUrlConnection.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value)
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		httpUrlConnection.setRequestProperty(key, value);
	}

	public boolean usingProxy()
			throws MalformedURLException
	{
		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		return httpUrlConnection.usingProxy();
	}

	public void writeContent(String content)
			throws MalformedURLException, IOException, IllegalStateException
					{
		String contentEncoding = null;

		if (httpUrlConnection == null) throw new MalformedURLException("URL connection is not open; openConnection() has not been called.");
		// A value the caller has already set is also used as the writer's charset, so it must be a
		// Java charset name. Otherwise UTF-8 is written and no header is added, since a charset is
		// not a content coding.
		contentEncoding = getRequestProperty(CONTENT_ENCODING);
		if (contentEncoding == null)
		{
			contentEncoding = DEFAULT_ENCODING;
		}
		// Output must be switched on before getOutputStream, which also connects; switching it on
		// after connecting throws IllegalStateException.
		if (!httpUrlConnection.getDoOutput()) httpUrlConnection.setDoOutput(true);

		// A charset name Java does not know makes this constructor throw
		// UnsupportedEncodingException.
		OutputStreamWriter osw = new OutputStreamWriter(httpUrlConnection.getOutputStream(), contentEncoding);
		osw.write(content);
		osw.flush();
					}
}
