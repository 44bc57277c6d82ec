/*
 * Keeps one shared SDK entry point holding the game, key and channel passed to init, which the
 * getters return as null until init runs. It also keeps the user name from the last successful
 * login. The nested LoginHandler runs on the main looper and holds the game only weakly. It writes
 * userName only for a message with what 2 and arg1 0, and ignores all other messages.
 */
package com.cyvolio.niux.mobilegame.sdk.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 游戏接入 SDK 的入口
 */
public class NiuxMobileGame {

	private static NiuxMobileGame instance;

	private String gameID;
	private String privateKey;
	private String channelID;
	// 最近一次登录成功的用户名
	private String userName;

	/**
	 * Synchronized so that two threads asking at the same time still get one instance.
	 */
	public static synchronized NiuxMobileGame getInstance() {
		if (instance == null) {
			instance = new NiuxMobileGame();
		}
		return instance;
	}

	/**
	 * @param gameID 游戏段编号
	 * @param privateKey 私钥
	 * @param channelID 渠道号
	 */
	public void init(String gameID, String privateKey, String channelID) {
		this.gameID = gameID;
		this.privateKey = privateKey;
		this.channelID = channelID;
	}

	public String getGameID() {
		return gameID;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public String getChannelID() {
		return channelID;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * 接收登录结果：登录成功时记下用户名
	 */
	public static class LoginHandler extends Handler {

		public WeakReference<NiuxMobileGame> kankanGameRef;

		public LoginHandler(NiuxMobileGame game) {
			super(Looper.getMainLooper());
			kankanGameRef = new WeakReference<NiuxMobileGame>(game);
		}

		@Override
		public void handleMessage(Message msg) {
			NiuxMobileGame game = kankanGameRef.get();
			if (game != null && msg.what == 2 && msg.arg1 == 0) {
				// Bundle.getString gives null when the data has no "username", so a success
				// message without it clears the stored name.
				game.userName = msg.getData().getString("username");
			}
		}
	}
}
