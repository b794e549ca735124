/*
 * Stand-in for the app's content server (test scope): the /baby/game.php API that RequestBuilder,
 * PlayLogger and the feedback screen call (config, home / category / recommend lists, play log,
 * feedback) and the video files, cover images and web pages its items link to. Replies are computed
 * from each request and catalogue.json (next to this class); video bytes are synthesised from the id.
 */
package com.melnodex.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {

	private final JSONObject data;
	private final Map<Integer, JSONObject> videos = new HashMap<>();
	private final List<String> feedbacks = new CopyOnWriteArrayList<>();
	private final List<String> playLogs = new CopyOnWriteArrayList<>();
	private final AtomicInteger requests = new AtomicInteger();
	private final AtomicInteger failures = new AtomicInteger();
	private HttpServer server;

	public ContentServer() throws IOException {
		try (InputStream in = ContentServer.class.getResourceAsStream("catalogue.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			JSONArray cats = data.getJSONArray("categories");
			for (int i = 0; i < cats.length(); i++) {
				JSONArray list = cats.getJSONObject(i).getJSONArray("videos");
				for (int j = 0; j < list.length(); j++) {
					videos.put(list.getJSONObject(j).getInt("id"), list.getJSONObject(j));
				}
			}
		} catch (Exception e) {
			throw new IOException("catalogue.json", e);
		}
	}

	/** Binds 127.0.0.1 on a free port; returns the base URL, e.g. "http://127.0.0.1:40123". */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Bodies (JSON text) of the act=feedback posts received. */
	public List<String> feedbacks() {
		return feedbacks;
	}

	/** Decoded query strings of the act=playlog requests received. */
	public List<String> playLogs() {
		return playLogs;
	}

	/** All API requests (/baby/game.php) received, failed ones included. */
	public int requestCount() {
		return requests.get();
	}

	/** The next count API requests are answered with HTTP 500. */
	public void failNext(int count) {
		failures.set(count);
	}

	/** The object served for act=getconf; tests may change it. */
	public JSONObject config() {
		return data.optJSONObject("config");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			boolean api = path.equals("/baby/game.php");
			if (api) {
				requests.incrementAndGet();
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
			int id = path.matches("/(video|img|page)/\\d+\\.\\w+") ? Integer.parseInt(path.replaceAll(".*/|\\..*", "")) : 0;
			if (api && failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
				reply(ex, 500, "text/plain", new byte[0]);
			} else if (api) {
				api(ex, base);
			} else if (path.startsWith("/video/") && videos.containsKey(id)) {
				video(ex, id, videos.get(id).optInt("size"));
			} else if (path.startsWith("/img/") && id > 0) {
				reply(ex, 200, "image/png", image(id));
			} else if (path.startsWith("/page/") && videos.containsKey(id)) {
				String html = "<html><body><h1>" + videos.get(id).getString("name") + "</h1></body></html>";
				reply(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", new byte[0]);
			}
		} catch (IOException e) {
			// the client went away
		} catch (JSONException e) {
			reply(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, String base) throws IOException, JSONException {
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String act = String.valueOf(q.get("act"));
		JSONObject out = new JSONObject();
		switch (act) {
		case "getconf":
			out = config();
			break;
		case "getshome":
		case "getslistv2":
			int rid = act.equals("getshome") ? 0 : num(q, "rid", 0);
			int pg = num(q, "pg", 0), ps = num(q, "ps", 30);
			JSONArray all = rid == 0 ? data.getJSONArray("home") : category(rid);
			JSONArray list = new JSONArray();
			for (int i = pg * ps; i < Math.min(all.length(), (pg + 1) * ps); i++) {
				list.put(item(all.get(i), base));
			}
			JSONArray nav = new JSONArray();
			JSONArray cats = data.getJSONArray("categories");
			for (int i = 0; i < cats.length(); i++) {
				int pid = cats.getJSONObject(i).getInt("id");
				nav.put(new JSONObject().put("id", pid).put("name", cats.getJSONObject(i).getString("name"))
						.put("img", base + "/img/" + pid + ".png"));
			}
			out.put("curpid", rid).put("hasmore", (pg + 1) * ps < all.length() ? 1 : 0).put("nav", nav).put("list", list);
			break;
		case "getvideorec":
			JSONArray rec = data.getJSONArray("recommend");
			JSONArray items = new JSONArray();
			for (int i = 0; i < rec.length(); i++) {
				items.put(item(rec.get(i), base));
			}
			out.put("list", items);
			break;
		case "feedback":
			feedbacks.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			break;
		case "playlog":
			playLogs.add(ex.getRequestURI().getQuery());
			break;
		default:
			reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		reply(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONArray category(int pid) throws JSONException {
		JSONArray cats = data.getJSONArray("categories");
		for (int i = 0; i < cats.length(); i++) {
			if (cats.getJSONObject(i).getInt("id") == pid) {
				return cats.getJSONObject(i).getJSONArray("videos");
			}
		}
		return new JSONArray();
	}

	/** A catalogue entry (or the id of a catalogue video) in the form the app's parser reads. */
	private JSONObject item(Object entry, String base) throws JSONException {
		JSONObject v = entry instanceof JSONObject ? (JSONObject) entry : videos.get(((Number) entry).intValue());
		int id = v.getInt("id");
		String type = v.optString("restype", "melnodex");
		String url = type.equals("youku") ? v.getString("vid")
				: base + (type.equals("iqiyi") ? "/page/" + id + ".html" : "/video/" + id + ".mp4");
		return new JSONObject().put("id", id).put("name", v.getString("name")).put("restype", type)
				.put("url", url).put("img", base + "/img/" + id + ".png").put("vip", v.optInt("vip"))
				.put("filesize", v.optInt("size")).put("duration", v.optInt("duration")).put("pkg", v.optString("pkg"));
	}

	private static void video(HttpExchange ex, int id, long size) throws IOException {
		long from = 0, to = size - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", 2);
			from = Long.parseLong(r[0].trim());
			to = r[1].trim().isEmpty() ? to : Math.min(to, Long.parseLong(r[1].trim()));
			code = 206;
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				reply(ex, 416, "text/plain", new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		byte[] body = new byte[(int) (to - from + 1)];
		for (int i = 0; i < body.length; i++) {
			body[i] = videoByte(id, from + i);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		reply(ex, code, "video/mp4", body);
	}

	/** Byte pos of video id's file. */
	private static byte videoByte(int id, long pos) {
		return (byte) (pos * 31 + id * 17 + (pos >>> 9));
	}

	/** A 32x32 PNG in a colour derived from the id. */
	private static byte[] image(int id) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 32 * 32; i++) {
			img.setRGB(i % 32, i / 32, id * 0x9E3779 & 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
