package com.belvilor.android.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.regex.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

/**
 * Stand-in for the Waqu servers (the *.example hosts of config/WaquAPI and of the call sites) and for the outside sites
 * the resolvers in framework/parser call (www.flvcd.com, www.flvxz.com, data.video.qiyi.com, v.youku.com, www.tudou.com,
 * vr.tudou.com). stubs/hosts maps all those names to 127.0.0.1; this server listens on 127.0.0.1:80 and routes by path
 * only (the endpoints of the app's code). Answers are worked out from stubs/server/catalogue.json (read from the working
 * directory, the project root) and the request. Video files are http://media.example/media/&lt;wid&gt;.&lt;i&gt;.mp4.
 * The Waqu parse page (WaquParser): GET http://appserver.example/m/and/parse.php?url=&lt;video url, encoded&gt; answers
 * {"wid":"…","urls":["…",…]} (empty urls if unknown). It answers only videos whose page is on www.appserver.example,
 * which flvcd/flvxz here cannot resolve.
 * Tests: start() (idempotent), received(path), setStatus(path, code), reset().
 */
public final class WaquServer {

	static final String MEDIA = "http://media.example/media/", THUMBS = "http://img.videosite.example/thumbnails/";
	static final String QIYI = "http://data.video.qiyi.com/", OWN = "www.appserver.example/";
	/** Robolectric loads a copy of this class per sandbox: every copy hands over to the system class loader's one. */
	private static final Class<?> HOME = home();
	private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();
	private static final Map<String, Integer> STATUS = new ConcurrentHashMap<>();
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	private static JsonObject cat;
	private static final List<JsonObject> videos = new ArrayList<>(); // DESC by id
	private static final Map<String, JsonObject> byWid = new HashMap<>(), channels = new LinkedHashMap<>();

