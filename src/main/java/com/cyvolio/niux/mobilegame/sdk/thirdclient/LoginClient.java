/*
 * Static HTTP helpers for the login flow: each method builds a parameter map, sends one request
 * through HttpUtils and returns a plain map or boolean instead of throwing. The captcha methods
 * read a VERIFY_KEY cookie from the response, and login sends that key back as a cookie together
 * with the typed code, so a captcha fetch has to come before the login that uses it. login reads
 * its outcome only from Set-Cookie headers, while getCustomerInfo and checkRegisterNeedVerifyCode
 * parse the response body. No state is shared between calls.
 */
package com.cyvolio.niux.mobilegame.sdk.thirdclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.cyvolio.niux.mobilegame.sdk.util.MD5;
import com.cyvolio.niux.mobilegame.sdk.util.ObjectDeserializer;
import com.cyvolio.niux.mobilegame.sdk.util.http.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class LoginClient {

	private static String TAG=LoginClient.class.getName();

	
	/**
	 *  登录
	 *  userName 用户名
	 *  pwd 密码
	 *  verifyKey 校验码key
	 *  verifyCode 校验码
	 *  return 从 Set-Cookie 中取得的结果，code 取自 blogresult，默认 99
	 */
	public static final Map<String, String>  login(String userName, String pwd, String verifyKey, String verifyCode){
		
		  Map<String,String> postParam = new HashMap<String,String>();
		  

		  postParam.put("u", userName); 
		  // The password is never sent as typed: it is MD5-hashed together with the upper-cased
		  // captcha, so pwd "abc" with code "x1y2" hashes "abcX1Y2", while the plain verifycode
		  // field below keeps the caller's casing.
		  postParam.put("p", MD5.getMD5((pwd+verifyCode.toUpperCase()).getBytes()));
		  postParam.put("verifycode",  verifyCode);  
		  postParam.put("login_enable",  "0");
		  postParam.put("login_hour",  "12");
		  postParam.put("loginTime", String.valueOf(System.currentTimeMillis())); 
		  postParam.put("business_type", "103");  
		
		  
		  // The captcha key travels as a cookie, not a form field, matching the VERIFY_KEY cookie
		  // that the captcha endpoints set.
		  Map<String,String> cookies = new HashMap<String,String>();
		  cookies.put("VERIFY_KEY", verifyKey);  
		  
		  Map<String,String> resultMap = new HashMap<String,String>();
		  // Preset so that "99" is returned when the request throws or when no Set-Cookie header
		  // carries blogresult; a value sent by the server overwrites it.
		  resultMap.put("code", "99");
		  try{
 
			  HttpResponse postReponse = HttpUtils.postByCookie("http://login.example/sec2login/",postParam,cookies);
			   Header[] headers = postReponse.getAllHeaders();
			   // Every header is scanned and each Set-Cookie value is tested for all six keys,
			   // because one header may carry several; a key seen in more than one header keeps
			   // the last value, and keys the server never sets are absent from the map.
			   for (int i = 0; i < headers.length; i++) {
		        	Header header = headers[i];
	                if (header.getName().compareToIgnoreCase("Set-Cookie") == 0){

	                	if(header.getValue().indexOf("jumpkey=")>=0){ 
	                		resultMap.put("jumpkey", HttpUtils.getCookieKeyValue(header.getValue(), "jumpkey"));
	                	}
	                	if(header.getValue().indexOf("sessionid=")>=0){ 
	                		resultMap.put("sessionid", HttpUtils.getCookieKeyValue(header.getValue(), "sessionid"));
	                	}
	                	if(header.getValue().indexOf("usernick=")>=0){ 
	                		// Only the nickname is URL-decoded; the other values are stored
	                		// exactly as extracted.
	                		resultMap.put("usernick", URLDecoder.decode(HttpUtils.getCookieKeyValue(header.getValue(), "usernick")));
	                	}
	                	if(header.getValue().indexOf("blogresult=")>=0){ 
	                		resultMap.put("code", HttpUtils.getCookieKeyValue(header.getValue(), "blogresult"));
	                	}
	                	if(header.getValue().indexOf("userid=")>=0){ 
	                		resultMap.put("userid", HttpUtils.getCookieKeyValue(header.getValue(), "userid"));
	                	}
	                	if(header.getValue().indexOf("usernewno=")>=0){ 
	                		resultMap.put("usernewno", HttpUtils.getCookieKeyValue(header.getValue(), "usernewno"));
	                	}
	                }
				}
		  }catch(Exception ex){
			  // Failures are swallowed: the caller gets whatever was gathered before the
			  // exception, with code still "99" unless blogresult had already been read.
			  ex.printStackTrace();
		  }
		  return resultMap;
	}
	
	/**
	 * 获取默认快速登录的验证码
	 * username 用户名
	 * 
	 * verifyKey 为空表示网络失败或 check_result 不以 "0:" 开头
	 */
	public static final Map<String, String> getDefaultVerifyCode(String userName){
		    Map<String,String> params = new HashMap<String,String>();
		    params.put("u", userName);
		    params.put("t", String.valueOf(System.currentTimeMillis()));

		    
		    HttpResponse response = HttpUtils.get("http://login.example/check",params);
		   
		    String VERIFY_KEY="";
		    String check_result="";
		    // A null response gives the same shape as a failed check, with both fields empty.
		    if(response==null){
		    	  Map<String,String> resultMap = new HashMap<String,String>();
		    	  resultMap.put("verifyCode", "");
		    	  resultMap.put("verifyKey",  "");
		    	  return resultMap;
		    }
		    
		    Header[] headers = response.getAllHeaders();
		    for (int i = 0; i < headers.length; i++) {
		        	Header header = headers[i];
		        	
	                if (header.getName().compareToIgnoreCase("Set-Cookie") == 0){
	                	    if(header.getValue().indexOf("VERIFY_KEY=")>=0)
	                	    	VERIFY_KEY = HttpUtils.getCookieKeyValue(header.getValue(), "VERIFY_KEY");
	                	    if(header.getValue().indexOf("check_result=")>=0)
	                	    	check_result = HttpUtils.getCookieKeyValue(header.getValue(), "check_result");
	                    
	                }
			}
		    
		    Map<String,String> resultMap = new HashMap<String,String>();
		    // Only a check_result starting with "0:" counts as success: "0:AB12" gives verifyCode
		    // "AB12" and verifyKey the cookie value, while any other result blanks both fields,
		    // even if a VERIFY_KEY cookie arrived.
		    resultMap.put("verifyCode", check_result.startsWith("0:") ?  check_result.substring(2): "");
		    resultMap.put("verifyKey",   check_result.startsWith("0:") ?  VERIFY_KEY: "");
		    
          return resultMap;
	}
	
	
	/**
	 * 获取登录验证码
	 */
	public static final Map<String, Object> getVerifyCode(){
		   Map<String,String> params = new HashMap<String,String>();
		   // cachetime changes on every call, so each request URL differs.
		   params.put("cachetime", String.valueOf(System.currentTimeMillis()) );
		 
		   Map<String, Object> resultMap = new HashMap<String,Object>();
		  try{

			   HttpResponse response = HttpUtils.get("http://verify.example/image",params);
			
			    String VERIFY_KEY="";
			    
			    Header[] headers = response.getAllHeaders();
			    for (int i = 0; i < headers.length; i++) {
			        	Header header = headers[i];
		                if (header.getName().compareToIgnoreCase("Set-Cookie") == 0 && header.getValue().indexOf("VERIFY_KEY=")>=0) 
		                    VERIFY_KEY = HttpUtils.getCookieKeyValue(header.getValue(), "VERIFY_KEY");
				}
		    
			    // The key is stored before the body is read; if reading or decoding then throws,
			    // the catch block blanks it again, so a non-empty key means the bitmap entry was
			    // also set.
			    resultMap.put("verifyKey",  VERIFY_KEY);
			    
			    InputStream in = response.getEntity().getContent();
			    
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    
			    byte[] buffer = new byte[1024];
			    int len=0;
			    try {
			    	// The whole body is copied into memory in 1024-byte chunks, and the stream is
			    	// closed in finally even when a read fails.
			    	while ((len = in.read(buffer)) != -1) {  
			    		bos.write(buffer, 0, len);  
			    	}
			    } finally {
			    	in.close();
			    }
			
			    byte[] dataImage = bos.toByteArray();
				bos.close();  

			    // decodeByteArray returns null for bytes it cannot decode, so verifyCodeBitMap may
			    // be null while verifyKey is set.
			    Bitmap bitmap = BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);  
			    resultMap.put("verifyCodeBitMap",  bitmap);
		  }catch(Exception ex){
			   resultMap.put("verifyKey", "");
			   Log.e(TAG, "getVerifyCode Exception", ex);
		  }
		     
		    
          return resultMap;
	}
	
	
	/**
	 * Same as getVerifyCode() except that type is also sent as parameter t; the result keys and
	 * failure behaviour are identical.
	 */
	public static final Map<String, Object> getVerifyCode(String type){
		   Map<String,String> params = new HashMap<String,String>();
		   params.put("cachetime", String.valueOf(System.currentTimeMillis()) );
		   params.put("t", type);
		 
		   Map<String, Object> resultMap = new HashMap<String,Object>();
		  try{

			   HttpResponse response = HttpUtils.get("http://verify.example/image",params);
			
			    String VERIFY_KEY="";
			    
			    Header[] headers = response.getAllHeaders();
			    for (int i = 0; i < headers.length; i++) {
			        	Header header = headers[i];
		                if (header.getName().compareToIgnoreCase("Set-Cookie") == 0 && header.getValue().indexOf("VERIFY_KEY=")>=0) 
		                    VERIFY_KEY = HttpUtils.getCookieKeyValue(header.getValue(), "VERIFY_KEY");
				}
		    
			    resultMap.put("verifyKey",  VERIFY_KEY);
			    
			    InputStream in = response.getEntity().getContent();
			    
			    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			    
			    byte[] buffer = new byte[1024];
			    int len=0;
			    try {
			    	while ((len = in.read(buffer)) != -1) {  
			    		bos.write(buffer, 0, len);  
			    	}
			    } finally {
			    	in.close();
			    }
			
			    byte[] dataImage = bos.toByteArray();
				bos.close();  

			    Bitmap bitmap = BitmapFactory.decodeByteArray(dataImage, 0, dataImage.length);  
			    resultMap.put("verifyCodeBitMap",  bitmap);
		  }catch(Exception ex){
			   resultMap.put("verifyKey", "");
			   Log.e(TAG, "getVerifyCode Exception", ex);
		  }
		     
		    
          return resultMap;
	}

	
	/**
	 * 获取用户中心信息
	 * @param  sessionId 登录凭证
	 * @param  gameId 游戏段编号
	 * @param  userId 登录用户id
	 * @param  userName 登录用户名
	 * @param  pwd  登录密码
	 * @param  nickName 用户昵称   
	 * @param  key 私钥
	 * @param  channelId 渠道号
	 */
	public static final  Map<String, String> getCustomerInfo(String sessionId,String gameId,String userId, String userName ,
			String pwd, String nickName, String key, String channelId) {

		Map<String, String> resultMap = new HashMap<String,String>();
		Map<String, String> params = new HashMap<String,String>();
		
		params.put("sessionid", sessionId);
		params.put("gameid", gameId);
		params.put("username", userName);
		params.put("userid", userId);
		params.put("nickName", nickName);
		params.put("pwd", pwd);
		params.put("advNo", channelId);
		params.put("clientLogin","1");
		
		// md5算法：参数顺序游戏段编号+登录用户名+登录用户id+密码+私钥取md5
		String sign = gameId + userName + userId + pwd + key;
		// Example: gameId "g1", userName "u", userId "7", pwd "p" and key "k" hash the string
		// "g1u7pk"; the key itself is never sent, only this digest.
		sign = MD5.getMD5(sign.getBytes());
		
		params.put("sign", sign);
		
		try {
			String url="http://websvr.example/appLoginGame.webGameLogin";
			com.cyvolio.niux.mobilegame.sdk.util.http.HttpResponse reponse = HttpUtils.get(url, params, null);
			String content = reponse.getContent();
			// The custom String adapter lets JSON values of any type be read into the string map,
			// and loginStatus is parsed through Double.valueOf, so both "0" and "0.0" give 0.
			Gson gson = new GsonBuilder().registerTypeAdapter(String.class, new ObjectDeserializer()).create();
			Type type = new TypeToken<Map<String, String>>(){}.getType();
			Map<String,String> loginMap = gson.fromJson(content, type);
			
			int loginStatus = Double.valueOf(loginMap.get("loginStatus")).intValue();
			resultMap.put("code", String.valueOf(loginStatus));
			// customerId and the response's sign (returned as customerKey) are copied only on
			// status 0; any other status returns just the code.
			if(0 == loginStatus){
				String customerId = loginMap.get("customerId").toString();
				String customerKey = loginMap.get("sign").toString();
				
				resultMap.put("customerId", customerId);
				resultMap.put("customerKey", customerKey);
			}
			
		} catch (Exception e) {
			// Any failure, including a missing loginStatus or, on status 0, a missing customerId
			// or sign, sets code to "99", replacing a status already stored.
			Log.e(TAG, "getCustomerInfo Exception",e);
			resultMap.put("code", "99");
		} 

		return resultMap;
	}
	
	/**
	 * 判断注册是否需要验证码
	 * @return true或false：true为需要，false为不需要
	 */
	public static boolean checkRegisterNeedVerifyCode(){
		try {
			Map<String, String> params = new HashMap<String,String>();
			params.put("resptype", "plain");
			String url = "http://dy.example/register/isNeedVerifyCode.do";
			com.cyvolio.niux.mobilegame.sdk.util.http.HttpResponse reponse = HttpUtils.get(url, params, null);
			String content = reponse.getContent();
			Log.d(TAG,content);
			// The body is matched with contains, so any occurrence of "true" counts; network or
			// read failures return false, meaning no verify code is needed.
			return content.contains("true");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
