package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * STAND-IN BACK END (not part of the product): the in-memory data set of {@link StubServer}.
 * The data file is one JSON object whose arrays are tables of rows (accounts, enterprises,
 * products, certificates, files, ...; see stubs/server/data/sample.json); "update" describes the
 * update file. A file row names its bytes by "Path" (relative to the data file) or "Base64".
 * Callers lock on the store.
 */
final class Store {

	static final class StoredFile {
		final String contentType;
		final byte[] bytes;

		StoredFile(String contentType, byte[] bytes) {
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
	private final Map<String, byte[]> fileBytes = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	JSONObject update = new JSONObject();

	Store(File dataFile) throws IOException {
		File base = dataFile.getAbsoluteFile().getParentFile();
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
			Iterator<String> keys = root.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = root.get(key);
				if (value instanceof JSONArray) {
					JSONArray rows = (JSONArray) value;
					List<JSONObject> table = table(key);
					for (int i = 0; i < rows.length(); i++) {
						table.add(rows.getJSONObject(i));
					}
				} else if ("update".equals(key)) {
					update = (JSONObject) value;
				}
			}
		} catch (JSONException e) {
			throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
		}
		for (JSONObject f : table("files")) {
			byte[] bytes;
			if (has(f, "Base64")) {
				bytes = Base64.getMimeDecoder().decode(s(f, "Base64"));
				f.remove("Base64");
			} else if (has(f, "Path")) {
				bytes = Files.readAllBytes(new File(base, s(f, "Path")).toPath());
			} else {
				bytes = new byte[0];
			}
			fileBytes.put(s(f, "FileID"), bytes);
		}
	}

	List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (test.test(row)) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose key equals value (ids compare without case), or null. */
	JSONObject find(String table, String key, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JSONObject row : table(table)) {
			if (value.equalsIgnoreCase(s(row, key))) {
				return row;
			}
		}
		return null;
	}

	JSONObject insert(String table, JSONObject row) {
		table(table).add(row);
		return row;
	}

	int delete(String table, Predicate<JSONObject> test) {
		List<JSONObject> rows = table(table);
		int before = rows.size();
		rows.removeIf(test);
		return before - rows.size();
	}

	// ---------------------------------------------------------------- files

	/** Keeps the bytes as a new file of objectId and returns its row. */
	JSONObject addFile(String objectId, String fileName, byte[] bytes) {
		String id = newId();
		JSONObject row = obj("FileID", id, "ObjectID", objectId, "FileName", fileName);
		insert("files", row);
		fileBytes.put(id, bytes);
		return row;
	}

	StoredFile file(String fileId) {
		JSONObject row = find("files", "FileID", fileId);
		if (row == null) {
			return null;
		}
		return new StoredFile(contentType(s(row, "FileName")), fileBytes.getOrDefault(s(row, "FileID"), new byte[0]));
	}

	static String contentType(String name) {
		String n = name.toLowerCase(Locale.ROOT);
		if (n.endsWith(".png")) return "image/png";
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
		if (n.endsWith(".gif")) return "image/gif";
		if (n.endsWith(".webp")) return "image/webp";
		if (n.endsWith(".pdf")) return "application/pdf";
		if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	/** The URL the file is served under: http://host/files/id/name. */
	static String url(String host, JSONObject file) {
		String name = s(file, "FileName");
		StringBuilder enc = new StringBuilder();
		for (byte b : name.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-' || c == '_') {
				enc.append((char) c);
			} else {
				enc.append(String.format("%%%02X", c));
			}
		}
		return "http://" + host + "/files/" + s(file, "FileID") + "/" + enc;
	}

	// ---------------------------------------------------------------- JSON helpers

	static String newId() {
		return UUID.randomUUID().toString().toUpperCase(Locale.ROOT);
	}

	/** The value as text; "" for a missing key or a JSON null. */
	static String s(JSONObject o, String key) {
		if (o == null || !o.has(key) || o.isNull(key)) {
			return "";
		}
		return o.opt(key).toString();
	}

	static boolean has(JSONObject o, String key) {
		return !s(o, key).isEmpty();
	}

	static int i(JSONObject o, String key, int fallback) {
		try {
			return (int) Double.parseDouble(s(o, key).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static double d(JSONObject o, String key) {
		try {
			return Double.parseDouble(s(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** True for true, "true" and any non-zero number. */
	static boolean bool(JSONObject o, String key) {
		String v = s(o, key);
		return "true".equalsIgnoreCase(v) || (!v.isEmpty() && !"false".equalsIgnoreCase(v) && i(o, key, 0) != 0);
	}

	/** A string array of a row (missing = empty). */
	static List<String> list(JSONObject o, String key) {
		JSONArray a = o == null ? null : o.optJSONArray(key);
		if (a == null) {
			return Collections.emptyList();
		}
		List<String> out = new ArrayList<>();
		for (int k = 0; k < a.length(); k++) {
			out.add(a.optString(k));
		}
		return out;
	}

	static boolean listContains(JSONObject o, String key, String value) {
		for (String v : list(o, key)) {
			if (v.equalsIgnoreCase(value)) {
				return true;
			}
		}
		return false;
	}

	static void addToList(JSONObject o, String key, String value) {
		if (value == null || value.isEmpty() || listContains(o, key, value)) {
			return;
		}
		JSONArray a = o.optJSONArray(key);
		if (a == null) {
			a = new JSONArray();
			put(o, key, a);
		}
		a.put(value);
	}

	/** A new object of key, value pairs; a null value is written as JSON null. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int k = 0; k + 1 < kv.length; k += 2) {
			put(o, (String) kv[k], kv[k + 1]);
		}
		return o;
	}

	static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The given keys of a row, each as stored or as JSON null when the row lacks it. */
	static JSONObject pick(JSONObject row, String... keys) {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			put(o, k, row != null && row.has(k) ? row.opt(k) : null);
		}
		return o;
	}

	/** Copies every key of from into to. */
	static void merge(JSONObject to, JSONObject from) {
		Iterator<String> keys = from.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			put(to, k, from.opt(k));
		}
	}

	// ---------------------------------------------------------------- dates

	/** The date part of a "y-M-d[Thh:mm:ss]" or "y/M/d" text, or null. */
	static LocalDate date(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		int cut = t.indexOf('T');
		if (cut < 0) {
			cut = t.indexOf(' ');
		}
		if (cut >= 0) {
			t = t.substring(0, cut);
		}
		String[] p = t.split("[-/.]");
		if (p.length != 3) {
			return null;
		}
		try {
			return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A date as the service writes it ("yyyy-MM-ddT00:00:00"), or null when it is no date. */
	static String isoDate(String text) {
		LocalDate d = date(text);
		return d == null ? null : d.format(DateTimeFormatter.ISO_LOCAL_DATE) + "T00:00:00";
	}

	static String now() {
		return java.time.LocalDateTime.now().withNano(0).toString();
	}
}
