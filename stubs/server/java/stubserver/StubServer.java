package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN FOR THE APP'S BACK END (not part of the product). The real services cannot be had
 * here, so this small HTTP server on 127.0.0.1 answers what the app sends, worked out from the
 * app's own callers (task/RemoteApi, task/ProductScanTask, task/SoapQueryTask, VersionCheckTask
 * and the DataModel builders and parsers):
 * <ul>
 * <li>SOAP 1.1 POSTs to /APPAPI (urn:APPAPI/), /Supermarket (urn:Supermarket/), /FsClient
 * (urn:FsClient/) and /ProductService (urn:ProductService/); the reply's
 * {@code <MethodResult i:type="a:string" ...>} holds the JSON the app's parser reads, XML-escaped
 * the way a WCF service escapes text (&amp;, &lt;, &gt;).</li>
 * <li>GET /eid/resource/jsonservice?data={...} (RemoteApi.getJsonService), POST
 * /inspection/addedUnqualifiedInfoPush (RemoteApi.postUnqualifiedInfo), GET /fsUpdate.json and
 * the package it names, and GET /files/&lt;id&gt;/&lt;name&gt; for every file it stores.</li>
 * </ul>
 * Every reply is computed from an in-memory data set loaded from a JSON data file (see
 * stubs/server/data/sample.json) and changed by the requests (see {@link Api}).
 * <p>
 * It reads raw sockets rather than com.sun.net.httpserver because getJsonService sends its JSON
 * unencoded in the query ({@code ?data={"appCode":...}}), which that server refuses with 400.
 * <p>
 * In-process: {@code String hostPort = StubServer.start("stubs/server/data/sample.json", 0);}
 * then {@code StubServer.last().log()}. From a shell:
 * {@code java -cp <classes>:<android-all.jar> stubserver.StubServer [dataFile] [port]}.
 */
public final class StubServer {

	private static final Map<String, StubServer> RUNNING = new HashMap<>();
	private static StubServer last;

	private final ServerSocket serverSocket;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	final Store store;
	private final Api api;
	private final String hostPort;

