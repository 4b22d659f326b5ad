/*
 * Stand-in for the freight platform's web services (/webservice/<Service>.asmx/<Method>),
 * which can't be had here. A small HTTPS server that answers by path whatever the host,
 * in the platform's JSON envelope ({"rt":0,...} or a non-zero rt with rtmsg), computed
 * from the state in memory. The app reaches it through the proxy setting
 * (http[s].proxyHost / http[s].proxyPort): the port is a proxy that tunnels CONNECT to the server,
 * whose certificate (target/platform.p12, made by the build) the app's trust store setting
 * names. Run alone: java platform.PlatformServer [port].
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {

	/** Answers one call; returns a JSON envelope, or null for 404. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<>();

		Request(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static final String AUTH_ERROR = "权限错误:请重新登录";

	/** The certificate the build makes for the platform's hosts, and its password. */
	public static final File KEY_STORE = new File("target/platform.p12");
	private static final String KEY_STORE_PASSWORD = "platform";

	private final HttpServer http;
	private final HttpsServer https;
	private final ServerSocket proxy;
	private final Map<String, Handler> routes = new HashMap<>();
	public final Users users = new Users(this);
	public final Orders orders = new Orders(this);
	public final Cargo cargo = new Cargo(this);
	public final Circle circle = new Circle(this);
	public final Tracking tracking = new Tracking(this);
	public final Home home = new Home(this);

	public PlatformServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this::serve);
		proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		users.register();
		orders.register();
		cargo.register();
		circle.register();
		tracking.register();
		File[] seeds = new File("stubs/data").listFiles((dir, name) -> name.endsWith(".json"));
		Arrays.sort(seeds);
		for (File seed : seeds) {
			load(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)));
		}
	}

	/** Loads a seed: the data files in stubs/data at start, or a test's own. */
	public synchronized void load(JSONObject seed) throws Exception {
		users.load(seed);
		orders.load(seed);
		cargo.load(seed);
		circle.load(seed);
		tracking.load(seed);
	}

	public void route(String serviceAndMethod, Handler handler) {
		routes.put(serviceAndMethod.toLowerCase(), handler);
	}

	public PlatformServer start() {
		http.start();
		https.start();
		daemon(() -> {
			try {
				while (true) {
					Socket client = proxy.accept();
					daemon(() -> tunnel(client));
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		return this;
	}

	public void stop() {
		try {
			proxy.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		https.stop(0);
	}

	public int port() {
		return proxy.getLocalPort();
	}

	/** Points the platform's proxy and trust store settings at this server. */
	public void useAsProxy() {
		for (String scheme : new String[] {"http", "https"}) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
		}
		System.setProperty("http.nonProxyHosts", "");
		System.setProperty("javax.net.ssl.trustStore", KEY_STORE.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
	}

	private static SSLContext tls() throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			store.load(in, KEY_STORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, KEY_STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * The proxy: a CONNECT opens a tunnel to the HTTPS server, whatever host it names. A plain
	 * request goes to the same answers over HTTP: under Robolectric the framework's own
	 * org.apache.http.conn.ssl.SSLSocketFactory stands in httpclient's scheme registry, which
	 * then sends https requests to a proxy without a tunnel (a phone's client tunnels them).
	 */
	private void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			for (int c; !head.toString().endsWith("\r\n\r\n") && (c = in.read()) >= 0;) {
				head.append((char) c);
			}
			boolean connect = head.toString().startsWith("CONNECT ");
			try (Socket server = new Socket("127.0.0.1", (connect ? https : http).getAddress().getPort())) {
				if (connect) {
					client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} else {
					server.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
				}
				Thread back = daemon(() -> pipe(server, client));
				pipe(client, server);
				back.join();
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static Thread daemon(Runnable work) {
		Thread thread = new Thread(work);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	private static void pipe(Socket from, Socket to) {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = from.getInputStream().read(buffer)) > 0;) {
				to.getOutputStream().write(buffer, 0, n);
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// one side closed
		}
	}

	/** A JSON object of the given names and values. */
	public static JSONObject json(Object... namesAndValues) {
		return with(new JSONObject(), namesAndValues);
	}

	public static JSONObject with(JSONObject object, Object... namesAndValues) {
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				object.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	public static JSONObject ok(Object... more) {
		return with(json("rt", 0, "rtmsg", "成功"), more);
	}

	public static JSONObject fail(String message) {
		return json("rt", -1, "rtmsg", message);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Request request = new Request(path);
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
		// like the platform served over TLS, it answers no cleartext request
		boolean secure = exchange instanceof HttpsExchange || "https".equals(exchange.getRequestURI().getScheme());
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Object answer;
			synchronized (this) {
				answer = secure ? answer(request) : null;
			}
			if (answer == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof byte[]) {
				body = (byte[]) answer;
				type = "application/octet-stream";
			} else {
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(Request request) throws Exception {
		String path = request.path;
		if (path.startsWith("/UploadFile/ImageFile/")) {
			return users.files.get(path.substring("/UploadFile/ImageFile/".length()));
		}
		if (path.equals("/a/zaitusiji.apk")) {
			return users.apk;
		}
		if (path.startsWith("/webservice/") && path.endsWith(".asmx")) {
			return "<html><body>web services</body></html>";
		}
		String[] parts = path.replace(".asmx", "").split("/");
		if (parts.length < 4 || !"webservice".equals(parts[1])) {
			return null;
		}
		Handler handler = routes.get((parts[2] + "/" + parts[3]).toLowerCase());
		return handler == null ? null : handler.handle(request);
	}

	private static void parse(String encoded, Map<String, String> into) throws IOException {
		if (encoded == null || encoded.isEmpty()) {
			return;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
		System.out.println("platform stand-in: proxy on 127.0.0.1:" + server.port());
	}
}
