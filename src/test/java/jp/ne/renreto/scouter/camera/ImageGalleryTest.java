package jp.ne.renreto.scouter.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import java.io.File;

import jp.ne.renreto.scouter.Host;
import jp.ne.renreto.scouter.R;
import jp.ne.renreto.scouter.activity.PreviewActivity;
import jp.ne.renreto.scouter.camera.gallery.IImage;
import jp.ne.renreto.scouter.camera.gallery.ImageList;
import jp.ne.renreto.scouter.util.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Checks the picture gallery against real files saved through the preview's save button. It covers
 * newest-first order, the empty-folder text, delete confirmation on long press, opening a tapped
 * picture in a viewer, and ImageList lookups and removal. galleryOfTwo builds the fixture: it
 * saves one picture, renames and backdates it, then saves a second. It records both files in the
 * fields the assertions use.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {
	/**
	 * Set only by galleryOfTwo; null in tests that never call it.
	 */
	private File mOlder;
	private File mNewer;

	@Before
	public void setUp() {
		Host.reset();
	}

	// プレビューの保存ボタンで画像を保存する
	private static void saveFromPreview() {
		CommonUtil.sCameraBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.RGB_565);
		CommonUtil.sScouterBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		// Built without extras; the save click writes one PNG from the two seeded bitmaps.
		Robolectric.buildActivity(PreviewActivity.class).setup().get().findViewById(R.id.preview_save_button).performClick();
	}

	// 古い画像 (前に保存して名前と日時を昔にしたもの) と新しい画像を保存して、ギャラリーを開く
	private GridView galleryOfTwo() {
		saveFromPreview();
		// Renamed to a fixed old name and backdated by a minute, so it is older than the second
		// save by both name and modification time.
		mOlder = new File(CommonUtil.getPictureSaveDir(), "20000101_000000.png");
		// After the first save this folder holds exactly one file.
		assertTrue(new File(CommonUtil.getPictureSaveDir()).listFiles()[0].renameTo(mOlder));
		assertTrue(mOlder.setLastModified(System.currentTimeMillis() - 60000));
		saveFromPreview();
		// Whichever file is not mOlder came from the second save.
		for (File file : new File(CommonUtil.getPictureSaveDir()).listFiles()) {
			if (!file.equals(mOlder)) {
				mNewer = file;
			}
		}
		return gallery().findViewById(R.id.grid);
	}

	private static ImageGallery gallery() {
		return Robolectric.buildActivity(ImageGallery.class).setup().get();
	}

	private static String path(GridView grid, int position) {
		return ((IImage) grid.getAdapter().getItem(position)).getDataPath();
	}

	@Test
	public void savedPicturesShowNewestFirstAndAnEmptyFolderShowsTheText() {
		// Opened before any save, so the folder holds no pictures.
		ImageGallery empty = gallery();
		assertEquals(View.VISIBLE, empty.findViewById(R.id.no_images).getVisibility());
		assertEquals(0, ((GridView) empty.findViewById(R.id.grid)).getAdapter().getCount());

		GridView grid = galleryOfTwo();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(mNewer.getPath(), path(grid, 0));
		assertEquals(mOlder.getPath(), path(grid, 1));
		// The no_images view is found through the grid's parent, as a sibling of the grid.
		assertEquals(View.GONE, ((View) grid.getParent()).findViewById(R.id.no_images).getVisibility());
	}

	private static void longPressAndAnswer(GridView grid, int position, int button) {
		// Calls the listener directly with a null view and the position used as the id.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking the message shows that the dialog is the delete confirmation.
		assertEquals(grid.getContext().getString(R.string.confirm_delete_message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Drained so the button's dismissal and any adapter refresh have run.
		Host.idle();
	}

	@Test
	public void deleteAfterYesRemovesThePictureAndNoKeepsIt() {
		GridView grid = galleryOfTwo();
		// No keeps the file and both entries; Yes deletes the newest, leaving the older one at
		// position 0.
		longPressAndAnswer(grid, 0, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(mNewer.exists());
		assertEquals(2, grid.getAdapter().getCount());

		longPressAndAnswer(grid, 0, DialogInterface.BUTTON_POSITIVE);
		assertFalse(mNewer.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(mOlder.getPath(), path(grid, 0));
	}

	@Test
	public void tapOpensThePictureInTheViewer() {
		GridView grid = galleryOfTwo();
		// Position 1 is the older picture; the viewer intent carries its file URI and the PNG
		// type.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf((ImageGallery) grid.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(mOlder), intent.getData());
		assertEquals("image/png", intent.getType());
	}

	@Test
	public void imageListFindsBucketsUrisAndRemovesMediaRows() {
		galleryOfTwo();
		ImageList list = new ImageList(RuntimeEnvironment.getApplication());
		File dir = new File(CommonUtil.getPictureSaveDir());
		// The bucket key is the hashCode of the lower-cased folder path, written in decimal, and
		// it maps to the folder name "scouter".
		assertEquals("scouter", list.getBucketIds().get(String.valueOf(dir.getPath().toLowerCase().hashCode())));
		IImage older = list.getImageForUri(Uri.fromFile(mOlder));
		// The lookup by URI returns the very instance held at index 1, not an equal copy.
		assertSame(list.getImageAt(1), older);
		assertEquals(1, list.getImageIndex(older));
		assertNull(list.getImageForUri(Uri.fromFile(new File(dir, "none.png"))));

		// The first removal deletes the file and returns true; a second removal of the same image
		// returns false.
		assertTrue(list.removeImage(older));
		assertFalse(mOlder.exists());
		assertFalse(list.removeImage(older));
		// The removed path is passed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(mOlder.getPath()));
		list.close();
		// After close the list reports itself empty.
		assertTrue(list.isEmpty());
	}
}