	private StubServer(String dataFile, int port) throws IOException {
		store = new Store(new File(dataFile));
		api = new Api(store);
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		hostPort = "127.0.0.1:" + serverSocket.getLocalPort();
		Thread acceptor = new Thread(this::acceptLoop, "stubserver-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = any free port) and returns its "host:port". */
	public static synchronized String start(String dataFile, int port) {
		try {
			StubServer server = new StubServer(dataFile, port);
			RUNNING.put(server.hostPort, server);
			last = server;
			return server.hostPort;
		} catch (IOException e) {
			throw new IllegalStateException("stub server: " + e.getMessage(), e);
		}
	}

	/** The server started last. */
	public static synchronized StubServer last() {
		return last;
	}

	/** The server listening on hostPort, or null. */
	public static synchronized StubServer at(String hostPort) {
		return RUNNING.get(hostPort);
	}

	public String hostPort() {
		return hostPort;
	}

	/** What RecordAPPAPILog was sent, oldest first (the API log). */
	public List<JSONObject> log() {
		return records("logs");
	}

	/** One table of the data set, e.g. "marketReports" or "certificates" (a copy of the list; its rows are live). */
	public List<JSONObject> records(String table) {
		synchronized (store) {
			return new ArrayList<>(store.table(table));
		}
	}

	/** The live description of the update file (VersionName, ModifyContent, FileID). */
	public JSONObject update() {
		return store.update;
	}

	/** The last verification code RequestDynamicVerificationCode made for a mobile. */
	public String verificationCode(String mobile) {
		synchronized (store) {
			return store.codes.get(mobile);
		}
	}

	public void stop() {
		synchronized (StubServer.class) {
			RUNNING.remove(hostPort);
			if (last == this) {
				last = null;
			}
		}
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		String dataFile = args.length > 0 ? args[0] : "stubs/server/data/sample.json";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8001;
		String hostPort = start(dataFile, port);
		System.out.println("stand-in back end listening on " + hostPort + " (data " + dataFile
				+ "); run the app with -Dserver.host=" + hostPort);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					pool.execute(() -> serve(socket));
				} catch (RejectedExecutionException e) {
					// stopped meanwhile: the caller sees its connection closed instead of waiting for ever
					socket.close();
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private static final class Request {
		String method;
		String path;
		String query;
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
	}

	private static final class Response {
		final int status;
		final String contentType;
		final byte[] body;

		Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		static Response text(int status, String contentType, String text) {
			return new Response(status, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(15000);
			InputStream in = s.getInputStream();
			Request req = readRequest(in);
			if (req == null) {
				return;
			}
			Response resp;
			try {
				resp = route(req);
			} catch (RuntimeException e) {
				e.printStackTrace();
				resp = Response.text(500, "text/plain", "stub server error: " + e);
			}
			OutputStream out = s.getOutputStream();
			StringBuilder head = new StringBuilder();
			head.append("HTTP/1.1 ").append(resp.status).append(' ').append(reason(resp.status)).append("\r\n");
			head.append("Content-Type: ").append(resp.contentType).append("\r\n");
			head.append("Content-Length: ").append(resp.body.length).append("\r\n");
			head.append("Access-Control-Allow-Origin: *\r\n");
			head.append("Access-Control-Allow-Headers: *\r\n");
			head.append("Access-Control-Allow-Methods: GET, POST, OPTIONS\r\n");
			head.append("Connection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
			if (!"HEAD".equals(req.method)) {
				out.write(resp.body);
			}
			out.flush();
		} catch (IOException ignored) {
		}
	}

	private static String reason(int status) {
		switch (status) {
			case 200: return "OK";
			case 400: return "Bad Request";
			case 404: return "Not Found";
			case 500: return "Internal Server Error";
			default: return "Status";
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				buf.write(c);
			}
		}
		if (c == -1 && buf.size() == 0) {
			return null;
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Request readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) {
			return null;
		}
		String[] parts = line.split(" ");
		if (parts.length < 2) {
			return null;
		}
		Request req = new Request();
		req.method = parts[0].toUpperCase(Locale.ROOT);
		// the target may hold spaces when a client sends an unencoded query
		String target = line.substring(parts[0].length() + 1);
		int versionAt = target.lastIndexOf(" HTTP/");
		if (versionAt >= 0) {
			target = target.substring(0, versionAt);
		}
		int q = target.indexOf('?');
		req.path = q >= 0 ? target.substring(0, q) : target;
		req.query = q >= 0 ? target.substring(q + 1) : "";
		String h;
		while ((h = readLine(in)) != null && !h.isEmpty()) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				req.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
			}
		}
		String length = req.headers.get("content-length");
		if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			String size;
			while ((size = readLine(in)) != null) {
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					readLine(in);
					break;
				}
				body.write(in.readNBytes(n));
				readLine(in);
			}
			req.body = body.toByteArray();
		} else if (length != null) {
			req.body = in.readNBytes(Integer.parseInt(length));
		}
		return req;
	}

