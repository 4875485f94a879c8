/*
 * 代替: cocos2d-x エンジンの Cocos2dxActivity (Maven では配布されていない)。
 * ScouterActivity が使う部分だけを持つ。onCreate で init() を呼び、画面作りは継承先に任せる。
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class Cocos2dxActivity extends Activity {
	// エンジンが動いているアクティビティ
	private static Cocos2dxActivity sContext = null;

	protected Cocos2dxGLSurfaceView mGLSurfaceView = null;
	// R, G, B, A, 深度, ステンシル
	protected int[] mGLContextAttrs = {8, 8, 8, 8, 24, 8};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// The real Cocos2dxActivity.onCreate also loads native libraries and sets up its helper
		// before init; this stub only records the activity and calls init.
		init();
	}

	/**
	 * 画面の初期化 (継承先で GL ビューを用意する)
	 */
	public abstract void init();

	public static Context getContext() {
		return sContext;
	}

	/**
	 * mGLContextAttrs の色・深度・ステンシルに合う EGL 設定を選ぶ
	 */
	public static class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
		private final int[] mConfigAttributes;

		public Cocos2dxEGLConfigChooser(int[] attributes) {
			mConfigAttributes = attributes;
		}

		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] a = mConfigAttributes;
			int[] attribs = {EGL10.EGL_RED_SIZE, a[0], EGL10.EGL_GREEN_SIZE, a[1], EGL10.EGL_BLUE_SIZE, a[2],
					EGL10.EGL_ALPHA_SIZE, a[3], EGL10.EGL_DEPTH_SIZE, a[4], EGL10.EGL_STENCIL_SIZE, a[5], EGL10.EGL_NONE};
			EGLConfig[] configs = new EGLConfig[1];
			int[] count = new int[1];
			egl.eglChooseConfig(display, attribs, configs, 1, count);
			return count[0] > 0 ? configs[0] : null;
		}
	}
}
