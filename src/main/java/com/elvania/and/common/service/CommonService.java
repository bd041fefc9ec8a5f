/*
 * Sends form-encoded requests to the backend request processor over a shared Apache HttpClient and
 * turns the reply into a ResponseVO that carries errors, messages and a table. Public callers
 * choose a background AsyncTask or the calling thread; both paths end in postData2WebServer. That
 * method adds stored credentials and fixed app parameters, then posts the data. Any errors in the
 * reply are raised as ApplicationException. The HTTP client and cookie manager are static, so
 * every instance shares one connection pool and one cookie store.
 */
package com.elvania.and.common.service;

import android.content.Context;
import android.os.AsyncTask;

import com.elvania.and.common.exception.ApplicationException;
import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.common.util.AppLoggingUtility;
import com.elvania.and.resto.common.util.AndroidAppConstants;
import com.elvania.and.resto.common.util.RestoAppCache;
import com.elvania.and.resto.vo.AppConfig;
import com.elvania.and.resto.vo.ResponseVO;
import com.elvania.and.resto.vo.RowVO;
import com.elvania.common.util.AppUtil;
import com.imenu4u.us.sd.spiceclub.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CommonService implements AndroidAppConstants {
	/**
	 * Created lazily by getHttpClient and then reused by every instance and thread in the process.
	 */
	private static HttpClient httpclt = null;
	/**
	 * Stays null until initializeCookies runs; after that it is the process-wide default cookie
	 * handler.
	 */
	private static CookieManager cookieManager = null;
	protected Context context;

	public CommonService(Context ctx) {
		this.context = ctx;
	}

	
	/**
	 * The request runs in a WebServerCommAsyncTask, but get() blocks the calling thread until the
	 * task finishes. Any failure of the task becomes one generic error message.
	 */
	public ResponseVO processServerRequestInAsyncMode(Map<String, String> postData, String action, String subaction)
			throws ApplicationException {
		return processServerRequest(postData, action, subaction, true, null);
	}

	public ResponseVO processServerRequestInSyncMode(Map<String, String> postData, String action, String subaction)
			throws ApplicationException {
		return processServerRequest(postData, action, subaction, false,  null);
	}
	
	/**
	 * The fixed base ends in '?', so the action query string produced in processServerRequest can
	 * be appended to it directly. A server set by resto.server.url takes its place.
	 */
	public ResponseVO processServerRequest4RestList4MasterAppInSyncMode(Map<String, String> postData, String action, String subaction)
			throws ApplicationException {
		String url = "app.restaurant-host.example";
		String baseUrl = "https://" + url + "/RestoWeb/AppRequestProcessor?";
		if (!AndroidAppUtil.isBlank(System.getProperty("resto.server.url"))) {
			baseUrl = AndroidAppUtil.getAppRequestProcessorURL(context);
		}
		return processServerRequest(postData, action, subaction, false,  baseUrl);
	}
	
	
	/**
	 * Example: action "order" and subaction "save" give "_action=order&_subAction=save". A null
	 * requestProcessorURL makes postData2WebServer use the configured URL. Callers only receive a
	 * response when it has no errors.
	 */
	private ResponseVO processServerRequest(Map<String, String> postData, String action, String subaction, boolean asyncMode, String requestProcessorURL)
			throws ApplicationException {
		ResponseVO responseVo = new ResponseVO();
		String urlPart = "_action=" + action + "&_subAction=" + subaction;
		if (asyncMode) {
			AndroidRequest req = new AndroidRequest();
			req.postData = postData;
			req.urlPart = urlPart;
			try {
				responseVo = (ResponseVO) new WebServerCommAsyncTask().execute(req).get();
			} catch (ExecutionException | InterruptedException e) {
				responseVo.addError(AndroidAppUtil.getString(context, R.string.errorProcessingRequest));
			} catch (Exception e) {
				responseVo.addError(AndroidAppUtil.getString(context, R.string.errorProcessingRequest));
			}
		} else {
			// Runs the request on the caller's thread, through a new instance built on the same
			// context.
			responseVo = new CommonService(context).postData2WebServer(postData, urlPart, requestProcessorURL);
		}
		if (responseVo.hasErrors()) {
			throw new ApplicationException(responseVo.getErrorMessage());
		}
		return responseVo;

	}

	/**
	 * The check for null is synchronized. The connect timeout is 60000 ms and the read timeout
	 * is 65000 ms. The thread-safe manager allows at most 100 pooled connections.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (httpclt == null) {
			HttpParams params = new BasicHttpParams();
			ConnManagerParams.setMaxTotalConnections(params, 100);
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 65000);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			httpclt = new DefaultHttpClient(cm, params);
		}
		return httpclt;
	}

	/**
	 * Every checked failure here becomes an error on the returned ResponseVO, so this method never
	 * throws one of the caught exceptions.
	 */
	protected ResponseVO postData2WebServer(Map<String, String> requestData, String urlPart, String requestProcessorURL) {
		InputStream is = null;
		ResponseVO responseVo = new ResponseVO();
		AppConfig config = null;
		try {
			config = RestoAppCache.getAppConfig(context);
			// Writes the credential entries into the caller's own map. This is skipped when there
			// is no config or no map.
			if(config != null && requestData != null) {
				requestData.put("il", AppUtil.encrypt(config.getUserLoginId()));
				requestData.put("ip", AppUtil.encrypt(config.getUserLoginPassword()));
			}
		
			if(AndroidAppUtil.isBlank(requestProcessorURL)) {
				requestProcessorURL = AndroidAppUtil.getAppRequestProcessorURL(context);
			}
			
			// Example: base "…?" plus "_action=a&_subAction=b" gives
			// "…?_action=a&_subAction=b&_reqSrc=A&_appBldCode=1034&_masterApp=N&_appVersion=x/y".
			// Here x and y are the first two entries that getAppVersionInfo returns.
			String urlStr = requestProcessorURL;
			if (urlPart != null){
				urlStr += urlPart;
			}

			String n = "_reqSrc";
			String v = "A";
			urlStr += "&"+n+"="+v;
			n = "_appBldCode";
			int ve = 1034;
			urlStr += "&"+n+"="+ve;

			n = "_masterApp";
			String ma = (AndroidAppUtil.isMasterApp() ? "Y" : "N");
			urlStr += "&"+n+"="+ma;
			
			String[] av = AndroidAppUtil.getAppVersionInfo(context);
			n = "_appVersion";
			v = av[0]+"/"+av[1];
			
			urlStr += "&"+n+"="+v;
			
			HttpPost httppost = new HttpPost(urlStr);
			if (requestData != null) {
				@SuppressWarnings("rawtypes")
				Iterator it = requestData.keySet().iterator();
				// Each map entry, with key and value trimmed, becomes one form field in the POST
				// body rather than in the URL.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				String key = null, value = null;

				while (it.hasNext()) {
					key = AndroidAppUtil.trim((String)it.next()); // need to trim these keys
					value = AndroidAppUtil.trim(requestData.get(key));
					nameValuePairs.add(new BasicNameValuePair(key, value));
				}
				UrlEncodedFormEntity entity;
				entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
				httppost.setEntity(entity);
			}
			HttpResponse response = null;
			response = getHttpClient().execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// The parser fills responseVo in place, and the filled object is what this method
			// returns.
			PMLSAXParser saxParser = new PMLSAXParser(is, responseVo);
			saxParser.parseDocument();

		} catch (UnsupportedEncodingException uee) {
			responseVo.addError("Error While Processing Request With Backend Service");
			AppLoggingUtility.logError(context, uee, "UnsupportedEncodingException");
		} catch (ClientProtocolException cpe) {
			responseVo.addError("Could Not Connect With Backend Service");
			AppLoggingUtility.logError(context, cpe, "ClientProtocolException");
		} catch (ConnectTimeoutException cte) {
			responseVo.addError("Server Is Too Busy");
			AppLoggingUtility.logError(context, cte, "ConnectTimeoutException");
		} catch (HttpHostConnectException hhce) {
			responseVo.addError("Internet may not be  available, Please try again!!!");
			AppLoggingUtility.logError(context, hhce, "HttpHostConnectException");
		} catch (IOException ioe) {
			responseVo.addError("Error while connecting with server.Try again!!");
			AppLoggingUtility.logError(context, ioe, "IOException");
		} catch (ParserConfigurationException pce) {
			responseVo.addError("Error while parsing response froms server");
			AppLoggingUtility.logError(context, pce, "IOException");
		} catch (SAXException se) {
			responseVo.addError("Error while parsing response froms server");
			AppLoggingUtility.logError(context, se, "IOException");
		} finally {
			// The response stream is closed on every path. A failure while closing is ignored so
			// that the collected result is still returned.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return responseVo;
	}

	/**
	 * Parses the whole reply with DOM. The text of each "e" element becomes an error and the text
	 * of each "m" element becomes a message. Parse or I/O failures add one localized error and do
	 * not throw.
	 */
	protected void parseResponseFromServer(InputStream is, ResponseVO response) {
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document dom;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// Entity references are not expanded. Documents with a DOCTYPE are rejected when the
			// parser supports that feature; otherwise the setting is skipped.
			dbf.setExpandEntityReferences(false);
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
				// parser does not support this feature
			}
			db = dbf.newDocumentBuilder();
			dom = db.parse(is);

			Element docEle = dom.getDocumentElement();
			NodeList nl = docEle.getElementsByTagName("e");
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					Element error = (Element) nl.item(i);
					// Reads the value of the element's first child node, which is its text, and
					// trims it.
					response.addError(AndroidAppUtil.trim(error.getChildNodes().item(0).getNodeValue()));
				}
			}

			nl = docEle.getElementsByTagName("m");
			if (nl != null && nl.getLength() > 0) {
				for (int i = 0; i < nl.getLength(); i++) {
					Element message = (Element) nl.item(i);
					response.addMessage(AndroidAppUtil.trim(message.getChildNodes().item(0).getNodeValue()));
				}
			}

			nl = docEle.getElementsByTagName("s");
			if (nl != null && nl.getLength() > 0) {
				// All "s" elements go into a single row. Example: <s name="a" value="1"/><s
				// name="b" value="2"/> gives one row with a=1 and b=2. No row is added when there
				// are no "s" elements.
				RowVO row = new RowVO();
				for (int i = 0; i < nl.getLength(); i++) {
					Element res = (Element) nl.item(i);
					row.addColVal(AndroidAppUtil.trim(res.getAttribute("name")),
							AndroidAppUtil.trim(res.getAttribute("value")));
				}
				response.getTable().addRow(row);
			}
		} catch (ParserConfigurationException | IOException | SAXException e) {
			response.addError(AndroidAppUtil.getString(context,R.string.errorParsingResponse));
		}
	}

	/**
	 * Returns a new mutable map that holds only the organization and facility ids. A null config
	 * is rejected.
	 */
	protected Map<String, String> createRequestObject(AppConfig appConfig) throws ApplicationException {
		if (appConfig == null) {
			throw new ApplicationException("Can not have null technical properties");
		}

		int organizationId = appConfig.getOrganizationId();
		int facilityId = appConfig.getFaciltyId();
		Map<String, String> requestData = new HashMap<>();
		requestData.put("organizationId", String.valueOf(organizationId));
		requestData.put("facilityId", String.valueOf(facilityId));
		return requestData;
	}

	/**
	 * Sets the JVM default CookieHandler only on the first call. Later calls keep the existing
	 * manager, so cookies from earlier requests stay shared across the process.
	 */
	public static void initializeCookies() {
		if (cookieManager == null) {
			cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
		}
	}

	/**
	 * An inner class, so it uses the outer instance's context. The pre- and post-execute hooks do
	 * nothing, and the result reaches the caller only through get().
	 */
	private class WebServerCommAsyncTask extends AsyncTask<CommonService.AndroidRequest, Void, ResponseVO> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ResponseVO doInBackground(AndroidRequest... params) {
			// Uses only the first request and always passes a null URL, so the configured request
			// processor URL is used.
			ResponseVO response = new CommonService(context).postData2WebServer(params[0].postData, params[0].urlPart,  null);
			return response;
		}

		@Override
		protected void onPostExecute(ResponseVO result) {
		}
	}

	/**
	 * Carries the form data and the action query string from processServerRequest into the
	 * background task.
	 */
	private class AndroidRequest {
		Map<String, String> postData = null;
		String urlPart = null;
	}

}
