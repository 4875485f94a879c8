/*
 * 代替: cocos2d-x エンジンの Cocos2dxGLSurfaceView (Maven では配布されていない)。
 * 描画はしない。saveGLScreen はエンジンの画面の読み出しの代わりに、ビューの大きさの空の画像を渡す。
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mCocos2dxRenderer;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mCocos2dxRenderer = renderer;
	}

	/**
	 * 画面の画像を action に渡す
	 */
	public void saveGLScreen(Cocos2dxRenderer.Action action) {
		action.doAction(Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888));
	}
}
