/*
 * Feed stand-in: the two feed servers named in FeedHandlerService can't be reached, so this small
 * HTTP server answers in their place on 127.0.0.1. Each request gets the file <host>.xml from its
 * folder (stubs/feeds by default), chosen by the request's Host header, or 404 when there is none.
 * stubs/hosts sends the two host names here.
 */
package feeds;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

	public static HttpServer start(final File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			String host = exchange.getRequestHeaders().getFirst("Host");
			File file = new File(folder, (host == null ? "" : host.replaceFirst(":\\d+$", "")) + ".xml");
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	/** Serves stubs/feeds on port 80, or on the port given, until the process ends. */
	public static void main(String[] args) throws IOException {
		start(new File("stubs/feeds"), args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}
}
