// Stand-in backend: this small server stands in for the car-hire service's own backend (the app's
// cfg.properties `url`). It runs on the JDK's com.sun.net.httpserver, keeps its state in memory
// and answers every path the app's tasks call with the envelope
// {"code":200,"msg":"ok","result":...}; errors are {"code":N,"msg":"..."}, 999 = logged in elsewhere.
package cn.welleren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台替身服务器: start(port) 启动 (同一端口只启动一次), call(path?query) 供测试在进程内调用.
 */
public final class StandInServer {

	/** One route: answers the result object, or throws a Reply for an error envelope. */
	@FunctionalInterface
	public interface Handler {
		Object handle(Request r) throws Reply;
	}

	/** An error reply: {"code":code,"msg":msg}. */
	public static final class Reply extends Exception {
		public final int code;

		public Reply(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** Paths that identify their user themselves (login family): no 999 check, as for the standin/ paths. */
	private static final Set<String> NO_DEVICE_CHECK = Set.of("getVerifiCode", "verifiCodeLogin",
			"register", "resetPassword");
	private static final Map<Integer, StandInServer> RUNNING = new ConcurrentHashMap<>();

	public final Map<String, Handler> routes = new HashMap<>();
	/** Files served as they are, with their length (the car types' pictures): path → PNG bytes. */
	public final Map<String, byte[]> files = new HashMap<>();
	public final int port;
	private volatile State state = new State();
	private HttpServer http;

	private StandInServer(int port) {
		this.port = port;
		AccountRoutes.register(this);
		CityRoutes.register(this);
		AddressRoutes.register(this);
		WalletRoutes.register(this);
		OrderRoutes.register(this);
	}

	/** Starts the server on 127.0.0.1:port, or returns the one already running there. */
	public static synchronized StandInServer start(int port) {
		StandInServer s = RUNNING.get(port);
		if (s != null)
			return s;
		s = new StandInServer(port);
		try {
			s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server cannot bind port " + port, e);
		}
		s.http.createContext("/", s::exchange);
		s.http.start();
		RUNNING.put(port, s);
		return s;
	}

	public synchronized void stop() {
		if (http != null)
			http.stop(0);
		http = null;
		RUNNING.remove(port, this);
	}

	/** The in-memory data (codes, users, orders...), for tests. */
	public State state() {
		return state;
	}

	/** Drops all data: a fresh start with no users. */
	public void reset() {
		state = new State();
	}

	public void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Runs a request in-process, e.g. call("standin/acceptOrder?orderId=5"); answers the JSON text. */
	public String call(String pathAndQuery) {
		int q = pathAndQuery.indexOf('?');
		return answer(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), q < 0 ? "" : pathAndQuery.substring(q + 1));
	}

	private void exchange(HttpExchange ex) throws IOException {
		// The JDK server reads the request line as Latin-1: raw UTF-8 text is turned back first
		// (the app's httpclient sends non-ASCII percent-encoded, and "//getAppVersion" as
		// "/getAppVersion"; a request line starting with "//" is refused by the JDK server itself).
		String raw = new String(ex.getRequestURI().toString().getBytes(StandardCharsets.ISO_8859_1),
				StandardCharsets.UTF_8);
		if (raw.startsWith("http://") || raw.startsWith("https://")) {
			int p = raw.indexOf('/', raw.indexOf("//") + 2);
			raw = p < 0 ? "/" : raw.substring(p);
		}
		int q = raw.indexOf('?');
		byte[] file = files.get((q < 0 ? raw : raw.substring(0, q)).replaceAll("^/+", ""));
		if (file != null) {
			ex.getResponseHeaders().set("Content-Type", "image/png");
			ex.sendResponseHeaders(200, file.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(file);
			}
			return;
		}
		String body = answer(q < 0 ? raw : raw.substring(0, q), q < 0 ? "" : raw.substring(q + 1));
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// A path with no route (e.g. a file such as the update package) is a real 404.
		String path = (q < 0 ? raw : raw.substring(0, q)).replaceAll("^/+", "");
		ex.sendResponseHeaders(routes.containsKey(path) ? 200 : 404, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, String query) {
		path = path.replaceAll("^/+", "");
		Map<String, String> params = parseQuery(query);
		Map<String, Object> env = new LinkedHashMap<>();
		try {
			Handler h = routes.get(path);
			if (h == null)
				throw new Reply(404, "接口不存在: " + path);
			Object result;
			State st = state;
			synchronized (st) {
				Request r = new Request(path, params, st);
				if (!NO_DEVICE_CHECK.contains(path) && !path.startsWith("standin/"))
					st.checkDevice(r);
				result = h.handle(r);
			}
			env.put("code", 200);
			env.put("msg", "ok");
			env.put("result", result);
		} catch (Reply e) {
			env.put("code", e.code);
			env.put("msg", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			env.put("code", 500);
			env.put("msg", "服务器内部错误");
		}
		return Json.write(env);
	}

	/** Splits a query; values are URL-decoded (UTF-8, '+' is a space) and raw text is kept as is. */
	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<>();
		for (String pair : query.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		return map;
	}

	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
				if (Character.isHighSurrogate(c) && i + 1 < s.length())
					b = s.substring(i, ++i + 1).getBytes(StandardCharsets.UTF_8);
				out.write(b, 0, b.length);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("Stand-in server listening on http://127.0.0.1:" + port + "/");
	}
}
