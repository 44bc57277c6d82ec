/*
 * Screen whose only view is one EditText for the password. RegisterHandler closes it on a
 * successful result.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

public class RegisterActivity extends Activity {

	private EditText mPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPwd = new EditText(this);
		setContentView(mPwd);
	}

	public String getmPwd() {
		// Only valid after onCreate has created mPwd.
		return mPwd.getText().toString();
	}

	public static class RegisterHandler extends ActivityResultHandler<RegisterActivity> {

		public RegisterHandler(RegisterActivity activity) {
			super(activity);
		}
	}
}
