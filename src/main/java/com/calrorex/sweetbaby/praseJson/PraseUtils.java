/*
 * Two Gson helpers that turn JSON text into typed objects. Any JSONException is printed and the
 * method returns null.
 */
package com.calrorex.sweetbaby.praseJson;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class PraseUtils {
	//解析指定字段中的内容
	public static <T extends Object>T parseJson(String json,Class<T> classOfT,String key) {
		T t = null;
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// The key's value is read back as a string and parsed again by Gson; a missing key
			// throws JSONException, so the result is null.
			t = gson.fromJson(jsonObject.getString(key), classOfT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}
	//data为空时返回status，否则解析整个对象
	public static <T extends Object>T parseJson(String json,Class<T> classOfT) {
		T t = null;
		Gson gson = new Gson();
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) {
				// A missing "data" key gives null. An empty "data" returns the status String
				// through an unchecked cast to T, so callers have to be ready for a String instead
				// of classOfT.
				if (jsonObject.getString("data").equals("")) {
					t = (T) jsonObject.getString("status");
				} else {
					t = gson.fromJson(jsonObject.toString(), classOfT);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return t;
	}

}
