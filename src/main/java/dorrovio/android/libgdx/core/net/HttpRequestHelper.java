/*
 * Sends HTTP requests, each on its own new thread, and hands the response body stream or an error
 * to a listener. The GET helpers all lead into REQUEST, which builds the URL, applies timeouts and
 * headers, writes a form body for POST, and checks the status code.
 * GETWithHeaderAndGetResponseToString wraps the listener so the body arrives as a string.
 * infosToAddAtRequest supplies the device, app and locale fields that CheckAppInfos sends.
 * Callbacks from REQUEST run on its worker thread.
 */
package dorrovio.android.libgdx.core.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import dorrovio.android.app.MApplication;
import dorrovio.android.libgdx.core.convert.TypesVar;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerInputStream;
import dorrovio.android.libgdx.core.user.AccountTools;
import dorrovio.android.libgdx.core.utils.MyLog;

public class HttpRequestHelper
{
	/**
	 * Each constant's name is passed to setRequestMethod as the method string; only POST writes a
	 * request body.
	 */
	public static enum TYPE
	{
		GET, POST, DELETE, HEAD, UPDATE;

	}

	public static void GET(HashMap<String, String> mHeaderParams, final HashMap<String, String> params,
			final String urlString, final ListenerInputStream listener)
	{
		REQUEST(TYPE.GET, mHeaderParams, params, urlString, listener);
	}

	public static void GETAndGetResponse(HashMap<String, String> mHeaderParams, final HashMap<String, String> params,
			final String urlString, final ListenerInputStream listener)
	{
		GET(mHeaderParams, params, urlString, listener);
	}

	public static void GETAndGetResponseToString(final String urlString, HashMap<String, String> params,
			final ListenerHttpStringResult listener)
	{
		MyLog.info("GETAndGetResponseToString url : " + urlString);
		GETWithHeaderAndGetResponseToString(null, params, urlString, listener);
	}

	/**
	 * The string passed on is null when reading the stream failed.
	 */
	public static void GETWithHeaderAndGetResponseToString(HashMap<String, String> mHeaderParams,
			final HashMap<String, String> params, final String urlString, final ListenerHttpStringResult listener)
	{
		MyLog.info("GETWithHeaderAndGetResponseToString url : " + urlString);

		GETAndGetResponse(mHeaderParams, params, urlString, new ListenerInputStream() {

			@Override
			public void onError(String error, int statusCode)
			{
				if (listener != null)
					listener.onError(error, statusCode);
			}

			@Override
			public void onSuccess(InputStream in)
			{
				if (listener != null)
					listener.onSuccess(inputStreamToString(in));
			}
		});
	}

	public static void REQUEST(final TYPE type, final HashMap<String, String> mapHeaderParams,
			final HashMap<String, String> postParams, final String urlString, final ListenerInputStream listener)
	{

		// A null or empty URL returns without any callback.
		if (urlString == null || urlString.isEmpty())
			return;

		new Thread(new Runnable() {

			@Override
			public void run()
			{
				checkIfWEBSITEAvailable(urlString);

				URL url;
				InputStream in = null;
				int statusCode = 0;
				HttpURLConnection conn = null;

				try
				{
					if (type == TYPE.GET)
					{

						if (postParams != null)
						{
							StringBuffer sb = setArguments(postParams);
							url = new URL(urlString + "?" + sb);
						}
						else
							url = new URL(urlString);
					}
					else
						url = new URL(urlString);

					// Any URL containing https: goes this way. The SSL hook runs first because it
					// changes the default hostname verifier used by connections opened afterwards.
					if (!urlString.contains("https:"))
					{
						conn = (HttpURLConnection) url.openConnection();
					}
					else
					{

						SSL.ignoreCertificatIfIgnoreIsActivate(urlString);

						conn = (HttpsURLConnection) url.openConnection();
					}

					conn.setRequestMethod(type.toString());

					setConnectionParams(conn);
					setHeader(conn, mapHeaderParams);

					switch (type)
					{
					case POST:
						conn.setDoInput(true);
						conn.setDoOutput(true);
						// getOutputStream opens the connection, so the headers above must already
						// be set; the later connect call is then ignored.
						OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
						StringBuffer sb = setArguments(postParams);
						out.write(sb.toString());
						out.flush();
						out.close();
						break;
					case DELETE:
						break;
					case UPDATE:
						break;
					default:
						break;
					}

					conn.connect();
					// Codes of 400 and up read the error stream, but such codes are rejected below
					// anyway.
					statusCode = conn.getResponseCode();
					if (statusCode >= 400)
					{
						in = conn.getErrorStream();
					}
					else
					{
						in = conn.getInputStream();
					}

				} catch (SocketTimeoutException ste)
				{
					// statusCode is still 0 here when the timeout struck before a response
					// arrived.
					if (listener != null)
						listener.onError("SocketTimeoutException error :" + ste.toString(), statusCode);
					MyLog.error("postAndGetContent. url : " + urlString + " - statusCode : " + statusCode
							+ " - Error SocketTimeoutException: " + ste.toString());

					return;
				} catch (Exception e)
				{
					if (listener != null)
						listener.onError("HttpRequestHelperNew error :" + e.toString(), statusCode);
					MyLog.error("postAndGetContent. url : " + urlString + " - Error IOException: " + e.toString());

					return;
				}

				// Only 2xx codes pass; redirects and errors are reported with their code and the
				// connection is closed. On success the connection stays open and the listener
				// receives the stream.
				if (isStatusGood(statusCode) == false)
				{
					if (listener != null)
						listener.onError("Http error : " + statusCode, statusCode);
					conn.disconnect();

					return;
				}
				if (listener != null)
					listener.onSuccess(in);

			}
		}).start();

	}

