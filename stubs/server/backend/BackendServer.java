// Stand-in for the backend servers that the code names (channel.example, resource.example,
// feedback.example, search.livetv.example) and for the image host in their data: one small HTTP
// server on 127.0.0.1:80 that answers from stubs/server/data.json; stubs/hosts points the names
// here.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

	private static BackendServer server;

	private final JSONObject data;
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	/** Starts the server once for this JVM; later calls return the running one. */
	public static synchronized BackendServer start() throws Exception {
		if (server == null) {
			server = new BackendServer(new File("stubs/server/data.json"));
		}
		return server;
	}

	private BackendServer(File dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The feedback forms received so far, each as its fields. */
	public List<Map<String, String>> getFeedback() {
		synchronized (feedback) {
			return new ArrayList<Map<String, String>>(feedback);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		try {
			if (path.equals("/service/getChannelOnline.do")) {
				body = utf8(liveList(intParam(query, "s", 0), intParam(query, "n", Integer.MAX_VALUE)));
			} else if (path.equals("/channellist")) {
				body = utf8(data.getJSONArray("channels").toString());
			} else if (path.equals("/search")) {
				body = utf8(search(query.containsKey("q") ? query.get("q") : ""));
			} else if (path.equals("/android/update.php")) {
				body = utf8(updateInfo());
				type = "text/xml; charset=utf-8";
			} else if (path.equals(new URL(data.getJSONObject("update").getString("url")).getPath())) {
				body = apk();
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/datamonitor/feedbackUpdate") && exchange.getRequestMethod().equals("POST")) {
				body = utf8(receiveFeedback(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else if (path.endsWith("/snapshot.jpg") || path.endsWith("/snapshot-wide.jpg")) {
				body = image(path);
				type = "image/png";
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Every partner channel, and the live channels from s, n of them. */
	private String liveList(int s, int n) throws Exception {
		JSONArray original = data.getJSONArray("original");
		JSONArray page = new JSONArray();
		for (int i = Math.max(s, 0); i < original.length() && page.length() < n; i++) {
			page.put(original.get(i));
		}
		JSONObject list = new JSONObject();
		list.put("special", data.getJSONArray("special"));
		list.put("original", page);
		return list.toString();
	}

	/** Partner and live channels whose name holds q, with the match marked in red. */
	private String search(String q) throws Exception {
		JSONArray results = new JSONArray();
		for (JSONObject channel : channels()) {
			String name = channel.getString("cname");
			if (!q.isEmpty() && name.contains(q)) {
				JSONObject result = new JSONObject();
				result.put("id", channel.getString("_id"));
				result.put("cname", name.replace(q, "<font color='red'>" + q + "</font>"));
				result.put("imageUrl", channel.getString("imageUrl"));
				results.put(result);
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("total", results.length());
		answer.put("results", results);
		return answer.toString();
	}

	private String updateInfo() throws Exception {
		JSONObject update = data.getJSONObject("update");
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + xml(update.getString("version"))
				+ "</version><url>" + xml(update.getString("url")) + "</url><description>"
				+ xml(update.getString("description")) + "</description></update>";
	}

	/** A package that names the version it brings. */
	private byte[] apk() throws Exception {
		// The reply is a zip holding only version.txt, with none of the manifest and compiled code
		// that Android needs in a package, so unlike a real update package it cannot be installed.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(utf8(data.getJSONObject("update").getString("version")));
		zip.close();
		return bytes.toByteArray();
	}

	private String receiveFeedback(String body) {
		Map<String, String> fields = form(body);
		synchronized (feedback) {
			feedback.add(fields);
		}
		System.out.println("feedback received: " + fields);
		return "{\"result\":\"ok\"}";
	}

	/** A thumbnail for a channel in the data, in a colour of its own; wide ones are 16:9. */
	private byte[] image(String path) throws Exception {
		for (JSONObject channel : channels()) {
			if (path.replace("snapshot-wide.jpg", "snapshot.jpg").equals(new URL(channel.getString("imageUrl")).getPath())) {
				BufferedImage img = new BufferedImage(path.endsWith("-wide.jpg") ? 160 : 120, 90, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.getHSBColor((channel.getString("_id").hashCode() & 0xff) / 255f, 0.6f, 0.8f));
				g.fillRect(0, 0, img.getWidth(), img.getHeight());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				return out.toByteArray();
			}
		}
		return null;
	}

	/** The partner channels, then the live channels. */
	private List<JSONObject> channels() throws Exception {
		List<JSONObject> channels = new ArrayList<JSONObject>();
		for (String key : new String[] {"special", "original"}) {
			JSONArray list = data.getJSONArray(key);
			for (int i = 0; i < list.length(); i++) {
				channels.add(list.getJSONObject(i));
			}
		}
		return channels;
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static int intParam(Map<String, String> query, String name, int otherwise) {
		return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}

	private static byte[] utf8(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}
}
