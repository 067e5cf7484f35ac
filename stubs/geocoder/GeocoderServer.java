/*
 * Stand-in for the HTTP geocoding service (maps/api/geocode/json) that
 * com.torvivio.lib.device.AddressLookupThread asks when Android's Geocoder has no address. It
 * answers GET /maps/api/geocode/json?latlng=LAT,LNG&language=LANG with the JSON the thread reads,
 * computed from the coordinate: results[0].formatted_address is the coordinate's Open Location
 * Code and the name, in the language asked for, of the country that holds it (from the borders
 * that reverse-country-code carries); status ZERO_RESULTS where no country holds it.
 *
 * Run it:  mvn -q compile exec:java -Dexec.mainClass=geocoder.GeocoderServer -Dexec.args=8089
 * and point the app at it with the system property
 *          -Dcaroo.geocoder.url=http://127.0.0.1:8089/maps/api/geocode/json
 */
package geocoder;

import com.google.openlocationcode.OpenLocationCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import uk.recurse.geocoding.reverse.Country;
import uk.recurse.geocoding.reverse.ReverseGeocoder;

public class GeocoderServer {
	public static final String PATH = "/maps/api/geocode/json";

	private static ReverseGeocoder countries;

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("geocoder stand-in: -Dcaroo.geocoder.url=http://127.0.0.1:"
				+ server.getAddress().getPort() + PATH);
	}

	/** Serves on the loopback address; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body = answer(exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	static String answer(String query) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		double lat;
		double lng;
		try {
			String[] latlng = params.get("latlng").split(",");
			lat = Double.parseDouble(latlng[0]);
			lng = Double.parseDouble(latlng[1]);
		} catch (RuntimeException e) {
			return "{\"results\":[],\"status\":\"INVALID_REQUEST\"}";
		}
		Optional<Country> country = countries().getCountry(lat, lng);
		if (!country.isPresent()) {
			return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
		}
		String language = params.containsKey("language") ? params.get("language") : "en";
		String name = new Locale("", country.get().iso()).getDisplayCountry(new Locale(language));
		String address = OpenLocationCode.encode(lat, lng) + ", " + name;
		return "{\"results\":[{\"formatted_address\":\""
				+ address.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}],\"status\":\"OK\"}";
	}

	private static synchronized ReverseGeocoder countries() {
		if (countries == null) {
			countries = new ReverseGeocoder();
		}
		return countries;
	}
}
