/*
 * Converts between flat string-to-string maps and JSON text with org.json. hashMapToJson writes an
 * object string by quoting each key and value; jsonToHashMap and jsonToHashMapList parse text back
 * into maps. Parse failures are logged and give empty or partial results instead of exceptions.
 */
package dorrovio.android.libgdx.core.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper
{
	private static final boolean LOG_DEBUG = Url.LOG_DEBUG;
	private static final boolean LOG_ERROR = Url.LOG_ERROR;

	public static String hashMapToJson(HashMap<String, String> mapResult)
	{
		// Null or empty maps give null. Every value is quoted as a string, so {a=1} becomes
		// {"a":"1"} and a null value becomes the text null. The trailing comma is cut before the
		// closing brace is added.
		if (mapResult == null || mapResult.size() == 0)
			return null;
		String res = "";
		for (Map.Entry<String, String> entry : mapResult.entrySet())
		{
			res = res + JSONObject.quote(String.valueOf(entry.getKey())) + ":" + JSONObject.quote(String.valueOf(entry.getValue())) + ",";
		}
		res = "{" + res.substring(0, res.length() - 1) + "}";
		MyLog.debug(res);

		return res;
	}

	public static HashMap<String, String> jsonToHashMap(String json)
	{
		HashMap<String, String> jsonHashMap = new HashMap<>();

		if (json == null || json.isEmpty())
			return jsonHashMap;

		JSONObject jsonObject = null;
		try
		{

			jsonObject = new JSONObject(json);

		} catch (JSONException e)
		{
			MyLog.error("jsonToHashMap error: " + e.toString() + " jsonHashMap.size = " + jsonHashMap.size());
			return jsonHashMap;
		}

		try
		{
			if (jsonObject.names() != null)
				for (int i = 0; i < jsonObject.names().length(); i++)
				{
					// getString coerces non-string values to text; a failure partway through the
					// loop keeps the entries already added.
					jsonHashMap.put(jsonObject.names().getString(i), jsonObject.getString(jsonObject.names().getString(i)));

				}

		} catch (Exception e)
		{
			MyLog.error("jsonToHashMap jsonObject.names() loop error: " + e.toString());

		}

		return jsonHashMap;
	}

	/**
	 * Convert String json structured like : [{"key":"value","key":value" , ...} , {...} ,{..}]
	 * 
	 * @param json
	 */
	public static synchronized ArrayList<HashMap<String, String>> jsonToHashMapList(final String json)
	{
		// Each array element becomes one map, in order. An element that is not an object throws,
		// and control goes to the fallback.
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();

		if (json == null || json.isEmpty())
			return result;

		try
		{
			// turn the string to an array
			JSONArray array = new JSONArray(json);

			// loop through each json object
			for (int i = 0; i < array.length(); i++)
			{

				JSONObject jsonObject = array.getJSONObject(i);
				HashMap<String, String> jsonHashMap = new HashMap<String, String>();
				if (jsonObject != null)
				{
					try
					{
						if (jsonObject.names() != null)
							for (int j = 0; j < jsonObject.names().length(); j++)
							{
								String key = jsonObject.names().getString(j);
								String value = jsonObject.getString(jsonObject.names().getString(j));
								// JSON null reads back as the text null and is dropped here,
								// unlike in jsonToHashMap.
								if (value != null && "null".equals(value) == false)
								{
									jsonHashMap.put(key, value);

								}
							}
					} catch (Exception e)
					{
						MyLog.error("jsonObject.names() loop error: " + e.toString());
					}

				}

				result.add(jsonHashMap);
			}
		} catch (JSONException e)
		{
			MyLog.error("jsonToHashMapList error: " + e.toString());
			MyLog.warning("jsonToHashMapList warning, trying to convert to jsonhashmap instead of jsonhashmaplist");
			// Used when the text is not an array: the text is parsed as one object, and if that
			// fails too, an empty map is added. Maps from earlier elements stay in front.
			result.add(jsonToHashMap(json));
		}

		return result;
	}

	private static HashSet<String> specialEscapedChar = new HashSet<String>();
}
