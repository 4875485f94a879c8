/*
 * 代替: cocos2d-x エンジンの Cocos2dxRenderer (Maven では配布されていない)。描画はしない。
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;

public class Cocos2dxRenderer {
	/**
	 * 画面の画像を受け取る処理
	 */
	public interface Action {
		void doAction(Bitmap bitmap);
	}
}
