/*
 * Stand-in for the maker's malware-list update server, which can't be had.
 * It serves malware.json (kept beside this file) as JSON on http://localhost:8765/malware.json,
 * the default address of http.HttpUtil. Start it from the project root with:
 *   java stubs/updateserver/UpdateServer.java [port] [json file]
 */
package updateserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	/** Serves the file at /malware.json on localhost:port; port 0 takes a free one. */
	public static HttpServer start(int port, final File json) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/malware.json", exchange -> {
			byte[] body = Files.readAllBytes(json.toPath());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File json = new File(args.length > 1 ? args[1] : "stubs/updateserver/malware.json");
		HttpServer server = start(port, json);
		System.out.println("Serving " + json + " on http://localhost:"
				+ server.getAddress().getPort() + "/malware.json");
	}
}