	private Response route(Request req) {
		String path = percentDecode(req.path);
		String host = req.headers.getOrDefault("host", hostPort);
		if ("OPTIONS".equals(req.method)) {
			return Response.text(200, "text/plain", "");
		}
		if ("POST".equals(req.method)) {
			if (path.endsWith("/inspection/addedUnqualifiedInfoPush")) {
				return Response.text(200, "application/json",
						api.inspection(new String(req.body, StandardCharsets.UTF_8)));
			}
			String service = Api.serviceOf(path);
			if (service != null) {
				return soap(req, service, host);
			}
			return Response.text(404, "text/plain", "no such service: " + path);
		}
		if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
			if (path.endsWith("/eid/resource/jsonservice")) {
				String data = queryParam(req.query, "data");
				return Response.text(200, "application/json", api.jsonService(data, host));
			}
			if (path.equals("/fsUpdate.json")) {
				return Response.text(200, "application/json", api.updateFile(host));
			}
			if (path.startsWith("/files/")) {
				String rest = path.substring("/files/".length());
				int slash = rest.indexOf('/');
				String fileId = slash >= 0 ? rest.substring(0, slash) : rest;
				return file(fileId);
			}
			int gtin = path.indexOf("/libx/dfile/gtin:");
			if (gtin >= 0) {
				return file(api.hkImageFileId(path.substring(gtin + "/libx/dfile/gtin:".length())));
			}
			if (path.equals("/")) {
				return Response.text(200, "text/plain", "Stand-in back end of the app (stubs/server). "
						+ "SOAP services: /APPAPI /Supermarket /FsClient /ProductService.");
			}
		}
		return Response.text(404, "text/plain", "not found: " + path);
	}

	private Response file(String fileId) {
		Store.StoredFile f;
		synchronized (store) {
			f = store.file(fileId);
		}
		if (f == null) {
			return Response.text(404, "text/plain", "no such file");
		}
		return new Response(200, f.contentType, f.bytes);
	}

	private static String queryParam(String query, String name) {
		for (String pair : query.split("&(?=[A-Za-z_]+=)")) {
			if (pair.startsWith(name + "=")) {
				String v = pair.substring(name.length() + 1);
				return v.startsWith("{") ? v : percentDecode(v);
			}
		}
		return "";
	}

	private static String percentDecode(String s) {
		if (s.indexOf('%') < 0 && s.indexOf('+') < 0) {
			return s;
		}
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- SOAP

	private static final Pattern BODY_ELEMENT = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[\\s>/]");

	private Response soap(Request req, String service, String host) {
		String xml = new String(req.body, StandardCharsets.UTF_8);
		String action = req.headers.getOrDefault("soapaction", "").replace("\"", "").trim();
		String ns;
		String method;
		if (!action.isEmpty()) {
			int slash = action.lastIndexOf('/');
			ns = action.substring(0, slash + 1);
			method = action.substring(slash + 1);
		} else {
			Matcher m = BODY_ELEMENT.matcher(xml);
			method = m.find() ? m.group(1) : "";
			ns = Api.namespaceOf(service);
		}
		// the log is taken at every service (ProductScanTask logs to the URL it just called)
		boolean logCall = "RecordAPPAPILog".equals(method) && "urn:APPAPI/".equals(ns);
		if (!logCall && !Api.namespaceOf(service).equals(ns)) {
			return fault("ActionNotSupported: " + action + " is not an action of " + service);
		}
		Map<String, String> params = new HashMap<>();
		Matcher m = Pattern.compile("<(\\w+)>(.*?)</\\1>", Pattern.DOTALL)
				.matcher(inner(xml, method));
		while (m.find()) {
			params.put(m.group(1), xmlUnescape(m.group(2)));
		}
		String result;
		try {
			result = api.call(service, method, params, host);
		} catch (Api.Fault f) {
			return fault(f.getMessage());
		}
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
				+ "<" + method + "Response xmlns=\"" + ns + "\">"
				+ "<" + method + "Result i:type=\"a:string\" xmlns:a=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ xmlEscape(result)
				+ "</" + method + "Result></" + method + "Response></s:Body></s:Envelope>";
		return Response.text(200, "text/xml", envelope);
	}

	private static String inner(String xml, String method) {
		int open = xml.indexOf("<" + method);
		int close = xml.lastIndexOf("</" + method + ">");
		if (open < 0 || close < open) {
			return xml;
		}
		return xml.substring(xml.indexOf('>', open) + 1, close);
	}

	private static Response fault(String message) {
		String envelope = "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
				+ "<faultcode>s:Client</faultcode><faultstring>" + xmlEscape(message) + "</faultstring>"
				+ "</s:Fault></s:Body></s:Envelope>";
		return Response.text(500, "text/xml", envelope);
	}

	static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String xmlUnescape(String s) {
		Matcher m = Pattern.compile("&#(x?)([0-9A-Fa-f]+);").matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(2), m.group(1).isEmpty() ? 10 : 16);
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(cp))));
		}
		m.appendTail(sb);
		return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&amp;", "&");
	}
}
