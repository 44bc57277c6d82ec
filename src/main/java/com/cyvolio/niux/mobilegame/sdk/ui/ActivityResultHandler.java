/*
 * Main-looper handler that weakly holds a screen and closes it on a message with what 2 and arg1
 * 0. The message data comes back as extras of a RESULT_OK intent. Other messages, or a screen
 * already collected, change nothing.
 */
package com.cyvolio.niux.mobilegame.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 接收登录结果：成功时带着结果关闭界面，其他结果界面保持打开
 */
public class ActivityResultHandler<T extends Activity> extends Handler {

	public WeakReference<T> mContextRef;

	public ActivityResultHandler(T activity) {
		super(Looper.getMainLooper());
		mContextRef = new WeakReference<T>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		T activity = mContextRef.get();
		if (activity != null && msg.what == 2 && msg.arg1 == 0) {
			activity.setResult(Activity.RESULT_OK, new Intent().putExtras(msg.getData()));
			activity.finish();
		}
	}
}
