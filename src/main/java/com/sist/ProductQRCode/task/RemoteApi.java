/*
 * Sends HTTP requests to inspection, JSON and SOAP endpoints and returns the response body or an
 * extracted result as a String. Each method opens its own HttpURLConnection with a 3-second
 * connect timeout, writes the request, reads the whole body line by line with line breaks dropped,
 * and disconnects. An IOException, or a non-200 status in the POST methods, yields "" instead of
 * an exception, so callers cannot tell a failure from an empty result. The SOAP methods share one
 * envelope layout with account and key values from AppUtils and cut the value out of the
 * "<method>Result" element by plain string search, not XML parsing. All calls block, so they
 * belong on a background thread such as the AsyncTasks here.
 */
package com.sist.ProductQRCode.task;

import android.text.TextUtils;

import com.sist.ProductQRCode.AppConfig;
import com.sist.ProductQRCode.DataModel.ApiRequestBuilder;
import com.sist.ProductQRCode.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteApi {

	static private final String logTag = "b";

	/**
	 * Posts the given JSON text unchanged to the inspection endpoint on AppConfig.serverHost and
	 * returns the response body, or "" on failure.
	 */
	public static String postUnqualifiedInfo(String data) {
		try {
			String urlStr = "http://" + AppConfig.serverHost + "/inspection/" + "addedUnqualifiedInfoPush";
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			// Headers must be set before getOutputStream, because opening the output stream fixes
			// the request headers.
			conn.setRequestProperty("Content-Length", String.valueOf(data.getBytes().length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(data.getBytes());

			// getResponseCode completes the request after the body has been written; only status
			// 200 has its body read.
			if(conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while(((line = reader.readLine()) != null)) {
					sb.append(line);
				}
				conn.disconnect();
				data = sb.toString();


				return data;
			} else {
				conn.disconnect();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Builds a GET query whose data parameter is a JSON object with a fixed appCode, the method
	 * and one key/value pair. For example, method "q", param "code" and parameter "123" give
	 * data={"appCode":"APP_CODE","method":"q","code":"123"}. There is no status check here:
	 * getInputStream throws an IOException for error statuses, and that exception is caught and
	 * turned into "".
	 */
	public static String getJsonService(String method, String param, String parameter) {
		try {
			String data = "data={\"appCode\":\"APP_CODE\",\"method\":\"" + method + "\",\"" + param + "\":\"" + parameter + "\"}";
			String urlStr = "http://" + AppConfig.serverHost + "/eid/resource/jsonservice?" + data;
			URL url = new URL(urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			InputStream inputStream = conn.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer sb = new StringBuffer();
			String line = null;
			while(((line = reader.readLine()) != null)) {
				sb.append(line);
			}
			conn.disconnect();
			data = sb.toString();


			return data;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Posts a SOAP 1.1 envelope whose body element is named after method, with SOAPAction set to
	 * namespace + method; for example, "urn:X/" and "ScanBarCode" give "urn:X/ScanBarCode". data
	 * is HTML-escaped into a <data> element, while parameter is appended as raw text, so it must
	 * already be well-formed XML. Each of the two is left out when null or empty.
	 */
	public static String callSoapService(String serviceUrl, String namespace, String method, String data, String parameter) {
		try {
			URL url = new URL(serviceUrl);
			String urlStr = namespace + method;
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("SOAPAction", urlStr);
			String requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			String soapNamespace = "soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"";
			requestData += "<" + soapNamespace + ">" + "<soapenv:Header/>";
			requestData += "<soapenv:Body>";
			requestData += "<" + method + ">";
			requestData += "<userAccount>" + AppUtils.getDirName() + "</userAccount>";
			String password = AppUtils.getApiKey();
			requestData += "<password>" + password + "</password>";
			if(!(TextUtils.isEmpty(data))) {
				requestData += "<data>" + TextUtils.htmlEncode(data) + "</data>";
			}
			if(!(TextUtils.isEmpty(parameter))) {
				requestData += parameter;
			}
			requestData += "<isEncrypt>" + "false" + "</isEncrypt>";
			requestData += "</" + method + ">";
			requestData += "</soapenv:Body>";
			String endTag = "soapenv:Envelope";
			requestData += "</" + endTag + ">";
			// The byte length of the finished envelope comes from the same getBytes() form used to
			// write it, so the header matches the bytes sent.
			conn.setRequestProperty("Content-Length", String.valueOf(requestData.getBytes().length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(requestData.getBytes());

			if(conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while(((line = reader.readLine()) != null)) {
					sb.append(line);
				}
				conn.disconnect();
				// the result element's opening tag depends on the returned value type
				String tag;
				// Picks the opening tag to look for: a typed string result, a typed GUID result or
				// an untyped element. The match is a literal substring, so the server's attribute
				// order and namespaces must match exactly.
				if(sb.toString().contains("i:type=\"a:string\"")) {
					tag = "<" + method + "Result i:type=\"a:string\" xmlns:a=\"http://www.w3.org/2001/XMLSchema\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
				} else if(sb.toString().contains("i:type=\"a:guid\"")) {
					tag = "<" + method + "Result i:type=\"a:guid\" xmlns:a=\"http://schemas.microsoft.com/2003/10/Serialization/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
				} else {
					tag = "<" + method + "Result>";
				}
				String end_ = "</" + method + "Result>";
				int start_ = sb.indexOf(tag);
				int end_n = sb.indexOf(end_);
				// Returns "" when the opening tag is missing or the closing tag is absent (-1) or
				// lies before the content start. For example, a tag found at 100 with length 40
				// and a closing tag at 180 returns characters 140 to 179; a closing tag exactly at
				// 140 returns an empty string.
				if(start_ < 0 || end_n < start_ + tag.length()) {
					return "";
				}
				String result = sb.substring(start_ + tag.length(), end_n);


				return result;
			} else {
				conn.disconnect();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Uses the same envelope and result extraction as callSoapService, but the body carries
	 * fileName, recordId and the file content text in <fileBytes>, each HTML-escaped and left out
	 * when null or empty. Unlike callSoapService, only a connect timeout is set here.
	 */
	public static String uploadFileSoap(String serviceUrl, String namespace, String method, String fileName, String recordId, String nature) {
		try {
			URL url = new URL(serviceUrl);
			String urlStr = namespace + method;
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("SOAPAction", urlStr);
			String requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			String soapNamespace = "soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"";
			requestData += "<" + soapNamespace + ">" + "<soapenv:Header/>";
			requestData += "<soapenv:Body>";
			requestData += "<" + method + ">";
			requestData += "<userAccount>" + AppUtils.getDirName() + "</userAccount>";
			String password = AppUtils.getApiKey();
			requestData += "<password>" + password + "</password>";
			if(!(TextUtils.isEmpty(fileName))) {
				requestData += "<fileName>" + TextUtils.htmlEncode(fileName) + "</fileName>";
			}
			if(!(TextUtils.isEmpty(recordId))) {
				requestData += "<recordId>" + TextUtils.htmlEncode(recordId) + "</recordId>";
			}
			if(!(TextUtils.isEmpty(nature))) {
				requestData += "<fileBytes>" + TextUtils.htmlEncode(nature) + "</fileBytes>";
			}
			String parameter = null;
			if(!(TextUtils.isEmpty(parameter))) {
				requestData += parameter;
			}
			requestData += "<isEncrypt>" + "false" + "</isEncrypt>";
			requestData += "</" + method + ">";
			requestData += "</soapenv:Body>";
			String endTag = "soapenv:Envelope";
			requestData += "</" + endTag + ">";
			conn.setRequestProperty("Content-Length", String.valueOf(requestData.getBytes().length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(requestData.getBytes());

			if(conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while(((line = reader.readLine()) != null)) {
					sb.append(line);
				}
				conn.disconnect();
				// the result element's opening tag depends on the returned value type
				String tag;
				if(sb.toString().contains("i:type=\"a:string\"")) {
					tag = "<" + method + "Result i:type=\"a:string\" xmlns:a=\"http://www.w3.org/2001/XMLSchema\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
				} else if(sb.toString().contains("i:type=\"a:guid\"")) {
					tag = "<" + method + "Result i:type=\"a:guid\" xmlns:a=\"http://schemas.microsoft.com/2003/10/Serialization/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
				} else {
					tag = "<" + method + "Result>";
				}
				String end_ = "</" + method + "Result>";
				int start_ = sb.indexOf(tag);
				int end_n = sb.indexOf(end_);
				if(start_ < 0 || end_n < start_ + tag.length()) {
					return "";
				}
				String result = sb.substring(start_ + tag.length(), end_n);


				return result;
			} else {
				conn.disconnect();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Wraps a JSON log record from ApiRequestBuilder in a RecordAPPAPILog SOAP call to the same
	 * serviceUrl and returns its string result or "". Calls for method "WheterProductScan", in any
	 * letter case, return "" without contacting the server.
	 */
	public static String recordAppApiLog(String serviceUrl, String method, String data, String response, String objectId, String entName, String userId, String userName, double longitude, double latitude) {
		try {
			if("WheterProductScan".equalsIgnoreCase(method)) {
				return "";
			}


			// The request data, its response and the user and location context are combined into
			// one body before connecting; below, the body is HTML-escaped inside <data>.
			String body = ApiRequestBuilder.buildRequestJson(serviceUrl, method, data, response, objectId, entName, userId, userName, longitude, latitude);

			URL url = new URL(serviceUrl);
			String urlStr = "urn:APPAPI/RecordAPPAPILog";
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("Charsert", "UTF-8");
			conn.setRequestProperty("SOAPAction", urlStr);
			String requestData = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
			String soapNamespace = "soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"";
			requestData += "<" + soapNamespace + ">" + "<soapenv:Header/>";
			requestData += "<soapenv:Body>";
			requestData += "<RecordAPPAPILog>";
			requestData += "<userAccount>" + AppUtils.getDirName() + "</userAccount>";
			String password = AppUtils.getApiKey();
			requestData += "<password>" + password + "</password>";
			if(!(TextUtils.isEmpty(body))) {
				requestData += "<data>" + TextUtils.htmlEncode(body) + "</data>";
			}
			requestData += "<isEncrypt>" + "false" + "</isEncrypt>";
			requestData += "</RecordAPPAPILog>";
			requestData += "</soapenv:Body>";
			requestData += "</soapenv:Envelope>";
			conn.setRequestProperty("Content-Length", String.valueOf(requestData.getBytes().length));
			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(requestData.getBytes());

			if(conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while(((line = reader.readLine()) != null)) {
					sb.append(line);
				}
				conn.disconnect();
				// Only the typed-string form of the result element is searched for here, so a
				// response in any other form returns "".
				String tag = "<RecordAPPAPILogResult i:type=\"a:string\" xmlns:a=\"http://www.w3.org/2001/XMLSchema\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">";
				String end_ = "</RecordAPPAPILogResult>";
				int start_ = sb.indexOf(tag);
				int end_n = sb.indexOf(end_);
				if(start_ < 0 || end_n < start_ + tag.length()) {
					return "";
				}
				String result = sb.substring(start_ + tag.length(), end_n);


				return result;
			} else {
				conn.disconnect();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

}
