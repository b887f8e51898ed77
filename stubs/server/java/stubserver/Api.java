package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import static stubserver.Store.bool;
import static stubserver.Store.d;
import static stubserver.Store.has;
import static stubserver.Store.i;
import static stubserver.Store.list;
import static stubserver.Store.listContains;
import static stubserver.Store.obj;
import static stubserver.Store.pick;
import static stubserver.Store.put;
import static stubserver.Store.s;

/**
 * STAND-IN BACK END (not part of the product): the methods of {@link StubServer}. Each one reads
 * the request the app's builder writes and answers, from the {@link Store}, the JSON the app's
 * parser for that method reads; adds, saves and deletes change what later calls answer.
 */
final class Api {

	static final class Fault extends Exception {
		Fault(String message) {
			super(message);
		}
	}

	private static final List<String> SERVICES = Arrays.asList("APPAPI", "Supermarket", "FsClient", "ProductService");
	private static final Map<String, String> SERVICE_OF_METHOD = new HashMap<>();

	static {
		for (String m : new String[] {"GetProductCategory", "GetConsumerCommentScoreInfo",
				"GetProductCategoryAvgRiskScore", "UploadConsumerCommentInfo"}) {
			SERVICE_OF_METHOD.put(m, "FsClient");
		}
		SERVICE_OF_METHOD.put("GetCompany", "Supermarket");
		SERVICE_OF_METHOD.put("APPSearchGtinLSSInfor", "ProductService");
	}

	private final Store db;
	private final Random random = new Random();
	private String host;

	Api(Store db) {
		this.db = db;
	}

	/** The service a request path names ("/APPAPI", "/x/FsClient.svc" ...), or null. */
	static String serviceOf(String path) {
		String last = path.substring(path.lastIndexOf('/') + 1).replaceAll("(?i)\\.(svc|asmx)$", "");
		for (String s : SERVICES) {
			if (s.equalsIgnoreCase(last)) {
				return s;
			}
		}
		return null;
	}

	static String namespaceOf(String service) {
		return "urn:" + service + "/";
	}

	// ---------------------------------------------------------------- dispatch

	String call(String service, String method, Map<String, String> params, String host) throws Fault {
		synchronized (db) {
			this.host = host;
			if (!"RecordAPPAPILog".equals(method) && !service.equals(SERVICE_OF_METHOD.getOrDefault(method, "APPAPI"))) {
				throw new Fault("ActionNotSupported: " + method + " is not an operation of " + service);
			}
			String raw = params.getOrDefault("data", "").trim();
			JSONObject req = new JSONObject();
			if (raw.startsWith("{")) {
				try {
					req = new JSONObject(raw);
				} catch (JSONException e) {
					throw new Fault("bad data: " + e.getMessage());
				}
			}
			switch (method) {
				// log
				case "RecordAPPAPILog": return recordLog(req, params);
				// accounts
				case "GetUserAccountInfo": return getUserAccountInfo(req);
				case "RequestDynamicVerificationCode": return requestCode(raw);
				case "ResetUserPassword": return resetPassword(req);
				case "UserRegister": return register(req);
				// enterprises
				case "GetCompany": return getCompany(req);
				case "GetEntApplyFormInfo": return getApplyForm(raw);
				case "SearchEntInfoByRegNo": return searchByRegNo(raw);
				case "SaveAuthentication": return saveAuthentication(req);
				case "GetSellerList": return entList(raw, 2);
				case "GetCanteenList": return entList(raw, 3, 6);
				case "GetGSEntList": return entList(raw, 5);
				case "GetEntList": return getEntList(req);
				case "GetEntSupplyList": return getEntSupplyList(req);
				case "GetEntSupplierList": return getEntSupplierList(req);
				case "AddEntSupplier": return addEntSupplier(req);
				case "EditEntSupplier": return editEntSupplier(req);
				case "DeleteEntSupplier": return deleteEntSupplier(req);
				// products
				case "GetProductCategory": return page(db.table("categories"), new JSONObject(), r -> pick(r, "CategoryName", "CategoryValue"));
				case "GetProductLabelInfo": return getProductLabelInfo(req, raw);
				case "APPSearchGtinLSSInfor": return gtinInfo(raw);
				case "GetProductList": return getProductList(req);
				case "GetGSEntProductList": return getGsEntProductList(req);
				case "GetProductTraceCount": return getTraceCount(req, raw);
				case "GetEntProductRiskScore": return riskScore(req, raw);
				case "GetEntProductRiskDetailInfo": return riskDetail(req, raw);
				case "GetProductCategoryAvgRiskScore": return categoryAverage(req, raw);
				case "GetProductTraceChain": return getTraceChain(req);
				case "GetEntSellRelationInfo": return getSellRelation(raw);
				case "GetProductSeller": return entPage(sellers(goods(req, raw)), req);
				case "GetProductSupplier": return entPage(suppliers(goods(req, raw)), req);
				case "GetProductManufactureInfo": return getManufacturers(req, raw);
				case "GetProductDocList": return getDocList(req);
				case "GetDocDetailInfo": return getDocDetail(req);
				case "GetProductRefSupervisionList": return getSupervisionList(req);
				case "GetProductTestReport": return getTestReports(req);
				case "ProductInfoImport": return productInfoImport(req);
				case "GetConsumerCommentScoreInfo": return commentScore(req, raw);
				case "UploadConsumerCommentInfo": return uploadComment(req);
				case "WheterProductScan": return whetherScanned(req);
				case "WheterProductRecord": return whetherRecorded(req);
				// certificates, images and files
				case "GetObjectImgList": return getObjectImgList(req);
				case "UploadCertificateFile": return uploadCertificateFile(req);
				case "UploadCertificateImage": return uploadCertificateImage(params);
				case "EntCertificateImport": return entCertificateImport(req);
				case "SaveCertificate": return saveCertificate(req);
				case "GetEntCertList": return getEntCertList(req);
				// invoicing
				case "GetInvoicingInfoListByMainIDOrDate": return invoicingList(req, false);
				case "GetInvoicingList": return invoicingList(req, true);
				case "GetInvoicingInfoByInvoicingRecordID": return invoicingItems(raw);
				case "SaveInvoicingInfo": return saveInvoicing(req);
				case "DeleteInvoicingInfoByID": return deleteInvoicing(req, raw);
				// epidemic reports and workers
				case "GetFoodEntReportInfoForGov": return getEntReport(raw);
				case "SaveFoodEntReportInfoForGov": return saveEntReport(req);
				case "GetFoodEntHealthyCertInfoList": return getWorkers(req);
				case "SaveFoodEntHealthyCertInfo": return saveWorker(req);
				case "DeleteFoodEntHealthyCertInfo": return done(db.delete("workers", w -> eq(w, "FoodEntHealthyCertInfoID", raw)) > 0);
				// market reports
				case "AddFarmEntReportInfo":
				case "AddFarmMarketReportInfo":
				case "AddLivestockEntReportInfo":
				case "AddSuperMarketReportInfo": return addMarketReport(method, req);
				default:
					throw new Fault("ActionNotSupported: no operation " + method);
			}
		}
	}

