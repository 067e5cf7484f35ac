/*
 * Stand-in for the DTC description server (webapi/getDTC_Description.php) that
 * com.torvivio.app.caroo.activity.DtcDescriptionFetcher (and DtcLoaderThread, its name on the
 * driving detail screen) asks. It answers the same form POST (manufacturer, dtc) with the JSON the
 * fetcher reads, {"type": ..., "desc": ...}, computed from the code: its letter gives the system
 * (P powertrain, C chassis, B body, U network), its first digit whether the code is generic (SAE
 * J2012) or manufacturer specific, and the text is the generic one in generic_dtc.txt beside this
 * file, or for a powertrain code not listed there the area its third character names. A code that
 * is not of the form letter and four hex digits gets HTTP 400.
 *
 * Run it:  mvn -q compile exec:java -Dexec.mainClass=diag.DtcServer -Dexec.args=8091
 * and point the app at it with the system property
 *          -Dcaroo.dtc.url=http://127.0.0.1:8091/webapi/getDTC_Description.php
 */
package diag;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DtcServer {
	public static final String PATH = "/webapi/getDTC_Description.php";

	private static final String SYSTEMS = "PCBU";
	private static final String[] SYSTEM_NAMES = { "Powertrain", "Chassis", "Body", "Network" };
	/** The area of a powertrain code, by its third character (0-F). */
	private static final String[] POWERTRAIN_AREAS = {
			"Fuel and air metering and auxiliary emission controls", "Fuel and air metering",
			"Fuel and air metering (injector circuit)", "Ignition system or misfire",
			"Auxiliary emission controls", "Vehicle speed control, idle control and auxiliary inputs",
			"Computer output circuit", "Transmission", "Transmission", "Transmission",
			"Hybrid propulsion", "Hybrid propulsion", "Hybrid propulsion", "", "", "" };

	private static Map<String, String> texts;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("DTC server stand-in: -Dcaroo.dtc.url=http://127.0.0.1:"
				+ server.getAddress().getPort() + PATH);
	}

	/** Serves on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String json = answer(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				byte[] body = (json != null ? json : "{\"error\":\"invalid dtc\"}").getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(json != null ? 200 : 400, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** The reply to a form body, or null when it holds no valid code. */
	static String answer(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String code = params.containsKey("dtc") ? params.get("dtc").trim().toUpperCase(Locale.US) : "";
		if (!code.matches("[PCBU][0-3][0-9A-F]{3}")) {
			return null;
		}
		int system = SYSTEMS.indexOf(code.charAt(0));
		char digit = code.charAt(1);
		String kind;
		if (system == 0) {
			// P0, P2 and P34-P39 are SAE's; P1 and P30-P33 the manufacturer's
			kind = digit == '0' || digit == '2' || (digit == '3' && code.charAt(2) >= '4')
					? "generic" : "manufacturer specific";
		} else {
			// C0/B0/U0 are SAE's, 1 and 2 the manufacturer's, 3 reserved
			kind = digit == '0' ? "generic" : digit == '3' ? "reserved" : "manufacturer specific";
		}
		String desc = texts().get(code);
		if (desc == null) {
			desc = system == 0 ? POWERTRAIN_AREAS[Character.digit(code.charAt(2), 16)] : "";
		}
		return "{\"type\":\"" + escape(SYSTEM_NAMES[system] + " - " + kind) + "\",\"desc\":\""
				+ escape(desc) + "\"}";
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static synchronized Map<String, String> texts() throws IOException {
		if (texts == null) {
			Map<String, String> read = new HashMap<String, String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					DtcServer.class.getResourceAsStream("generic_dtc.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int tab = line.indexOf('\t');
					if (!line.startsWith("#") && tab > 0) {
						read.put(line.substring(0, tab), line.substring(tab + 1));
					}
				}
			} finally {
				reader.close();
			}
			texts = read;
		}
		return texts;
	}
}
