/*
 * Runs one post-login step: it reads the user's fields from an XLUserInfo, fills gaps from the
 * activity behind the given Handler, asks the game server for a customer id and key, and reports
 * the outcome. A completed run sends one Message with what 2. On failure that message has arg1 16
 * and no data; on success it has arg1 0 and a Bundle of credentials. getCustomerInfo and
 * bindAccount block on the network, so run must execute on a worker thread rather than the main
 * thread.
 */
package com.cyvolio.niux.mobilegame.sdk.thread;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.niux.mobilegame.sdk.platform.NiuxMobileGame;
import com.cyvolio.niux.mobilegame.sdk.services.EventReportService;
import com.cyvolio.niux.mobilegame.sdk.thirdclient.LoginClient;
import com.cyvolio.niux.mobilegame.sdk.thirdclient.WdjClient;
import com.cyvolio.niux.mobilegame.sdk.ui.LoginActivity;
import com.cyvolio.niux.mobilegame.sdk.ui.PhoneRegisterActivity;
import com.cyvolio.niux.mobilegame.sdk.ui.RegisterActivity;

import java.util.Map;

public class UserLoginInfoThread implements Runnable {
	private Handler handler;
	private XLUserInfo xluserinfo;
	public UserLoginInfoThread(XLUserInfo userinfo , Handler handler) {
		this.xluserinfo = userinfo;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		String userName = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.UserName);
		String nickName = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.NickName);
	    
	    // The handler's owner is asked for a name only when the stored name is exactly empty, and
	    // only three handler types are recognised. Any name still empty afterwards becomes the
	    // literal "nil", which is then sent to the server and put in the bundle.
	    if("".equals(userName)) {
	    	if(handler instanceof LoginActivity.LoginHandler) {
				userName = ((LoginActivity.LoginHandler)handler).mContextRef.get().getUserName();
			} else if(handler instanceof NiuxMobileGame.LoginHandler) {
			    userName = ((NiuxMobileGame.LoginHandler)handler).kankanGameRef.get().getUserName();
			} else if(handler instanceof PhoneRegisterActivity.PhoneRegisterHandler) {
				userName = ((PhoneRegisterActivity.PhoneRegisterHandler)handler).mContextRef.get().getUserName();
			} 
	    }        
	    if(TextUtils.isEmpty(userName)) {
	    	userName = "nil";
	    }
	    
	    String sessionId = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.SessionID);

	    String password = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.EncryptedPassword);
	    // Only a RegisterHandler can supply a missing password; every other case falls back to
	    // "nil".
	    if(TextUtils.isEmpty(password)){
	    	if(handler instanceof RegisterActivity.RegisterHandler){
	    		 password = ((RegisterActivity.RegisterHandler)handler).mContextRef.get().getmPwd();
	    	}else{
	    		password = "nil";
	    	}
	    }
	    String checkSum = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.PasswordCheckNum);
	    String jumpKey = xluserinfo.getStringValue(XLUserInfo.USERINFOKEY.JumpKey);
	    int userId = xluserinfo.getIntValue(XLUserInfo.USERINFOKEY.UserID);
	    
		//向游戏服务器获取登录信息
	    Map<String, String> customerMap = LoginClient.getCustomerInfo(sessionId, NiuxMobileGame.getInstance().getGameID(), String.valueOf(userId), userName, password, nickName, NiuxMobileGame.getInstance().getPrivateKey(), 
				NiuxMobileGame.getInstance().getChannelID());
	   
	    String code = customerMap.get("code");
	    String customerId = customerMap.get("customerId");
	    String customerKey = customerMap.get("customerKey");
	    // 如果获取customerId异常
	    if(code == null ||!"0".equals(code) || TextUtils.isEmpty(customerId) || TextUtils.isEmpty(customerKey)) {
	    	Message msg = new Message();
			msg.arg1 = 16;
			msg.what = 2;
			
			EventReportService.login("",userName, msg.arg1);
	        handler.sendMessage(msg);
	        return;
	    }
	    //绑定帐户
	    WdjClient.bindAccount(customerId, userName);
	    
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = 2;
		
		Bundle bundle = new Bundle();
		bundle.putString("username", userName);
		bundle.putString("password", password);
		bundle.putString("checkSum", checkSum);
		bundle.putString("sessionkey", sessionId);
		bundle.putString("nickname", nickName);
		
		bundle.putString("customerId", customerId);
		bundle.putString("customerKey", customerKey);
		
		bundle.putInt("userid", userId);
		bundle.putString("jumpKey", jumpKey);
		msg.setData(bundle);
		
		// 上报登录事件
		EventReportService.login(String.valueOf(userId), userName, msg.arg1);
		handler.sendMessage(msg);
	}

}
