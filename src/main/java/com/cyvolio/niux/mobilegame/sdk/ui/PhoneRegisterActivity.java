/*
 * Reuses the login screen as is, adding a handler typed to this screen.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

/**
 * 手机注册界面：和登录界面一样只有用户名输入框
 */
public class PhoneRegisterActivity extends LoginActivity {

	public static class PhoneRegisterHandler extends ActivityResultHandler<PhoneRegisterActivity> {

		public PhoneRegisterHandler(PhoneRegisterActivity activity) {
			super(activity);
		}
	}
}
