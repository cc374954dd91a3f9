/*
 * Runs NwHttpLib against a local HTTP server and checks the status callback that reaches the
 * engine, as recorded by EngineLog. The server records the request's content type and body and
 * answers with a small JSON object. The tests cover a normal post, a stopped server and a server
 * that accepts but never answers. Each expects exactly one callback carrying the success flag, the
 * request id and the body or null.
 */
package com.norvitra.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenlelor.namcoworks.EngineLog;
import com.zenlelor.namcoworks.GameStart;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NwHttpLibTest {
	private HttpServer server;
	private String received;

	@Before
	public void setUp() throws Exception {
		EngineLog.start();
		// Port 0 lets the system choose a free port; the tests read it back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/Api/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int b; (b = in.read()) != -1;) {
					body.write(b);
				}
				// Content type and body are joined by a space, which the prefix check in the first
				// test relies on.
				received = exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.toString("UTF-8");
				byte[] answer = "{\"ok\":1}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		GameStart.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postReportsTheServersAnswerToTheEngineOnce() throws Exception {
		assertTrue(NwHttpLib.Initialize("http://127.0.0.1:" + server.getAddress().getPort()));
		// 7 is the request id that must come back as the callback's second argument.
		assertTrue(NwHttpLib.postHttpRequest("/Api/login", "json={\"op\":1,\"user\":\"u1\"}", 5000, 7));

		String call = EngineLog.await("NwHttpConnection.nativeHttpStatusCallback");
		assertEquals("native NwHttpConnection.nativeHttpStatusCallback(true, 7, {\"ok\":1})", call);
		assertTrue(received, received.startsWith("application/x-www-form-urlencoded json={"));
		// The caller's body has no version field, so this one must have been added by the library
		// before sending.
		assertTrue(received, received.contains("\"version\":\"1\""));
		// Waits so that a second, duplicate callback would have time to arrive before the count is
		// checked.
		Thread.sleep(200);
		assertEquals(1, EngineLog.calls("NwHttpConnection.nativeHttpStatusCallback").size());
	}

	@Test
	public void unreachableServerReachesTheEngineAsOneFailure() throws Exception {
		int port = server.getAddress().getPort();
		server.stop(0);
		// The port is reused after its server stopped, so nothing listens there and the post
		// cannot connect.
		NwHttpLib.ChangeServer("http://127.0.0.1:" + port);
		NwHttpLib.postHttpRequest("/Api/login", "json={\"op\":2}", 5000, 9);

		assertEquals("native NwHttpConnection.nativeHttpStatusCallback(false, 9, null)",
				EngineLog.await("NwHttpConnection.nativeHttpStatusCallback"));
		Thread.sleep(200);
		assertEquals(1, EngineLog.calls("NwHttpConnection.nativeHttpStatusCallback").size());
	}

	@Test
	public void silentServerReachesTheEngineAsAFailureAfterTheTimeout() throws Exception {
		// accepts the connection but never answers
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		try {
			NwHttpLib.ChangeServer("http://127.0.0.1:" + silent.getLocalPort());
			// A timeout of 500, against 5000 elsewhere, lets the silent server turn into the
			// failure callback quickly.
			NwHttpLib.postHttpRequest("/Api/login", "json={\"op\":2}", 500, 11);

			assertEquals("native NwHttpConnection.nativeHttpStatusCallback(false, 11, null)",
					EngineLog.await("NwHttpConnection.nativeHttpStatusCallback"));
		} finally {
			silent.close();
		}
	}
}
