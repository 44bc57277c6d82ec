/*
 * Screen whose only view is one EditText for the user name. LoginHandler ties the shared result
 * handler to it.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class LoginActivity extends Activity {

	private EditText mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserName = new EditText(this);
		setContentView(mUserName);
	}

	public String getUserName() {
		// Only valid after onCreate, since mUserName is set there.
		return mUserName.getText().toString();
	}

	public static class LoginHandler extends ActivityResultHandler<LoginActivity> {

		public LoginHandler(LoginActivity activity) {
			super(activity);
		}
	}
}
