/*
 * Lists the saved pictures in a grid, where a tap opens one in an outside viewer and a long press
 * deletes it after a confirmation. The adapter reads mImageList directly, so after a deletion
 * notifyDataSetChanged is enough to redraw the grid. The list is read from the folder once in
 * onCreate and released in onDestroy. Thumbnails are decoded from disk each time a cell is bound.
 */
package jp.ne.renreto.scouter.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.camera.gallery.IImage;
import jp.ne.renreto.scouter.camera.gallery.IImageList;
import jp.ne.renreto.scouter.camera.gallery.ImageList;
import jp.ne.renreto.scouter.util.LogUtil;

/**
 * 保存した画像のギャラリー画面
 *
 */
public class ImageGallery extends Activity {
	private static final String TAG = "ImageGallery";

	// サムネイルの高さ(dp)
	private static final int THUMBNAIL_HEIGHT_DP = 120;

	/**
	 * Built once per screen, so files saved while the gallery is open do not appear until the
	 * screen is created again.
	 */
	private IImageList mImageList;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_gallery);

		mImageList = new ImageList(getApplicationContext());
		mAdapter = new ThumbnailAdapter();

		GridView gridView = (GridView) findViewById(R.id.grid);
		// 画像がない場合はメッセージを表示
		gridView.setEmptyView(findViewById(R.id.no_images));
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(onItemClick());
		gridView.setOnItemLongClickListener(onItemLongClick());
		LogUtil.d(TAG, "onCreate end");
	}

	@Override
	protected void onDestroy() {
		mImageList.close();
		super.onDestroy();
	}

	// タップ: 端末の画像ビューアで開く
	private AdapterView.OnItemClickListener onItemClick() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The grid position is the list index, since the adapter keeps list order. If no
				// app handles ACTION_VIEW, startActivity throws ActivityNotFoundException.
				intent.setDataAndType(mImageList.getImageAt(position).fullSizeImageUri(), "image/png");
				startActivity(intent);
			}
		};
	}

	// 長押し: 確認して削除
	private AdapterView.OnItemLongClickListener onItemLongClick() {
		return new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new AlertDialog.Builder(ImageGallery.this)
						.setTitle(R.string.confirm_delete_title)
						.setMessage(R.string.confirm_delete_message)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the position captured at long-press time. A failed delete
								// returns false, which is ignored; the list is then unchanged and
								// the refresh shows the same items.
								mImageList.removeImageAt(position);
								mAdapter.notifyDataSetChanged();
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
				// Returning true consumes the long press, so the tap listener does not also open
				// the picture.
				return true;
			}
		};
	}

	private class ThumbnailAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImageList.getCount();
		}

		@Override
		public IImage getItem(int position) {
			return mImageList.getImageAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView only comes from this method, so it is always one of the ImageViews
			// created below.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ImageGallery.this);
				// Converts dp to pixels: at density 2.0 the cell is 240 px tall, at 1.5 it is 180
				// px.
				int height = (int) (THUMBNAIL_HEIGHT_DP * getResources().getDisplayMetrics().density);
				imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, height));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Decoded again on every bind, even for recycled cells; a file that fails to decode
			// gives null, which leaves the cell blank.
			imageView.setImageBitmap(getItem(position).miniThumbBitmap());
			return imageView;
		}
	}
}
