/*
 * Base for the Cocos2dx screens. It reports each screen to the application's tracker every time
 * the screen resumes, and it builds the version-up prompt that sends the user to the store.
 * Subclasses supply the tracked name through getScreenName.
 */
package jp.ne.renreto.scouter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.util.LogUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * ダイアログ・トラッキング共通の画面
 *
 */
public abstract class BaseDialogActivity extends Cocos2dxActivity {
	private static final String TAG = "BaseDialogActivity";

	// バージョンアップ案内ダイアログ
	protected static final int DIALOG_VERSION_UP = 0;

	// アプリケーション
	protected ScouterApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the application is already at hand for onResume and for
		// anything the superclass calls back during creation.
		app = (ScouterApplication) getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 画面表示のトラッキング
		app.screenTracker(getScreenName());
	}

	/**
	 * トラッキング用の画面名
	 */
	protected abstract String getScreenName();

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != DIALOG_VERSION_UP) {
			return super.onCreateDialog(id);
		}
		// ストアのアプリページでアップデートを促す
		return new AlertDialog.Builder(this)
				.setMessage(R.string.version_up_message)
				.setPositiveButton(R.string.version_up_message_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.d(TAG, "version up");
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
					}
				})
				.setNegativeButton(R.string.version_up_message_no, null)
				.create();
	}
}