	public static HashMap<String, String> infosToAddAtRequest(Context context, HashMap<String, String> params)
	{
		// A new CheckAppInfos is built on each call to read the package name and version code.
		CheckAppInfos checkAppInfos = new CheckAppInfos(context);
		if (params == null)
			params = new HashMap<>();

		// Entries go into the caller's map, overwriting same-named keys, and that same map is
		// returned. A null nickname stays in the map, but setArguments skips it.
		params.put("id", AccountTools.getAndroidId(context));
		params.put("package", checkAppInfos.getPackageName());
		params.put("operatingSystem", "android");
		params.put("versionCode", "" + checkAppInfos.getVersionCode());

		params.put("nickname", MApplication.getCurrentUser(context).getNickname());

		params.put("languageCode", AccountTools.getCurrentISO3LanguageCode());
		params.put("countryCode", AccountTools.getCurrentCountryCode());

		for (Map.Entry<String, String> entry : params.entrySet())
		{
			MyLog.debug("========= HttpRequestHelper infosToAddAtRequest - " + entry.getKey() + " - " + entry.getValue());
		}

		return params;
	}

	public static String inputStreamToString(InputStream in)
	{
		MyLog.debug("inputStreamToString. begins ");

		String result = null;
		try
		{
			StringBuilder sb = new StringBuilder();
			// Reads UTF-8 through an 8-char buffer and joins lines with no separator, so line
			// breaks are dropped.
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, CHARSET), 8);

			String line = null;
			while ((line = bufferedReader.readLine()) != null)
			{
				sb.append(line);
			}

			result = sb.toString();
			// Removes every U+FEFF character, not only a leading one.
			result = result.replace(BOM, "");
			MyLog.debug("inputStreamToString. BufferedReader result: " + result);
			in.close();

		} catch (Exception e)
		{
			// Any read failure makes the method return null.
			MyLog.log(MyLog.Type.ERROR, "inputStreamToString. BufferedReader Error: " + e.toString());
		}

		return result;
	}

	/**
	 * Checks only the first character of the decimal code: 204 gives "2" and passes, while 304 and
	 * -1 fail. A null or empty string from TypesVar is treated as a 4xx code.
	 */
	public static boolean isStatusGood(int statusCode)
	{

		String statusChar = TypesVar.stringValue(statusCode);
		if (statusChar == null || statusChar.isEmpty())
			statusChar = "4";
		if ("2".equals(statusChar.substring(0, 1)) == false)
			return false;

		return true;
	}

	/**
	 * Pairs are URL-encoded in UTF-8 in HashMap order. Null keys or values are skipped, and each
	 * pair, the last included, ends with an ampersand. A null or empty map gives an empty buffer.
	 */
	public static StringBuffer setArguments(HashMap<String, String> params)
	{
		StringBuffer sb = new StringBuffer();
		if (params != null && params.size() > 0)
		{

			for (Map.Entry<String, String> entry : params.entrySet())
			{
				String key = entry.getKey();
				String value = entry.getValue();

				if (key != null && value != null)
					try
					{
						sb.append(URLEncoder.encode(key, CHARSET));
						sb.append("=");
						sb.append(URLEncoder.encode(value, CHARSET));
						sb.append("&");

					} catch (UnsupportedEncodingException e)
					{
						MyLog.error("=============== HttpRequestHelperNew - setArguments, encode error : " + e.toString());
					}
			}
		}

		return sb;
	}

	public static void setConnectionParams(HttpURLConnection conn)
	{
		// Both timeouts are public mutable statics read on each request, so changing them affects
		// only later requests.
		conn.setReadTimeout(READ_TIME_OUT_MS /* milliseconds */);
		conn.setConnectTimeout(CONNECT_TIME_OUT_MS /* milliseconds */);

		conn.setRequestProperty("charset", CHARSET);
		conn.setDoInput(true);

	}

	public static void setHeader(HttpURLConnection conn, HashMap<String, String> mapHeaderParams)
	{

		// Does nothing for a null or empty map or a null connection; entries with a null key or
		// value are skipped.
		if (mapHeaderParams == null || mapHeaderParams.size() <= 0 || conn == null)
			return;

		for (Map.Entry<String, String> entry : mapHeaderParams.entrySet())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			if (key != null && value != null)
				conn.setRequestProperty(key, value);
		}

	}

	private static String BOM = "\ufeff";
	public static int CONNECT_TIME_OUT_MS = 5000;
	private static String CHARSET = "UTF-8";
	public static int READ_TIME_OUT_MS = 5000;

	public static void checkIfWEBSITEAvailable(String urlGiven)
	{

	}

}
