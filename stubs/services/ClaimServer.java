package services;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the claim server that Julius asks to confirm a claim link, which can't be reached
 * here. It serves on a free port of 127.0.0.1 and holds only the claim paths it is given; Julius's
 * request reaches it through Java's proxy settings (http.proxyHost, http.proxyPort). A GET of a
 * held claim path answers 200 with a short body, any other request 404.
 */
public class ClaimServer {

	private final Set<String> claimPaths = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public ClaimServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public void hold(String claimPath) {
		claimPaths.add(claimPath);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean held = exchange.getRequestMethod().equals("GET") && claimPaths.contains(path);
		byte[] body = (held ? "{\"claim\":\"" + path + "\"}" : "unknown claim").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(held ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
