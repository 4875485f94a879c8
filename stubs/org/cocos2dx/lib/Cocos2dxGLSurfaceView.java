/*
 * 代替: cocos2d-x エンジンの Cocos2dxGLSurfaceView (Maven では配布されていない)。
 * 描画はしない。saveGLScreen はエンジンの画面の読み出しの代わりに、ビューの大きさの画像を渡す:
 * 背景は透明で、スカウターの代わりに黄色の円が一つある。
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer mCocos2dxRenderer;

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the renderer, unlike cocos2d-x, which also installs it through setRenderer.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		mCocos2dxRenderer = renderer;
	}

	/**
	 * 画面の画像を action に渡す
	 */
	public void saveGLScreen(Cocos2dxRenderer.Action action) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
		// GL の読み出しは下の行から並ぶので、上下反転後に画面の上寄り (文字とボタンのない所) に出る位置に置く
		Paint paint = new Paint();
		paint.setColor(Color.YELLOW);
		new Canvas(bitmap).drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() * 3 / 4f,
				Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6f, paint);
		action.doAction(bitmap);
	}
}
