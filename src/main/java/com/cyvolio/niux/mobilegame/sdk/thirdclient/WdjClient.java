/*
 * Binds a customer id to a user name on a remote account service. bindAccount sends both in one
 * GET together with fixed platform fields and a millisecond timestamp. It parses the JSON reply
 * the same way LoginClient.getCustomerInfo does and returns a map keyed code, customerId and
 * customerKey.
 */
package com.cyvolio.niux.mobilegame.sdk.thirdclient;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyvolio.niux.mobilegame.sdk.util.ObjectDeserializer;
import com.cyvolio.niux.mobilegame.sdk.util.http.HttpUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WdjClient {

	private static String TAG = WdjClient.class.getName();

	private static String wandouBindUrl = "http://ag-test.wandoujia.com/cps/account/binding";
	public static final Map<String, String> bindAccount(String customerId,
			String userName) {

		Map<String, String> resultMap = new HashMap<String, String>();
		Map<String, String> params = new HashMap<String, String>();

		params.put("outUsername", userName);
		params.put("outUserId", customerId);
		params.put("platformId", "xunlei");
		params.put("appId", "YOUR_APP_ID");
		params.put("timeStamp", String.valueOf(System.currentTimeMillis()));
		// mac, ip and imei are sent as empty values.
		params.put("mac", "");
		params.put("ip", "");
		params.put("imei", "");

		try {
			String content = HttpUtils.get(wandouBindUrl, params, null).getContent();
			Log.d(TAG, content);
			Gson gson = new GsonBuilder().registerTypeAdapter(String.class,
					new ObjectDeserializer()).create();
			Type type = new TypeToken<Map<String, String>>() {
			}.getType();
			Map<String, String> loginMap = gson.fromJson(content, type);

			int loginStatus = Double
					.valueOf(loginMap.get("loginStatus")).intValue();
			resultMap.put("code", String.valueOf(loginStatus));
			// On status 0 the caller's own customerId is echoed back and the response's sign
			// becomes customerKey; any exception, including a reply without loginStatus, yields
			// code "99".
			if (0 == loginStatus) {
				String customerKey = loginMap.get("sign").toString();
				
				resultMap.put("customerId", customerId);
				resultMap.put("customerKey", customerKey);
			}

		} catch (Exception e) {
			Log.e(TAG, "getCustomerInfo Exception", e);
			resultMap.put("code", "99");
		}

		return resultMap;
	}
}
