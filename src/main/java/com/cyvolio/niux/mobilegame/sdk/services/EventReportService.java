/*
 * Sends a login as a GET with userid, username and code parameters. HttpUtils.get logs IO errors
 * instead of throwing, so the login goes on.
 */
package com.cyvolio.niux.mobilegame.sdk.services;

import com.cyvolio.niux.mobilegame.sdk.util.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class EventReportService {

	/**
	 * 上报登录事件；上报失败不影响登录
	 */
	public static void login(String userId, String userName, int code) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("username", userName);
		params.put("code", String.valueOf(code));
		HttpUtils.get("http://report.example/login", params);
	}
}
