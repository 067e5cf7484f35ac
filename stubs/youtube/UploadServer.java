/*
 * Stand-in for YouTube's upload server: the resumable videos.insert of the YouTube Data API v3 that
 * com.torvivio.app.caroo.youtube.YouTubeUploadService sends event clips to. The first request,
 * POST /upload/youtube/v3/videos?uploadType=resumable with a bearer token and the video's JSON
 * (snippet, status; gzip-encoded or plain), opens a session whose address it answers in Location; the clip then comes in
 * PUTs to that address, each with its Content-Range, answered 308 with the Range held until the
 * last. It stores the clip as DIR/ID and the video's JSON as DIR/ID.json, and answers that JSON:
 * the metadata it received with kind and id, the id being the first 11 characters of the URL-safe
 * Base64 of the SHA-256 of that metadata and the clip.
 *
 * Run it:  mvn -q compile exec:java -Dexec.mainClass=youtube.UploadServer -Dexec.args="8090 uploads"
 * and point the app at it with the system property
 *          -Dcaroo.youtube.url=http://127.0.0.1:8090/
 */
package youtube;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class UploadServer {
	public static final String PATH = "/upload/youtube/v3/videos";
	private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (?:\\*|(\\d+)-\\d+)/(\\*|\\d+)");
	private static final Pattern UPLOAD_ID = Pattern.compile("(?:^|&)upload_id=(\\d+)");

	/** When not 0, every request is answered with this HTTP status, as when the service refuses. */
	public volatile int refuseWith;

	private final HttpServer server;
	private final File dir;
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private int sessionCount;

	private static class Session {
		final byte[] metadata;
		final ByteArrayOutputStream clip = new ByteArrayOutputStream();

		Session(byte[] metadata) {
			this.metadata = metadata;
		}
	}

	public static void main(String[] args) throws IOException {
		UploadServer server = new UploadServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
				new File(args.length > 1 ? args[1] : "uploads"));
		System.out.println("YouTube upload stand-in: -Dcaroo.youtube.url=" + server.rootUrl());
	}

	/** Serves on the loopback address (port 0 takes a free one) and stores the uploads in dir. */
	public UploadServer(int port, File dir) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public String rootUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		byte[] body = ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(in) : in).readAllBytes();
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (refuseWith != 0) {
			answerError(exchange, refuseWith, "refused");
			return;
		}
		if (authorization == null || !authorization.startsWith("Bearer ")) {
			answerError(exchange, 401, "Login Required");
			return;
		}
		String query = exchange.getRequestURI().getRawQuery();
		Matcher id = UPLOAD_ID.matcher(query == null ? "" : query);
		String uploadId = id.find() ? id.group(1) : null;
		if (exchange.getRequestMethod().equals("POST") && uploadId == null) {
			uploadId = String.valueOf(++sessionCount);
			sessions.put(uploadId, new Session(body));
			exchange.getResponseHeaders().set("Location",
					rootUrl() + PATH.substring(1) + "?uploadType=resumable&upload_id=" + uploadId);
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		Session session = uploadId == null ? null : sessions.get(uploadId);
		String range = exchange.getRequestHeaders().getFirst("Content-Range");
		Matcher chunk = CONTENT_RANGE.matcher(range == null ? "" : range);
		if (!exchange.getRequestMethod().equals("PUT") || session == null || !chunk.matches()) {
			answerError(exchange, 404, "Not Found");
			return;
		}
		if (chunk.group(1) != null && Long.parseLong(chunk.group(1)) == session.clip.size()) {
			session.clip.write(body);
		}
		int held = session.clip.size();
		if (chunk.group(2).equals("*") || held < Long.parseLong(chunk.group(2))) {
			if (held > 0) {
				exchange.getResponseHeaders().set("Range", "bytes=0-" + (held - 1));
			}
			exchange.sendResponseHeaders(308, -1);
			return;
		}
		byte[] clip = session.clip.toByteArray();
		JsonObject video = JsonParser.parseString(new String(session.metadata, StandardCharsets.UTF_8))
				.getAsJsonObject();
		video.addProperty("kind", "youtube#video");
		video.addProperty("id", videoId(session.metadata, clip));
		byte[] json = video.toString().getBytes(StandardCharsets.UTF_8);
		Files.write(new File(dir, video.get("id").getAsString()).toPath(), clip);
		Files.write(new File(dir, video.get("id").getAsString() + ".json").toPath(), json);
		sessions.remove(uploadId);
		answer(exchange, 200, json);
	}

	private static String videoId(byte[] metadata, byte[] clip) {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(metadata);
			return Base64.getUrlEncoder().encodeToString(sha.digest(clip)).substring(0, 11);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void answerError(HttpExchange exchange, int status, String message) throws IOException {
		answer(exchange, status, ("{\"error\":{\"code\":" + status + ",\"message\":\"" + message + "\"}}")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, byte[] json) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, json.length);
		exchange.getResponseBody().write(json);
	}
}
