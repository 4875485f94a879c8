package jp.ne.renreto.scouter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import jp.ne.renreto.scouter.R;

/**
 * コピーライト画面
 *
 */
public class CopyrightActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_copyright);

		findViewById(R.id.copyright_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
