/*
 * 代替: NativeIfUtil の native メソッドの先にある cocos2d-x のシーン (エンジンの C++ 側)。
 * robolectric.properties の shadows= に指定した Robolectric シャドウ。
 * シーンの切替は表示中のシーン名を持つだけ。cocos2dEnd はエンジンと共にアプリを終えるため、
 * エンジンのアクティビティを閉じる。ここにない native メソッドは何もしない。
 */
package org.cocos2dx.lib;

import android.app.Activity;

import jp.ne.renreto.scouter.util.NativeIfUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(NativeIfUtil.class)
public class ShadowNativeIfUtil {
	public static final String SCENE_MAIN = "main";
	public static final String SCENE_SETTING = "setting";

	// 表示中のシーン
	public static String sScene = SCENE_MAIN;

	@Resetter
	public static void reset() {
		sScene = SCENE_MAIN;
	}

	@Implementation
	protected static boolean callSettingScene() {
		sScene = SCENE_SETTING;
		return true;
	}

	@Implementation
	protected static boolean callMainScene() {
		sScene = SCENE_MAIN;
		return true;
	}

	@Implementation
	protected static void cocos2dEnd() {
		((Activity) Cocos2dxActivity.getContext()).finish();
	}
}
