/*
 * Stand-in for the product's update server: it answers the update check with the latest build of a channel.
 * Started with the published builds ("channel:build:details" each), it serves GET /latest?channel=<channel>
 * as properties (build, details) of the highest build of that channel, or 404 for a channel without builds.
 */
package update;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public final class UpdateStandIn {

	private record Build(String channel, int build, String details) {
	}

	private final List<Build> builds = new ArrayList<>();
	private final HttpServer server;

	public UpdateStandIn(int port, List<String> published) throws IOException {
		for (String entry : published) {
			final String[] parts = entry.split(":", 3);
			builds.add(new Build(parts[0], Integer.parseInt(parts[1]), parts.length > 2 ? parts[2] : ""));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/latest", this::latest);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void latest(HttpExchange exchange) throws IOException {
		String channel = null;
		final String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query != null ? query.split("&") : new String[0]) {
			if (pair.startsWith("channel=")) {
				channel = URLDecoder.decode(pair.substring("channel=".length()), StandardCharsets.UTF_8);
			}
		}
		Build latest = null;
		for (Build build : builds) {
			if (build.channel().equals(channel) && (latest == null || build.build() > latest.build())) {
				latest = build;
			}
		}
		if (latest == null) {
			respond(exchange, 404, "No build for channel '" + channel + "'.");
			return;
		}
		final Properties properties = new Properties();
		properties.setProperty("build", String.valueOf(latest.build()));
		properties.setProperty("details", latest.details());
		final StringWriter body = new StringWriter();
		properties.store(body, null);
		respond(exchange, 200, body.toString());
	}

	private static void respond(HttpExchange exchange, int status, String body) throws IOException {
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Usage: UpdateStandIn port channel:build:details...
	 */
	public static void main(String[] args) throws IOException {
		final UpdateStandIn standIn = new UpdateStandIn(Integer.parseInt(args[0]), List.of(args).subList(1, args.length));
		System.out.println("Update stand-in listening on 127.0.0.1:" + standIn.getPort());
	}
}