	public static void main(String[] args) {
		start();
		System.out.println("Waqu stand-in server on 127.0.0.1:80 (" + videos.size() + " videos)");
	}

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (HOME != WaquServer.class) {
			there("start");
			return;
		}
		if (server != null) {
			return;
		}
		try {
			if (cat == null) {
				load();
			}
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			s.createContext("/", WaquServer::handle);
			s.setExecutor(Executors.newFixedThreadPool(6, r -> {
				Thread t = new Thread(r, "waqu-stub");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot start on 127.0.0.1:80", e);
		}
	}

	/** The parameters (query and form/multipart body) of each request that arrived on path, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Map<String, String>> received(String path) {
		if (HOME != WaquServer.class) {
			return (List<Map<String, String>>) there("received", path);
		}
		List<Map<String, String>> l = RECEIVED.get(path);
		if (l == null) {
			return new ArrayList<>();
		}
		synchronized (l) {
			return new ArrayList<>(l);
		}
	}

	/** Makes path answer status with an empty body; 200 gives back the normal answer. */
	public static void setStatus(String path, int status) {
		if (HOME != WaquServer.class) {
			there("setStatus", path, status);
		} else if (status == 200) {
			STATUS.remove(path);
		} else {
			STATUS.put(path, status);
		}
	}

	/** Forgets the received requests and the set statuses. */
	public static void reset() {
		if (HOME != WaquServer.class) {
			there("reset");
			return;
		}
		RECEIVED.clear();
		STATUS.clear();
	}

	private static Class<?> home() {
		try {
			return Class.forName(WaquServer.class.getName(), false, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException | LinkageError e) {
			return WaquServer.class;
		}
	}

	private static Object there(String name, Object... args) {
		try {
			for (Method m : HOME.getMethods()) {
				if (m.getName().equals(name)) {
					return m.invoke(null, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void load() throws IOException {
		cat = JsonParser.parseString(Files.readString(Paths.get("stubs/server/catalogue.json"))).getAsJsonObject();
		for (JsonElement e : cat.getAsJsonArray("channels")) {
			JsonObject c = e.getAsJsonObject();
			channels.put(c.get("wid").getAsString(), c);
			c.addProperty("videoCount", 0);
		}
		for (JsonElement e : cat.getAsJsonArray("videos")) {
			JsonObject v = e.getAsJsonObject();
			videos.add(v);
			byWid.put(wid(v), v);
			for (JsonElement c : v.getAsJsonArray("channels")) {
				JsonObject ch = channels.get(c.getAsString());
				ch.addProperty("videoCount", ch.get("videoCount").getAsInt() + 1);
			}
		}
		videos.sort((a, b) -> Long.compare(id(b), id(a)));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			RECEIVED.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(p);
			Integer status = STATUS.get(path);
			if (status != null) {
				send(ex, status, null, new byte[0]);
			} else {
				route(ex, path, p);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, null, new byte[0]);
		} finally {
			ex.close();
		}
	}

	private static void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		Matcher m;
		if (path.equals("/m/and/mycat.json")) {
			JsonObject o = new JsonObject();
			o.add("categoryList", cat.get("categories"));
			json(ex, o);
		} else if (path.matches("/m/and/(nv|pv|td)\\.json")) {
			feed(ex, path, p);
		} else if ((m = match("/m/and/cat/([^/]+)\\.json", path)) != null) {
			String w = m.group(1);
			json(ex, page(filter(v -> v.get("category").getAsString().equals(w)), p));
		} else if ((m = match("/m/and/c/([^/]+)\\.json", path)) != null) {
			String w = m.group(1);
			json(ex, page(filter(v -> chans(v).contains(w)), p));
		} else if (path.equals("/m/and/vrv.json")) {
			JsonObject me = byWid.get(p.get("vid"));
			List<JsonObject> l = filter(v -> me != null && v != me && !Collections.disjoint(chans(v), chans(me)));
			JsonObject o = list(l.subList(0, Math.min(num(p.get("size"), 10), l.size())));
			o.addProperty("currentPage", 1);
			json(ex, o);
		} else if (path.equals("/m/and/s.json")) {
			String q = p.getOrDefault("q", "").trim();
			JsonObject o = page(filter(v -> !q.isEmpty() && hit(v.get("title").getAsString(), q)), p);
			o.addProperty("query", q);
			o.addProperty("success", "true");
			json(ex, o);
		} else if (path.equals("/m/and/ss.json")) {
			String q = p.getOrDefault("q", "").trim();
			Set<String> s = new LinkedHashSet<>();
			for (JsonElement h : cat.getAsJsonArray("hot")) {
				if (!q.isEmpty() && hit(h.getAsString(), q)) {
					s.add(h.getAsString());
				}
			}
			for (JsonObject v : filter(v -> !q.isEmpty() && hit(v.get("title").getAsString(), q))) {
				s.add(v.get("title").getAsString());
			}
			JsonObject o = new JsonObject();
			o.add("suggestion", GSON.toJsonTree(new ArrayList<>(s).subList(0, Math.min(10, s.size()))));
			json(ex, o);
		} else if (path.equals("/m/and/hq.json")) {
			JsonObject words = new JsonObject(), o = new JsonObject();
			for (JsonElement h : cat.getAsJsonArray("hot")) {
				words.addProperty(h.getAsString(), String.valueOf(filter(v -> hit(v.get("title").getAsString(), h.getAsString())).size()));
			}
			o.add("queryList", words);
			json(ex, o);
		} else if (path.matches("/m/(feedback|correcerror|log|err)|/m/and/testingCategories\\.json")) {
			json(ex, JsonParser.parseString("{\"status\":0}"));
		} else if (path.matches("/m/and/v/[^/]+/push\\.json")) {
			byte[] b = "{}".getBytes(StandardCharsets.UTF_8);
			if (String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
				ByteArrayOutputStream o = new ByteArrayOutputStream();
				try (GZIPOutputStream z = new GZIPOutputStream(o)) {
					z.write(b);
				}
				b = o.toByteArray();
				ex.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			send(ex, 200, "application/json; charset=utf-8", b);
		} else if (path.matches("/m/and/v/[^/]+/vshare") && byWid.containsKey(p.get("vid"))) {
			JsonObject v = byWid.get(p.get("vid"));
			html(ex, "<html><head><title>" + v.get("title").getAsString() + "</title></head><body><img src=\"" + thumb(wid(v))
					+ "\"/><a href=\"" + v.get("url").getAsString() + "\">" + v.get("title").getAsString() + "</a></body></html>");
		} else if ((m = match("/static/m/and/update/([^/]+)\\.json", path)) != null) {
			JsonObject soft = cat.getAsJsonObject("update").deepCopy(), o = new JsonObject();
			soft.addProperty("url", "http://stat.appserver.example/static/m/and/apks/" + m.group(1) + "-" + soft.get("version") + ".apk");
			o.add("soft", soft);
			json(ex, o);
		} else if ((m = match("/static/m/and/apks/([^/]+)\\.apk", path)) != null) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(o)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write(("<manifest package=\"com.belvilor.android\" versionCode=\"" + cat.getAsJsonObject("update").get("version")
						+ "\" apk=\"" + m.group(1) + "\"/>").getBytes(StandardCharsets.UTF_8));
			}
			send(ex, 200, "application/vnd.android.package-archive", o.toByteArray());
		} else if ((m = match("/thumbnails/.*/([^/]+)\\.jpg", path)) != null && byWid.containsKey(m.group(1))) {
			send(ex, 200, "image/jpeg", jpeg(m.group(1)));
		} else if ((m = match("/media/([^/.]+)\\.(\\d+)\\.mp4", path)) != null && seg(m.group(1), m.group(2))) {
			send(ex, 200, "video/mp4", media(m.group(1), Integer.parseInt(m.group(2))));
		} else if (path.equals("/m/and/parse.php")) {
			JsonObject v = byUrl(after(ex, "url=")), o = new JsonObject();
			o.addProperty("wid", v == null ? "" : wid(v));
			o.add("urls", GSON.toJsonTree(v == null ? new ArrayList<String>() : segs(v)));
			json(ex, o);
		} else if (path.equals("/parse.php")) { // www.flvcd.com
			StringBuilder sb = new StringBuilder("<html><body>\n");
			JsonObject v = outside(byUrl(after(ex, "kw=")));
			for (String u : v == null ? new ArrayList<String>() : segs(v)) {
				sb.append("<a href=\"").append(u).append("\" target=\"_blank\" class=\"link\" onclick=\"_alert();return false;\">").append(u).append("</a>\n");
			}
			html(ex, sb.append("</body></html>").toString());
		} else if (path.equals("/getFlv.php")) { // www.flvxz.com
			JsonObject v = outside(byUrl(after(ex, "url=")));
			if (v != null && v.get("url").getAsString().contains("iqiyi.com")) { // answered later through getScript
				html(ex, "<html><body>结果稍后出现...<script>var vids=new Array(\"" + id(v)
						+ "\");$.getScript(\"http://www.flvxz.com/getScript.php?vid=\"+vids[0]);</script></body></html>");
			} else {
				html(ex, flvxz(v));
			}
		} else if (path.equals("/getScript.php")) {
			html(ex, flvxz(filter(v -> String.valueOf(id(v)).equals(p.get("vid"))).stream().findFirst().orElse(null)));
		} else if ((m = match("/vs/([^/]+)\\.json", path)) != null && byWid.containsKey(m.group(1))) { // pps stream list
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count(byWid.get(m.group(1))); i++) {
				sb.append(i == 0 ? "" : ",").append("{\"l\":\"\\/v0\\/").append(m.group(1)).append("\\/").append(i).append(".f4v\",\"b\":")
						.append(media(m.group(1), i).length).append("}");
			}
			send(ex, 200, "application/json; charset=utf-8", ("{\"code\":\"A000000\",\"data\":{\"vid\":\"" + m.group(1)
					+ "\",\"vs\":[{\"bid\":2,\"scrsz\":\"640x360\",\"fs\":[" + sb + "]}]}}").getBytes(StandardCharsets.UTF_8));
		} else if ((m = match("/v0/([^/]+)/(\\d+)\\.ts", path)) != null && seg(m.group(1), m.group(2))) { // data.video.qiyi.com
			ex.getResponseHeaders().set("Location", QIYI + "v0/" + m.group(1) + "/" + m.group(2) + ".ts?key=" + key(m.group(1), m.group(2)) + "&src=stub");
			send(ex, 302, null, new byte[0]);
		} else if ((m = match("/videos/v0/([^/]+)/(\\d+)\\.f4v", path)) != null && seg(m.group(1), m.group(2))
				&& key(m.group(1), m.group(2)).equals(p.get("key"))) {
			send(ex, 200, "video/x-f4v", media(m.group(1), Integer.parseInt(m.group(2))));
		} else if ((m = match("/player/getRealM3U8/vid/([^/]+)/type/mp4/v\\.m3u8", path)) != null && byWid.containsKey(m.group(1))) {
			m3u8(ex, byWid.get(m.group(1)));
		} else if ((m = match("/programs/view/([^/]+)/?", path)) != null && byWid.containsKey(m.group(1))) { // tudou page
			JsonObject v = byWid.get(m.group(1));
			html(ex, "<html><head><title>" + v.get("title").getAsString() + "</title><script>\nvar pageConfig = {\n iid: " + id(v)
					+ ",\n mp4segs: '" + count(v) + "'\n};\n</script></head><body></body></html>");
		} else if (path.equals("/v2proxy/v2") && !filter(v -> String.valueOf(id(v)).equals(p.get("it"))).isEmpty()) {
			m3u8(ex, filter(v -> String.valueOf(id(v)).equals(p.get("it"))).get(0));
		} else if (path.endsWith(".json")) { // endpoints no caller reads (forad, app_recommend, umi)
			json(ex, new JsonObject());
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** nv.json (newest first), pv.json (id &lt; fk), td.json (0流量 videos not in nlv_wid); nv/td also give newKeys for nlv_wid. */
	private static void feed(HttpExchange ex, String path, Map<String, String> p) throws IOException {
		long fk = p.containsKey("fk") ? Long.parseLong(p.get("fk").trim()) : Long.MAX_VALUE;
		boolean td = path.endsWith("td.json");
		Set<String> seen = new LinkedHashSet<>(Arrays.asList(p.getOrDefault("nlv_wid", "").split(",")));
		seen.remove("");
		List<JsonObject> l = filter(v -> id(v) < fk && (!td || v.has("zerom") && v.get("zerom").getAsBoolean() && !seen.contains(wid(v))));
		int size = Math.max(1, num(p.get("size"), 10));
		JsonObject o = list(l.subList(0, Math.min(size, l.size())));
		o.addProperty("currentPage", td ? 1 : (videos.size() - l.size()) / size + 1);
		if (!path.endsWith("pv.json") && !seen.isEmpty()) {
			JsonObject keys = new JsonObject();
			for (String w : seen) {
				if (byWid.containsKey(w)) {
					keys.addProperty(w, String.valueOf(id(byWid.get(w))));
				}
			}
			o.add("newKeys", keys);
		}
		json(ex, o);
	}

	private static JsonObject page(List<JsonObject> l, Map<String, String> p) {
		int size = Math.max(1, num(p.get("size"), 10)), page = Math.max(1, num(p.get("page"), 1));
		int from = Math.min(l.size(), (page - 1) * size);
		JsonObject o = list(l.subList(from, Math.min(l.size(), from + size)));
		o.addProperty("currentPage", page);
		o.addProperty("totalPage", (l.size() + size - 1) / size);
		return o;
	}

	/** {"videoList":[…]}: each video as the client binds it, with its Channel objects and tags. */
	private static JsonObject list(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject v : l) {
			JsonObject o = v.deepCopy();
			o.remove("category");
			o.remove("zerom");
			o.remove("segments");
			JsonArray cs = new JsonArray();
			for (String w : chans(v)) {
				cs.add(channels.get(w));
			}
			o.add("channels", cs);
			o.addProperty("tags", String.join(",", chans(v)));
			o.addProperty("channelWid", cs.get(0).getAsJsonObject().get("wid").getAsString());
			o.addProperty("channelName", cs.get(0).getAsJsonObject().get("name").getAsString());
			if (!o.has("imgUrl")) {
				o.addProperty("imgUrl", thumb(wid(v)));
			}
			a.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("videoList", a);
		return o;
	}

	private static String flvxz(JsonObject v) {
		StringBuilder sb = new StringBuilder("<html><body>");
		if (v == null) {
			return sb.append("无法解析该地址</body></html>").toString();
		}
		List<String> urls = v.get("url").getAsString().matches(".*pps\\.(tv|com).*")
				? Collections.singletonList("http://www.pps.tv/vs/" + wid(v) + ".json") : segs(v);
		sb.append("<div>[标清]");
		for (int i = 0; i < urls.size(); i++) {
			sb.append("<a href=\"").append(urls.get(i).replace("&", "&amp;")).append("\" target=\"_blank\">").append(i + 1).append("</a> ");
		}
		return sb.append("notify_finish</div></body></html>").toString();
	}

	private static void m3u8(HttpExchange ex, JsonObject v) throws IOException {
		List<String> s = segs(v);
		long d = Math.max(1, v.get("duration").getAsLong() / s.size());
		StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + d + "\n");
		for (String u : s) {
			sb.append("#EXTINF:").append(d).append(",\n").append(u).append('\n');
		}
		send(ex, 200, "application/vnd.apple.mpegurl", sb.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Deterministic bytes of segment i: an mp4 ftyp box, then a free box of pseudo-random bytes, 3 to 5 KB. */
	static byte[] media(String wid, int i) {
		Random r = new Random((wid + "." + i).hashCode() * 0x9E3779B97F4A7C15L);
		byte[] b = new byte[3072 + r.nextInt(2048)];
		r.nextBytes(b);
		ByteBuffer.wrap(b).putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512)
				.put("isommp41".getBytes(StandardCharsets.US_ASCII)).putInt(b.length - 24).put("free".getBytes(StandardCharsets.US_ASCII));
		return b;
	}

	private static byte[] jpeg(String wid) throws IOException {
		BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
		int c = wid.hashCode() & 0xffffff;
		for (int y = 0; y < 90; y++) {
			for (int x = 0; x < 160; x++) {
				img.setRGB(x, y, x < 16 || y > 74 ? 0x202020 : c);
			}
		}
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", o);
		return o.toByteArray();
	}

	private static List<String> segs(JsonObject v) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(v); i++) {
			l.add(MEDIA + wid(v) + "." + i + ".mp4");
		}
		return l;
	}

	private static int count(JsonObject v) { return v.has("segments") ? v.get("segments").getAsInt() : 1; }

	private static boolean seg(String wid, String i) {
		return byWid.containsKey(wid) && Integer.parseInt(i) < count(byWid.get(wid));
	}

	private static String key(String wid, String i) {
		return Integer.toHexString((wid + "/" + i).hashCode());
	}

	private static String thumb(String w) {
		return THUMBS + w.substring(0, 2) + "/" + w.substring(2, 4) + "/" + w.substring(4, 7) + "/" + w + ".jpg";
	}

	/** flvcd and flvxz know the outside sites only, not pages on the vendor's own host. */
	private static JsonObject outside(JsonObject v) {
		return v == null || v.get("url").getAsString().contains(OWN) ? null : v;
	}

	private static JsonObject byUrl(String u) {
		for (JsonObject v : videos) {
			String vu = v.get("url").getAsString();
			if (vu.equals(u) || vu.equals(URLDecoder.decode(u, StandardCharsets.UTF_8))) {
				return v;
			}
		}
		return null;
	}

	/** Everything after key in the raw query (byUrl also decodes it). */
	private static String after(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getRawQuery();
		int i = q == null ? -1 : q.indexOf(key);
		return i < 0 ? "" : q.substring(i + key.length());
	}

	private static List<JsonObject> filter(Predicate<JsonObject> f) {
		return videos.stream().filter(f).collect(Collectors.toList());
	}

	private static List<String> chans(JsonObject v) {
		return v.getAsJsonArray("channels").asList().stream().map(JsonElement::getAsString).collect(Collectors.toList());
	}

	/** Every blank-separated word of q occurs in s (case-insensitive). */
	private static boolean hit(String s, String q) {
		for (String w : q.toLowerCase().split("\\s+")) {
			if (!s.toLowerCase().contains(w)) {
				return false;
			}
		}
		return true;
	}

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static String wid(JsonObject v) { return v.get("wid").getAsString(); }

	private static long id(JsonObject v) { return v.get("id").getAsLong(); }

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, p);
		byte[] body = ex.getRequestBody().readAllBytes();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
			body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
		}
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher cs = Pattern.compile("charset=\"?([\\w.:-]+)").matcher(type), b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		Charset charset = cs.find() ? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8;
		if (type.startsWith("multipart/") && b.find()) {
			for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
				if (n.find()) {
					String v = part.substring(h + 4);
					v = v.endsWith("\r\n") ? v.substring(0, v.length() - 2) : v;
					p.put(n.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), charset));
				}
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.ISO_8859_1), charset, p);
		}
		return p;
	}

	private static void form(String s, Charset charset, Map<String, String> p) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), charset), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), charset));
			}
		}
	}

	private static void json(HttpExchange ex, JsonElement o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}
}