	// ---------------------------------------------------------------- reply helpers

	private static String data(Object value) {
		return obj("data", value).toString();
	}

	private static String done(boolean ok) {
		return data(ok ? "1" : "0");
	}

	private static boolean eq(JSONObject row, String key, String value) {
		return value != null && !value.isEmpty() && value.equalsIgnoreCase(s(row, key));
	}

	private static boolean like(String text, String key) {
		return key == null || key.isEmpty() || text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
	}

	/** One page of rows as {"data":[view...],"Count":n}, paged by the request's page and rows. */
	private static String page(List<JSONObject> rows, JSONObject req, Function<JSONObject, JSONObject> view) {
		long page = Math.max(1, i(req, "page", 1));
		long size = i(req, "rows", Integer.MAX_VALUE);
		if (size <= 0) {
			size = Integer.MAX_VALUE;
		}
		JSONArray out = new JSONArray();
		for (long k = (page - 1) * size; k < rows.size() && k < page * size; k++) {
			out.put(view.apply(rows.get((int) k)));
		}
		return obj("data", out, "Count", rows.size()).toString();
	}

	private static <T> List<T> reversed(List<T> rows) {
		List<T> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	// ---------------------------------------------------------------- log

	private String recordLog(JSONObject req, Map<String, String> params) {
		JSONObject row = new JSONObject();
		Store.merge(row, req);
		put(row, "userAccount", params.get("userAccount"));
		put(row, "Time", Store.now());
		db.insert("logs", row);
		return data("1");
	}

	// ---------------------------------------------------------------- accounts

	private static JSONObject userView(JSONObject u) {
		JSONObject v = pick(u, "UserID", "Account", "Email", "Mobile", "ReservedCol", "ReservedCol1", "Password",
				"UserType", "UserState", "ObjectID");
		for (String k : new String[] {"Email", "ReservedCol", "ReservedCol1"}) {
			if (v.isNull(k)) {
				put(v, k, "");
			}
		}
		return v;
	}

	private String getUserAccountInfo(JSONObject req) {
		JSONObject u;
		if (has(req, "Password")) {
			u = db.find("accounts", "Account", s(req, "Account"));
			if (u != null && !s(u, "Password").equalsIgnoreCase(s(req, "Password"))) {
				u = null;
			}
		} else if (has(req, "Mobile")) {
			u = db.find("accounts", "Mobile", s(req, "Mobile"));
		} else {
			u = db.find("accounts", "Account", s(req, "Account"));
		}
		if (u == null) {
			return data(null);
		}
		JSONObject v = userView(u);
		// A refused application's reason reaches the app in ReservedCol.
		JSONObject a = db.find("applications", "MainID", s(u, "ObjectID"));
		if (a != null && i(a, "State", 0) == 4 && s(v, "ReservedCol").isEmpty()) {
			put(v, "ReservedCol", a.opt("FailReason"));
		}
		return data(v.toString());
	}

	private String requestCode(String mobile) {
		if (mobile.isEmpty()) {
			return "";
		}
		String code = String.format("%06d", random.nextInt(1000000));
		db.codes.put(mobile, code);
		// The phone's part: the SMS arrives on that mobile, where a person reads it.
		System.out.println("[sms] " + mobile + ": " + code);
		return code;
	}

	private String resetPassword(JSONObject req) {
		JSONObject u = db.find("accounts", "Mobile", s(req, "Mobile"));
		if (u != null && has(req, "Account") && !eq(u, "Account", s(req, "Account"))) {
			u = null;
		}
		if (u == null || !has(req, "Password")) {
			return data(null);
		}
		put(u, "Password", s(req, "Password"));
		return data(userView(u).toString());
	}

	private String register(JSONObject req) {
		if (!has(req, "Account") || !has(req, "Mobile") || !has(req, "Password")
				|| db.find("accounts", "Account", s(req, "Account")) != null) {
			return data("");
		}
		JSONObject u = obj("UserID", Store.newId(), "Account", s(req, "Account"), "Password", s(req, "Password"),
				"Email", s(req, "Email"), "Mobile", s(req, "Mobile"), "UserType", 2, "UserState", 1,
				"ObjectID", null, "ReservedCol", "", "ReservedCol1", "", "CreateTime", Store.now());
		db.insert("accounts", u);
		return data(s(u, "UserID"));
	}

	// ---------------------------------------------------------------- enterprises

	private JSONObject ent(String mainId) {
		JSONObject e = db.find("enterprises", "MainID", mainId);
		return e != null ? e : db.find("enterprises", "ID", mainId);
	}

	private static JSONObject sellerView(JSONObject e) {
		return pick(e, "MainID", "EntName", "ParentMainID", "CityID");
	}

	private static JSONObject summaryView(JSONObject e) {
		JSONObject v = pick(e, "MainID", "EntName", "EntRegNo", "OfficeAddress");
		if (v.isNull("OfficeAddress")) {
			put(v, "OfficeAddress", e.opt("Addr"));
		}
		return v;
	}

	private String entPage(List<JSONObject> ents, JSONObject req) {
		return page(ents, req, Api::summaryView);
	}

	private List<JSONObject> entsOfRole(String name, int... roles) {
		return db.where("enterprises", e -> {
			for (int r : roles) {
				if (i(e, "EntRole", -1) == r) {
					return like(s(e, "EntName"), name);
				}
			}
			return false;
		});
	}

	/** GetSellerList, GetCanteenList, GetGSEntList: the data is "" or the name searched. */
	private String entList(String name, int... roles) {
		return page(entsOfRole(name, roles), new JSONObject(), Api::sellerView);
	}

	private String getEntList(JSONObject req) {
		return page(entsOfRole(s(req, "SearchEntName"), i(req, "EntRole", 11)), req, Api::sellerView);
	}

	/** Enterprises of a role that buy from or sell to MainID (supplyRelations). */
	private String getEntSupplyList(JSONObject req) {
		String mainId = s(req, "MainID");
		Set<String> related = new LinkedHashSet<>();
		for (JSONObject r : db.table("supplyRelations")) {
			if (eq(r, "SellerMainID", mainId)) {
				related.add(s(r, "BuyerMainID").toUpperCase(Locale.ROOT));
			}
			if (eq(r, "BuyerMainID", mainId)) {
				related.add(s(r, "SellerMainID").toUpperCase(Locale.ROOT));
			}
		}
		List<JSONObject> rows = entsOfRole(s(req, "EntName"), i(req, "EntRole", -1));
		rows.removeIf(e -> !related.contains(s(e, "MainID").toUpperCase(Locale.ROOT)));
		return page(rows, req, Api::sellerView);
	}

	private String getCompany(JSONObject req) {
		JSONObject e = db.find("enterprises", "MainID", s(req, "MainID"));
		return data(e == null ? null : pick(e, "MainID", "EntName", "LeRepName", "EntRegNo", "EntOrgCode", "Addr",
				"EstDate", "OpToDate", "EntRole", "ProvinceID", "CityID", "RegionID").toString());
	}

	private String getApplyForm(String mainId) {
		JSONObject a = db.find("applications", "MainID", mainId);
		if (a == null || i(a, "State", 0) == 4) {
			return obj("data", null, "FailReason", a == null ? "无企业申请信息" : a.opt("FailReason")).toString();
		}
		JSONObject v = obj("MainID", s(a, "MainID"), "EntName", a.opt("EntName"), "LerepName", a.opt("LeRepName"),
				"EntRegNO", a.opt("EntRegNo"), "Addr", a.opt("Addr"), "EstDate", a.opt("EstDate"),
				"OpToDate", a.opt("OpToDate"), "EntRole", s(a, "EntRole"), "ProvinceID", a.opt("ProvinceID"),
				"CityID", a.opt("CityID"), "RegionID", a.opt("RegionID"), "State", s(a, "State"));
		return data(v.toString());
	}

	/** True when an account or an application already holds the registration number. */
	private boolean registered(String regNo) {
		if (!db.where("applications", a -> eq(a, "EntRegNo", regNo) && i(a, "State", 0) != 4).isEmpty()) {
			return true;
		}
		for (JSONObject e : db.where("enterprises", e -> eq(e, "EntRegNo", regNo))) {
			if (db.find("accounts", "ObjectID", s(e, "MainID")) != null) {
				return true;
			}
		}
		return false;
	}

	private String searchByRegNo(String regNo) {
		if (regNo.isEmpty()) {
			return data(null);
		}
		if (registered(regNo)) {
			return data("-6");
		}
		JSONObject e = db.find("enterprises", "EntRegNo", regNo);
		return data(e == null ? null : pick(e, "EntName", "LeRepName", "EntRegNo", "EntOrgCode", "Addr", "EstDate", "OpToDate").toString());
	}

	private String saveAuthentication(JSONObject req) {
		String mainId = s(req, "MainId");
		JSONObject user = db.find("accounts", "UserID", s(req, "UserID"));
		if (mainId.isEmpty() || !has(req, "EntName") || user == null) {
			return data("0");
		}
		if (registered(s(req, "EntRegNo"))) {
			return data("-6");
		}
		JSONObject a = new JSONObject();
		Store.merge(a, req);
		a.remove("MainId");
		put(a, "MainID", mainId);
		put(a, "EstDate", Store.isoDate(s(req, "EstDate")));
		put(a, "OpToDate", Store.isoDate(s(req, "OpToDate")));
		put(a, "State", 0);
		put(a, "CreateTime", Store.now());
		db.insert("applications", a);
		linkImages(req.opt("Images"), mainId);
		put(user, "ObjectID", mainId);
		return data("1");
	}

	// a surrounding store's own suppliers (entSuppliers: SonMainID = the store)

	private String getEntSupplierList(JSONObject req) {
		List<JSONObject> rows = db.where("entSuppliers",
				r -> eq(r, "SonMainID", s(req, "MainID")) && like(s(r, "FatherEntName"), s(req, "EntName")));
		return page(rows, req, r -> pick(r, "FatherMainID", "FatherEntName", "SonMainID", "EntRegNo", "Addr",
				"ContactPerson", "ContactPhone", "FatherID"));
	}

	private String addEntSupplier(JSONObject req) {
		if (!has(req, "MainID") || !has(req, "SupplierName")) {
			return data("0");
		}
		JSONObject known = has(req, "SupplierRegNo") ? db.find("enterprises", "EntRegNo", s(req, "SupplierRegNo")) : null;
		db.insert("entSuppliers", obj("FatherID", Store.newId(),
				"FatherMainID", known != null ? s(known, "MainID") : Store.newId(),
				"FatherEntName", s(req, "SupplierName"), "SonMainID", s(req, "MainID"),
				"EntRegNo", s(req, "SupplierRegNo"), "Addr", s(req, "SupplierAddr"),
				"ContactPerson", s(req, "SupplierContacter"), "ContactPhone", s(req, "SupplierContactPhone")));
		return data("1");
	}

	private String editEntSupplier(JSONObject req) {
		for (JSONObject r : db.where("entSuppliers",
				r -> eq(r, "SonMainID", s(req, "MainID")) && eq(r, "FatherMainID", s(req, "SupplierMainID")))) {
			String[][] fields = {{"SupplierRegNo", "EntRegNo"}, {"SupplierAddr", "Addr"},
					{"SupplierContacter", "ContactPerson"}, {"SupplierContactPhone", "ContactPhone"}, {"SupplierName", "FatherEntName"}};
			for (String[] f : fields) {
				if (req.has(f[0])) {
					put(r, f[1], s(req, f[0]));
				}
			}
			return data("1");
		}
		return data("0");
	}

	private String deleteEntSupplier(JSONObject req) {
		String id = s(req, "SupplierMainID");
		return done(db.delete("entSuppliers", r -> eq(r, "SonMainID", s(req, "MainID"))
				&& (eq(r, "FatherMainID", id) || eq(r, "FatherID", id))) > 0);
	}

	// ---------------------------------------------------------------- products

	/** The product a request names by ProductID or BarCode (or a raw barcode), or null. */
	private JSONObject product(JSONObject req, String raw) {
		JSONObject p = db.find("products", "ProductID", s(req, "ProductID"));
		if (p == null) {
			p = db.find("products", "BarCode", has(req, "BarCode") ? s(req, "BarCode") : (raw.startsWith("{") ? "" : raw));
		}
		return p;
	}

	/** A product, or else HK goods (hkProducts, by gtin), with their Sellers and Suppliers. */
	private JSONObject goods(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		return p != null ? p : db.find("hkProducts", "gtin", has(req, "BarCode") ? s(req, "BarCode") : raw.startsWith("{") ? "" : raw);
	}

	private static final String[] LABEL_KEYS = {"ProductID", "BarCode", "ProductName", "BrandID", "Brand", "NetContent",
			"StandradCode", "ExpirationDateText", "ProductContent", "StorageCondition", "NutritionTable", "IsGreenFood",
			"IsHealthFood", "IsOrganicFood", "IsTransgeneFood", "IsImportFood", "FirLevelSort", "SecondLevelSort",
			"ThirdLevelSort", "ShopCode"};

	private String getProductLabelInfo(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		if (p == null) {
			return data(null);
		}
		JSONObject label = new JSONObject();
		for (String k : LABEL_KEYS) {
			if (p.has(k)) {
				put(label, k, p.opt(k));
			}
		}
		JSONObject reply = obj("data", label.toString());
		if (p.has("ManufactureArea")) {
			put(reply, "ManufactureArea", p.opt("ManufactureArea"));
		}
		return reply.toString();
	}

	/** ProductService: GS1 label data and pictures, as a quoted JSON text with escaped quotes. */
	private String gtinInfo(String barcode) {
		JSONArray items = new JSONArray();
		JSONObject g = db.find("gtinInfo", "barcode", barcode);
		if (g != null) {
			JSONObject item = pick(g, "brandName", "netContent", "netContentStatement", "warrantyDuration");
			JSONObject images = g.optJSONObject("images");
			if (images != null) {
				for (String k : new String[] {"productimg_1", "productimg_2", "productimg_3", "productimg_7", "productimg_8", "productimg_9", "productimg_dg"}) {
					JSONObject f = db.find("files", "FileID", s(images, k));
					if (f != null) {
						put(item, k, Store.url(host, f));
					}
				}
			}
			items.put(item);
		}
		return "\"" + obj("list", items).toString().replace("\"", "\\\"") + "\"";
	}

	private boolean linked(JSONObject p, String mainId) {
		if (eq(p, "OwnerMainID", mainId) || listContains(p, "Suppliers", mainId) || listContains(p, "Sellers", mainId)) {
			return true;
		}
		// A head office's list holds what its stores sell (a store's list is asked by its head's ID).
		for (String seller : list(p, "Sellers")) {
			JSONObject store = ent(seller);
			if (store != null && eq(store, "ParentMainID", mainId)) {
				return true;
			}
		}
		for (JSONObject rec : db.where("invoicingRecords", r -> eq(r, "SupermarketMainID", mainId))) {
			for (JSONObject item : db.where("invoicingItems", it -> eq(it, "InvoicingRecordID", s(rec, "InvoicingRecordID")))) {
				if (eq(item, "BarCode", s(p, "BarCode"))) {
					return true;
				}
			}
		}
		return false;
	}

	private String getProductList(JSONObject req) {
		List<JSONObject> rows = db.where("products", p ->
				(!has(req, "firLevelSort") || eq(p, "FirLevelSort", s(req, "firLevelSort")))
						&& (!has(req, "MainID") || linked(p, s(req, "MainID")))
						&& like(s(p, "BarCode"), s(req, "BarCode"))
						&& like(s(p, "ProductName"), s(req, "ProductName")));
		return page(rows, req, p -> pick(p, "ProductID", "BarCode", "ProductName"));
	}

	private String getGsEntProductList(JSONObject req) {
		List<JSONObject> rows = db.where("products", p -> eq(p, "OwnerMainID", s(req, "MainID")));
		return page(rows, req, p -> pick(p, "ProductID", "ShopCode", "ProductName"));
	}

	private String getTraceCount(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		String barcode = p != null ? s(p, "BarCode") : s(req, "BarCode");
		int count = i(p, "TraceCount", 0) + db.where("logs",
				l -> "ScanBarCode".equals(s(l, "apiMethod")) && eq(l, "input", barcode)).size();
		return data(String.valueOf(count));
	}

	private List<JSONObject> sellers(JSONObject p) {
		Set<String> ids = new LinkedHashSet<>(list(p, "Sellers"));
		if (p != null) {
			for (JSONObject item : db.where("invoicingItems", it -> eq(it, "BarCode", s(p, "BarCode")))) {
				JSONObject rec = db.find("invoicingRecords", "InvoicingRecordID", s(item, "InvoicingRecordID"));
				if (rec != null) {
					ids.add(s(rec, "SupermarketMainID"));
				}
			}
		}
		return ents(ids);
	}

	private List<JSONObject> suppliers(JSONObject p) {
		Set<String> ids = new LinkedHashSet<>();
		if (p != null && has(p, "OwnerMainID")) {
			ids.add(s(p, "OwnerMainID"));
		}
		ids.addAll(list(p, "Suppliers"));
		return ents(ids);
	}

	private List<JSONObject> ents(Iterable<String> ids) {
		List<JSONObject> out = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (String id : ids) {
			JSONObject e = ent(id);
			if (e != null && seen.add(s(e, "MainID"))) {
				out.add(e);
			}
		}
		return out;
	}

	private String getManufacturers(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		JSONArray out = new JSONArray();
		JSONArray m = p == null ? null : p.optJSONArray("Manufacturers");
		for (int k = 0; m != null && k < m.length(); k++) {
			out.put(pick(m.optJSONObject(k), "QSNO", "ManufacturerName", "ManufacturerAddress"));
		}
		return obj("data", out, "Count", out.length()).toString();
	}

	private boolean ofProduct(JSONObject row, JSONObject req) {
		JSONObject p = product(req, "");
		return eq(row, "ProductID", s(req, "ProductID")) || eq(row, "BarCode", s(req, "BarCode"))
				|| (p != null && (eq(row, "ProductID", s(p, "ProductID")) || eq(row, "BarCode", s(p, "BarCode"))));
	}

	private String getDocList(JSONObject req) {
		List<JSONObject> docs = db.where("docs", dd -> ofProduct(dd, req) || eq(dd, "ShopCode", s(req, "ShopCode")));
		JSONArray nos = new JSONArray();
		for (JSONObject dd : docs) {
			nos.put(s(dd, "DocNO"));
		}
		return obj("DocNoList", nos, "Count", docs.size()).toString();
	}

	private String getDocDetail(JSONObject req) {
		JSONObject doc = db.find("docs", "DocNO", s(req, "DocNo"));
		return obj("DocNoList", doc == null ? null : pick(doc, "DocNO", "OwnerName", "DocDate", "CustomsNO", "HCNO",
				"ProduceNOs", "PieceAmount", "SumAmount", "ShopCode", "ProductName", "ProductStatus", "TestResult1",
				"TestResult2", "TestResult3").toString()).toString();
	}

	private static final String[] SAMPLE_KEYS = {"ProductID", "BarCode", "SupplierMainID", "SampleReportID", "SampleOrderID",
			"SampleDate", "ManufacturerDate", "SupervisionResult", "SampleItem", "UnqualifiedItem", "UnqualifiedItemResult",
			"CorrectiveState", "FoodSupervisionRefInfoID"};

	private List<JSONObject> samples(JSONObject req) {
		return db.where("supervisionSamples", r -> ofProduct(r, req)
				&& (!has(req, "MainID") || !has(r, "SupplierMainID") || eq(r, "SupplierMainID", s(req, "MainID"))));
	}

	private String getSupervisionList(JSONObject req) {
		return page(samples(req), req, r -> pick(r, SAMPLE_KEYS));
	}

	private String getTestReports(JSONObject req) {
		return page(db.where("testReports", r -> ofProduct(r, req)), req,
				r -> pick(r, "QualiID", "ProductBatch", "QualiName", "ExpireDate", "State"));
	}

	private String productInfoImport(JSONObject req) {
		if (!has(req, "BarCode") || !has(req, "ProductName")) {
			return "0";
		}
		JSONObject p = db.find("products", "BarCode", s(req, "BarCode"));
		if (p == null) {
			p = db.insert("products", obj("ProductID", Store.newId(), "BarCode", s(req, "BarCode"), "CreateTime", Store.now()));
		}
		for (String k : new String[] {"ProductName", "Brand", "NetContent", "StandradCode", "ExpirationDateText", "ProductContent",
				"StorageCondition", "NutritionTable", "IsGreenFood", "IsOrganicFood", "IsHealthFood", "IsTransgeneFood", "IsImportFood"}) {
			if (req.has(k)) {
				put(p, k, req.opt(k));
			}
		}
		if (has(req, "ManufacturerName")) {
			put(p, "Manufacturers", new JSONArray().put(obj("QSNO", s(req, "ProductQSNo"),
					"ManufacturerName", s(req, "ManufacturerName"), "ManufacturerAddress", s(req, "ManufacturerAddress"))));
		}
		JSONObject importer = db.find("enterprises", "EntRegNo", s(req, "SupplerRegNo"));
		if (importer != null) {
			Store.addToList(p, "Suppliers", s(importer, "MainID"));
			if (!has(p, "OwnerMainID")) {
				put(p, "OwnerMainID", s(importer, "MainID"));
			}
		}
		JSONObject partner = ent(s(req, "CreateUserID"));
		if (partner != null) {
			Store.addToList(p, i(partner, "EntRole", -1) == 1 ? "Suppliers" : "Sellers", s(partner, "MainID"));
		}
		return "1";
	}

	private String commentScore(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		String barcode = p != null ? s(p, "BarCode") : s(req, "BarCode");
		double sum = 0;
		List<JSONObject> ratings = db.where("ratings", r -> eq(r, "BarCode", barcode));
		for (JSONObject r : ratings) {
			sum += d(r, "Score");
		}
		return obj("Count", String.valueOf(ratings.size()), "data", fmt(sum)).toString();
	}

	private String uploadComment(JSONObject req) {
		double score = d(req, "Score");
		if (!has(req, "BarCode") || score <= 0 || score > 5) {
			return data("0");
		}
		db.insert("ratings", obj("BarCode", s(req, "BarCode"), "Score", score, "Time", Store.now()));
		return data("1");
	}

	/** WheterProductScan: 1 when the supermarket already sells the product, else 0. */
	private String whetherScanned(JSONObject req) {
		db.insert("scans", pick(req, "MainID", "BarCode", "UserID", "Account", "longitude", "latitude"));
		JSONObject p = db.find("products", "BarCode", s(req, "BarCode"));
		return obj("data", p != null && listContains(p, "Sellers", s(req, "MainID")) ? 1 : 0).toString();
	}

	/** WheterProductRecord: 0 when the product is collected (it is then linked), 1 when it is not. */
	private String whetherRecorded(JSONObject req) {
		JSONObject p = db.find("products", "BarCode", s(req, "BarCode"));
		if (p == null || ent(s(req, "MainID")) == null) {
			return obj("data", 1).toString();
		}
		Store.addToList(p, "Sellers", s(req, "MainID"));
		return obj("data", 0).toString();
	}

	// ---------------------------------------------------------------- risk

	private static String fmt(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
	}

	private static final String[][] BASE_FIELDS = {{"Brand", "品牌"}, {"NetContent", "净含量"}, {"ExpirationDateText", "保质期"},
			{"StandradCode", "产品标准代号"}, {"StorageCondition", "贮存条件"}, {"ProductContent", "配料"}};

	private List<JSONObject> chains(JSONObject p) {
		return db.where("traceChains", c -> eq(c, "ProductID", s(p, "ProductID")) || eq(c, "BarCode", s(p, "BarCode")));
	}

	private List<JSONObject> productImages(JSONObject p) {
		List<JSONObject> files = db.where("files", f -> eq(f, "ObjectID", s(p, "ProductID")));
		for (JSONObject c : db.where("certificates", c -> i(c, "CertType", 0) == 3 && eq(c, "RelatedProductBarCode", s(p, "BarCode")))) {
			files.addAll(db.where("files", f -> eq(f, "ObjectID", s(c, "CertID"))));
		}
		return files;
	}

	/** The risk detail of a product, worked out from its data; "Total" is the risk score. */
	private JSONObject risk(JSONObject p) {
		List<String> missing = new ArrayList<>();
		for (String[] f : BASE_FIELDS) {
			if (!has(p, f[0])) {
				missing.add(f[1]);
			}
		}
		double base = Math.min(missing.size(), 5);
		double images = productImages(p).isEmpty() ? 5 : 0;
		double manufacture = p.optJSONArray("Manufacturers") == null || p.optJSONArray("Manufacturers").length() == 0 ? 5 : 0;

		LocalDate today = LocalDate.now();
		LocalDate lastExpiry = null;
		List<JSONObject> reports = db.where("testReports", r -> eq(r, "ProductID", s(p, "ProductID")) || eq(r, "BarCode", s(p, "BarCode")));
		for (JSONObject r : reports) {
			LocalDate e = Store.date(s(r, "ExpireDate"));
			if (e != null && (lastExpiry == null || e.isAfter(lastExpiry))) {
				lastExpiry = e;
			}
		}
		boolean validReport = lastExpiry != null && !lastExpiry.isBefore(today);
		double check = validReport ? 0 : reports.isEmpty() ? 10 : 5;
		String checkTips = validReport ? "检验报告在有效期内" : reports.isEmpty() ? "无检验报告" : "检验报告已过期";

		List<JSONObject> chains = chains(p);
		double trace = chains.isEmpty() ? 10 : 0;
		StringBuilder traceTips = new StringBuilder(chains.isEmpty() ? "无追溯链条" : "追溯链条");
		Set<String> noCert = new LinkedHashSet<>();
		for (JSONObject c : chains) {
			List<String> names = new ArrayList<>();
			for (String id : list(c, "Nodes")) {
				JSONObject e = ent(id);
				names.add(e == null ? id : s(e, "EntName"));
				if (db.where("certificates", x -> (eq(x, "MainID", id) || eq(x, "ID", id)) && i(x, "CertType", 0) != 3).isEmpty()) {
					noCert.add(e == null ? id : s(e, "EntName"));
				}
			}
			traceTips.append(':').append(String.join("<", names));
		}
		double cert = Math.min(noCert.size() * 2, 10);
		String certTips = noCert.isEmpty() ? "链条企业证照齐全" : "缺少证照：" + String.join("、", noCert);

		double supervision = 0;
		for (JSONObject sm : db.where("supervisionSamples", r -> eq(r, "ProductID", s(p, "ProductID")) || eq(r, "BarCode", s(p, "BarCode")))) {
			if (!"合格".equals(s(sm, "SupervisionResult"))) {
				supervision += 5;
			}
		}
		double total = Math.min(100, base + images + manufacture + check + trace + cert + Math.min(supervision, 20) + d(p, "PlantRiskScore"));

		JSONObject owner = ent(s(p, "OwnerMainID"));
		return obj("ProductRiskDetailInfoID", "RISK-" + s(p, "ProductID"), "ProductID", s(p, "ProductID"),
				"ProductName", s(p, "ProductName"), "BarCode", s(p, "BarCode"), "Brand", s(p, "Brand"),
				"SupplierMainID", s(p, "OwnerMainID"), "SupplierName", owner == null ? "" : s(owner, "EntName"),
				"SupplierRegNO", owner == null ? "" : s(owner, "EntRegNo"),
				"CompleteProductBaseInfoScore", base,
				"CompleteProductBaseInfoTips", missing.isEmpty() ? "商品基本信息完整" : "缺少" + String.join("、", missing),
				"CompleteProductImagesScore", images, "CompleteProductImagesTips", images > 0 ? "缺少商品图片" : "商品图片完整",
				"CompleteProductManufactureInfoScore", manufacture,
				"CompleteProductManufactureInfoTips", manufacture > 0 ? "缺少生产商信息" : "生产商信息完整",
				"CheckReportExpireTime", lastExpiry == null ? "" : lastExpiry + "T00:00:00",
				"CheckReportScore", check, "CheckReportTips", checkTips,
				"TraceChainScore", trace, "TraceChainTips", traceTips.toString(),
				"TraceCertScore", cert, "TraceCertTips", certTips,
				"Total", total);
	}

	private String riskScore(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		return data(p == null ? "" : fmt(risk(p).optDouble("Total")));
	}

	private String riskDetail(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		if (p == null) {
			return data(null);
		}
		JSONObject detail = risk(p);
		detail.remove("Total");
		return data(detail.toString());
	}

	private String categoryAverage(JSONObject req, String raw) {
		JSONObject p = product(req, raw);
		if (p == null || !has(p, "FirLevelSort")) {
			return data(null);
		}
		double sum = 0;
		List<JSONObject> same = db.where("products", o -> eq(o, "FirLevelSort", s(p, "FirLevelSort")));
		for (JSONObject o : same) {
			sum += risk(o).optDouble("Total");
		}
		return data(String.format(Locale.ROOT, "%.1f", sum / same.size()));
	}

	// ---------------------------------------------------------------- trace chains

	private JSONObject sellRelation(String sellerId, String buyerId) {
		for (JSONObject r : db.where("sellRelations", r -> eq(r, "SellerEntMainID", sellerId) && eq(r, "BuyerEntMainID", buyerId))) {
			return r;
		}
		return null;
	}

	private String entName(String id) {
		JSONObject e = ent(id);
		return e == null ? "" : s(e, "EntName");
	}

	/**
	 * A chain as the app reads it: "producer|agent|$shop1，shop2" names, the same for registration
	 * numbers, and "rel01|rel12|$shopId1$shopId2" relation ids.
	 */
	private JSONObject chainView(JSONObject c) {
		List<String> nodes = list(c, "Nodes");
		List<String> shops = list(c, "Sellers");
		List<String> names = new ArrayList<>();
		List<String> regNos = new ArrayList<>();
		List<String> relations = new ArrayList<>();
		for (int k = 0; k < nodes.size(); k++) {
			JSONObject e = ent(nodes.get(k));
			names.add(e == null ? "" : s(e, "EntName"));
			regNos.add(e == null ? "" : s(e, "EntRegNo"));
			String next = k + 1 < nodes.size() ? nodes.get(k + 1) : shops.size() == 1 ? shops.get(0) : null;
			JSONObject r = next == null ? null : sellRelation(nodes.get(k), next);
			if (next != null) {
				relations.add(r == null ? "" : s(r, "Relation"));
			}
		}
		String nameStr = String.join("|", names);
		String regStr = String.join("|", regNos);
		String relStr = String.join("|", relations);
		if (!shops.isEmpty()) {
			List<String> shopNames = new ArrayList<>();
			List<String> shopRegs = new ArrayList<>();
			for (String id : shops) {
				shopNames.add(entName(id));
				JSONObject e = ent(id);
				shopRegs.add(e == null ? "" : s(e, "EntRegNo"));
			}
			nameStr += "|$" + String.join("，", shopNames);
			regStr += "|$" + String.join("，", shopRegs);
			relStr += "|$" + String.join("$", shops);
		}
		return obj("entNameStr", nameStr, "entRegNoStr", regStr, "entRelationStr", relStr);
	}

	private String getTraceChain(JSONObject req) {
		JSONObject p = product(req, "");
		List<JSONObject> rows = db.where("traceChains", c -> (eq(c, "ProductID", s(req, "ProductID")) || eq(c, "BarCode", s(req, "BarCode"))
				|| (p != null && (eq(c, "ProductID", s(p, "ProductID")) || eq(c, "BarCode", s(p, "BarCode")))))
				&& (!has(req, "ShopMainID") || listContains(c, "Sellers", s(req, "ShopMainID"))));
		return page(rows, req, this::chainView);
	}

	private String getSellRelation(String relationId) {
		JSONObject r = db.find("sellRelations", "Relation", relationId);
		if (r == null) {
			return data(null);
		}
		JSONObject seller = ent(s(r, "SellerEntMainID"));
		JSONObject buyer = ent(s(r, "BuyerEntMainID"));
		return data(obj("Relation", s(r, "Relation"), "BrandInfo", r.opt("BrandInfo"),
				"BuyerEntMainID", s(r, "BuyerEntMainID"), "BuyerEntName", buyer == null ? "" : s(buyer, "EntName"),
				"BuyerID", buyer == null ? "" : (has(buyer, "ID") ? s(buyer, "ID") : s(buyer, "MainID")),
				"SellerEntMainID", s(r, "SellerEntMainID"), "SellerEntName", seller == null ? "" : s(seller, "EntName"),
				"SellerID", seller == null ? "" : (has(seller, "ID") ? s(seller, "ID") : s(seller, "MainID")),
				"StartTime", r.opt("StartTime"), "EndTime", r.opt("EndTime"), "state", r.opt("state"),
				"RelationType", r.opt("RelationType")).toString());
	}

	// ---------------------------------------------------------------- files and certificates

	private String getObjectImgList(JSONObject req) {
		String id = s(req, "ObjectID");
		List<JSONObject> files = db.where("files", f -> eq(f, "ObjectID", id));
		JSONObject p = db.find("products", "ProductID", id);
		if (p != null) {
			files = productImages(p);
		}
		return page(files, new JSONObject(), f -> obj("FileUrl", Store.url(host, f), "BriefFileUrl", Store.url(host, f)));
	}

	private static byte[] base64(String text) {
		try {
			return Base64.getMimeDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}

	private String uploadCertificateFile(JSONObject req) {
		byte[] bytes = base64(s(req, "fileBytes"));
		if (!has(req, "ObjectID") || bytes.length == 0) {
			return data("");
		}
		String name = has(req, "fileName") ? s(req, "fileName") : "file";
		JSONObject f = db.addFile(s(req, "ObjectID"), name, bytes);
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
		String newName = s(f, "FileID") + (ext.isEmpty() ? "" : "." + ext);
		put(f, "NewFileName", newName);
		put(f, "Position", i(req, "Position", 0));
		return data(obj("newFileName", newName, "thumbFileName", newName, "fileName", name,
				"filePath", "/files/" + s(f, "FileID") + "/", "FileFormat", ext, "IsExistFile", true,
				"FileUrl", Store.url(host, f)));
	}

	/** uploadFileSoap: fileName, recordId and fileBytes elements instead of data; answers "1". */
	private String uploadCertificateImage(Map<String, String> params) {
		byte[] bytes = base64(params.getOrDefault("fileBytes", ""));
		String record = params.getOrDefault("recordId", "");
		if (record.isEmpty() || bytes.length == 0) {
			return "0";
		}
		db.addFile(record, params.getOrDefault("fileName", "image.jpg"), bytes);
		return "1";
	}

	/** Moves the files an Images list names (by newFileName) to the record. */
	private void linkImages(Object images, String recordId) {
		JSONArray list = null;
		try {
			list = images instanceof JSONArray ? (JSONArray) images
					: images instanceof String && ((String) images).trim().startsWith("[") ? new JSONArray((String) images) : null;
		} catch (JSONException ignored) {
		}
		for (int k = 0; list != null && k < list.length(); k++) {
			JSONObject f = db.find("files", "NewFileName", s(list.optJSONObject(k), "newFileName"));
			if (f != null) {
				put(f, "ObjectID", recordId);
			}
		}
	}

	private String entCertificateImport(JSONObject req) {
		if (!has(req, "PlatFormRecommendId") || !has(req, "CertName")) {
			return "";
		}
		JSONObject c = obj("CertID", Store.newId(), "MainID", s(req, "PlatFormRecommendId"), "CertName", s(req, "CertName"),
				"CertNo", s(req, "CertNo"), "ExpireDate", Store.isoDate(s(req, "ExpireDate")), "CertType", i(req, "CertType", 0),
				"EntName", s(req, "EntName"), "EntRegNo", s(req, "EntRegNo"),
				"RelatedProductBarCode", s(req, "RelatedProductBarCode"), "CreateTime", Store.now());
		db.insert("certificates", c);
		return s(c, "CertID");
	}

	private String saveCertificate(JSONObject req) {
		String id = "";
		for (String k : new String[] {"CertID", "ObjectID", "InvoicingRecordID", "ID"}) {
			if (id.isEmpty()) {
				id = s(req, k);
			}
		}
		if (id.isEmpty()) {
			return data("0");
		}
		linkImages(req.opt("Images"), id);
		if (has(req, "CertName")) {
			JSONObject c = db.find("certificates", "CertID", id);
			if (c == null) {
				c = db.insert("certificates", obj("CertID", id, "CreateTime", Store.now()));
			}
			for (String k : new String[] {"MainID", "ID", "CertName", "CertNo", "CertType", "EntName", "EntRegNo", "UserID"}) {
				if (req.has(k)) {
					put(c, k, req.opt(k));
				}
			}
			put(c, "ExpireDate", Store.isoDate(s(req, "ExpireDate")));
		}
		return data("1");
	}

	private String getEntCertList(JSONObject req) {
		String mainId = s(req, "MainID");
		String id = s(req, "ID");
		List<JSONObject> rows = reversed(db.where("certificates", c -> i(c, "CertType", 0) != 3
				&& (eq(c, "MainID", mainId) || eq(c, "ID", id))));
		LocalDate today = LocalDate.now();
		return page(rows, req, c -> {
			LocalDate e = Store.date(s(c, "ExpireDate"));
			String tip = e == null || e.isAfter(today.plusDays(30)) ? "正常" : e.isBefore(today) ? "已过期" : "即将过期";
			return obj("CertID", s(c, "CertID"), "QualiNO", s(c, "CertNo"), "QualiName", s(c, "CertName"),
					"ExpireDate", e == null ? "" : e + "T00:00:00", "ExpireDateTip", tip);
		});
	}

	// ---------------------------------------------------------------- invoicing

	private String invoicingList(JSONObject req, boolean ofProduct) {
		LocalDate from = Store.date(s(req, "StartTime"));
		LocalDate to = Store.date(s(req, "EndTime"));
		JSONObject p = product(req, "");
		String barcode = p != null ? s(p, "BarCode") : s(req, "BarCode");
		List<JSONObject> rows = db.where("invoicingRecords", r -> {
			LocalDate day = Store.date(s(r, "PurchaseDate"));
			if ((has(req, "ShopMainID") && !eq(r, "SupermarketMainID", s(req, "ShopMainID")))
					|| (from != null && (day == null || day.isBefore(from))) || (to != null && (day == null || day.isAfter(to)))) {
				return false;
			}
			return !ofProduct || !db.where("invoicingItems", it -> eq(it, "InvoicingRecordID", s(r, "InvoicingRecordID"))
					&& (eq(it, "BarCode", barcode) || eq(it, "ProductID", s(req, "ProductID")))).isEmpty();
		});
		rows.sort((a, b) -> s(b, "PurchaseDate").compareTo(s(a, "PurchaseDate")));
		return page(rows, req, r -> pick(r, "SupermarketMainID", "PurchaseDate", "InvoicingRecordID"));
	}

	private String invoicingItems(String recordId) {
		JSONObject rec = db.find("invoicingRecords", "InvoicingRecordID", recordId);
		List<JSONObject> items = rec == null ? new ArrayList<>() : db.where("invoicingItems", it -> eq(it, "InvoicingRecordID", recordId));
		return page(items, new JSONObject(), it -> {
			JSONObject v = pick(it, "InvoicingInfoID", "BarCode", "ProductName", "NetContent", "Measure", "SupplierName",
					"BatchDate", "ExpirationDateText", "Remark", "Notes");
			put(v, "PurchaseDate", rec.opt("PurchaseDate"));
			return v;
		});
	}

	private String saveInvoicing(JSONObject req) {
		String day = Store.isoDate(s(req, "PurchaseDate"));
		if (!has(req, "SupermarketMainID") || !has(req, "ProductName") || day == null) {
			return data("");
		}
		JSONObject rec = null;
		for (JSONObject r : db.where("invoicingRecords", r -> eq(r, "SupermarketMainID", s(req, "SupermarketMainID")) && eq(r, "PurchaseDate", day))) {
			rec = r;
		}
		if (rec == null) {
			rec = db.insert("invoicingRecords", obj("InvoicingRecordID", Store.newId(),
					"SupermarketMainID", s(req, "SupermarketMainID"), "PurchaseDate", day));
		}
		String batch = Store.isoDate(s(req, "BatchDate"));
		JSONObject item = db.insert("invoicingItems", obj("InvoicingInfoID", Store.newId(),
				"InvoicingRecordID", s(rec, "InvoicingRecordID"), "BarCode", s(req, "BarCode"),
				"ProductName", s(req, "ProductName"), "NetContent", s(req, "NetContent"), "Measure", s(req, "Measure"),
				"SupplierName", s(req, "SupplierName"), "BatchDate", batch != null ? batch : s(req, "BatchDate"),
				"ExpirationDateText", s(req, "ExpirationDateText"), "Remark", "", "Notes", s(req, "Notes")));
		return data(s(item, "InvoicingInfoID"));
	}

	private String deleteInvoicing(JSONObject req, String raw) {
		String id = has(req, "InvoicingInfoID") ? s(req, "InvoicingInfoID") : raw.startsWith("{") ? "" : raw;
		JSONObject item = db.find("invoicingItems", "InvoicingInfoID", id);
		if (item == null) {
			return data("0");
		}
		String recordId = s(item, "InvoicingRecordID");
		db.delete("invoicingItems", it -> it == item);
		if (db.where("invoicingItems", it -> eq(it, "InvoicingRecordID", recordId)).isEmpty()) {
			db.delete("invoicingRecords", r -> eq(r, "InvoicingRecordID", recordId));
		}
		return data("1");
	}

	// ---------------------------------------------------------------- epidemic reports and workers

	private static final String[] WORKER_FLAGS = {"IsHealth", "ToOrPassHuBei", "ToOrPassWenZhou", "ToOrPassHeiLongJiang", "ToOrPassForeign"};

	private String getEntReport(String mainId) {
		JSONObject e = db.find("enterprises", "MainID", mainId);
		JSONObject r = db.find("entReports", "MainID", mainId);
		if (e == null && r == null) {
			return data(null);
		}
		JSONObject v = pick(r, "EntName", "StartDate", "WorkerAmount", "CurDutyAmount", "ReportedAmount", "CreateTime",
				"LastModiTime", "EntAddr", "EntCertNo", "LeRepName", "LeRepTel", "ContactName", "ContactTel");
		String[][] fromEnt = {{"EntName", "EntName"}, {"EntAddr", "Addr"}, {"EntCertNo", "EntRegNo"}, {"LeRepName", "LeRepName"}};
		for (String[] f : fromEnt) {
			if (v.isNull(f[0]) && e != null) {
				put(v, f[0], e.opt(f[1]));
			}
		}
		put(v, "ReportedAmount", String.valueOf(db.where("workers", w -> eq(w, "MainID", mainId)).size()));
		return data(v.toString());
	}

	private String saveEntReport(JSONObject req) {
		if (!has(req, "MainID")) {
			return data("0");
		}
		JSONObject r = db.find("entReports", "MainID", s(req, "MainID"));
		if (r == null) {
			r = db.insert("entReports", obj("MainID", s(req, "MainID")));
		}
		Store.merge(r, req);
		put(r, "StartDate", Store.isoDate(s(req, "StartDate")));
		put(r, "CreateTime", Store.isoDate(s(req, "CreateTime")));
		put(r, "LastModiTime", Store.now());
		return data("1");
	}

	private String getWorkers(JSONObject req) {
		return page(db.where("workers", w -> eq(w, "MainID", s(req, "MainID"))), req, w -> {
			JSONObject v = pick(w, "FoodEntHealthyCertInfoID", "WorkerName", "WorkerCertNo", "HealthyCertNo",
					"HealthyExpireDate", "HealthUnusualStatus");
			for (String f : WORKER_FLAGS) {
				put(v, f, bool(w, f));
			}
			return v;
		});
	}

	private String saveWorker(JSONObject req) {
		String id = s(req, "FoodEntHealthyCertInfoID");
		if (id.isEmpty() || !has(req, "MainID") || !has(req, "WorkerName")) {
			return data("0");
		}
		JSONObject w = db.find("workers", "FoodEntHealthyCertInfoID", id);
		if (w == null) {
			w = db.insert("workers", obj("FoodEntHealthyCertInfoID", id));
		}
		for (String k : new String[] {"MainID", "WorkerName", "WorkerCertNo", "HealthyCertNo", "HealthUnusualStatus"}) {
			put(w, k, s(req, k));
		}
		put(w, "HealthyExpireDate", Store.isoDate(s(req, "HealthyExpireDate")));
		for (String f : WORKER_FLAGS) {
			put(w, f, bool(req, f));
		}
		linkImages(req.opt("ImageListStr"), id);
		return data("1");
	}

	private String addMarketReport(String method, JSONObject req) {
		if (!has(req, "MainID") || !has(req, "ReportDate")) {
			return data("0");
		}
		JSONObject r = obj("ReportID", Store.newId(), "Method", method, "CreateTime", Store.now());
		Store.merge(r, req);
		db.insert("marketReports", r);
		return data("1");
	}

	// ---------------------------------------------------------------- plain HTTP endpoints

	/** GET /eid/resource/jsonservice?data={"appCode":..,"method":..,"<param>":..} (HK goods). */
	String jsonService(String dataText, String host) {
		synchronized (db) {
			this.host = host;
			JSONObject q;
			try {
				q = new JSONObject(dataText);
			} catch (JSONException e) {
				return obj("result", "[]", "error", "bad data").toString();
			}
			JSONArray rows = new JSONArray();
			switch (s(q, "method")) {
				case "getProductByGtin": {
					JSONObject g = db.find("hkProducts", "gtin", s(q, "gtin"));
					if (g != null) {
						JSONObject v = pick(g, "pdid", "gtin", "pdnetcont", "pddeep", "pdhigh", "pdwide");
						put(v, "pdbrndname_ml", obj("zh_CN", s(g, "brand")).toString());
						put(v, "pdname_ml", obj("zh_CN", s(g, "name")).toString());
						put(v, "pddesc_ml", obj("zh_CN", s(g, "desc")).toString());
						rows.put(v);
					}
					break;
				}
				case "getProductImagesById": {
					JSONObject g = db.find("hkProducts", "pdid", s(q, "pdid"));
					for (String fileId : list(g, "images")) {
						rows.put(obj("imgfile", fileId));
					}
					break;
				}
				default:
					return obj("result", "[]", "error", "unknown method").toString();
			}
			return obj("result", new JSONArray().put(obj("data", rows.toString())).toString()).toString();
		}
	}

	/** The file an HK image name (getProductImagesById's imgfile) stands for. */
	String hkImageFileId(String imgfile) {
		return imgfile;
	}

	/** POST /inspection/addedUnqualifiedInfoPush {"producerBarcode","sampleBatchNo"?}: supervision samples. */
	String inspection(String body) {
		synchronized (db) {
			JSONObject q;
			try {
				q = new JSONObject(body);
			} catch (JSONException e) {
				return obj("resultCode", "400", "resultData", new JSONArray()).toString();
			}
			JSONArray out = new JSONArray();
			for (JSONObject r : db.where("inspections", r -> eq(r, "producerBarcode", s(q, "producerBarcode"))
					&& (!has(q, "sampleBatchNo") || eq(r, "sampleBatchNo", s(q, "sampleBatchNo"))))) {
				JSONObject items = obj("detectionItemList", r.optJSONArray("detectionItemList") == null ? new JSONArray() : r.optJSONArray("detectionItemList"));
				out.put(obj("detectionItemInfo", items.toString(), "sampleInfo", r.optJSONObject("sampleInfo") == null ? "{}" : r.optJSONObject("sampleInfo").toString()));
			}
			return obj("resultCode", "200", "resultData", out).toString();
		}
	}

	/** GET /fsUpdate.json: the update file, its package served under /files. */
	String updateFile(String host) {
		synchronized (db) {
			JSONObject u = db.update;
			JSONObject f = db.find("files", "FileID", s(u, "FileID"));
			return obj("VersionName", s(u, "VersionName"), "VersionCode", u.opt("VersionCode"),
					"ModifyContent", s(u, "ModifyContent"), "DownloadUrl", f == null ? "" : Store.url(host, f)).toString();
		}
	}
}
