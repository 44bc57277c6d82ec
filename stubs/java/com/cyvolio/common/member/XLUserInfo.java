/*
 * Stand-in of the member (sign-in) SDK's user info, which the game hands to the SDK after a login.
 * The sign-in service itself is not rebuilt: the caller fills the values with setValue.
 */
package com.cyvolio.common.member;

import java.util.EnumMap;
import java.util.Map;

public class XLUserInfo {

	public enum USERINFOKEY { UserID, UserName, NickName, UserNewNo, SessionID, EncryptedPassword, PasswordCheckNum, JumpKey }

	private final Map<USERINFOKEY, Object> values = new EnumMap<USERINFOKEY, Object>(USERINFOKEY.class);

	public void setValue(USERINFOKEY key, Object value) {
		values.put(key, value);
	}

	public String getStringValue(USERINFOKEY key) {
		Object value = values.get(key);
		return value == null ? "" : value.toString();
	}

	public int getIntValue(USERINFOKEY key) {
		Object value = values.get(key);
		return value == null ? 0 : Integer.parseInt(value.toString());
	}
}
