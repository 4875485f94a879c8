/*
 * Lists the PNG files in the save folder, newest first, with each file wrapped in an Image. The
 * folder is read only in the constructor, and every later lookup, count or removal works on that
 * in-memory list. Removal deletes the file and then asks the media scanner to rescan its path.
 * close only empties the list, after which index lookups throw.
 */
package jp.ne.renreto.scouter.camera.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import jp.ne.renreto.scouter.util.CommonUtil;

/**
 * スカウターで保存した画像の一覧 (新しい順)
 *
 */
public class ImageList implements IImageList {
    // サムネイルの縮小率
    private static final int THUMBNAIL_SAMPLE_SIZE = 4;

    private Context mContext;
    private File mDirectory;
    private ArrayList<IImage> mImages = new ArrayList<IImage>();

    public ImageList(Context context) {
        mContext = context;
        mDirectory = new File(CommonUtil.getPictureSaveDir());

        // The match is case sensitive, so a file ending in ".PNG" is skipped.
        File[] files = mDirectory.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".png");
            }
        });
        // listFiles returns null when the folder does not exist or cannot be read; the list then
        // stays empty.
        if (files == null) {
            return;
        }
        // 新しい順
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Comparing f2 against f1 reverses the order: times 200 and 100 put the file from
                // 200 first. Equal times fall back to descending names.
                int ret = Long.compare(f2.lastModified(), f1.lastModified());
                return ret != 0 ? ret : f2.getName().compareTo(f1.getName());
            }
        });
        for (File file : files) {
            mImages.add(new Image(file));
        }
    }

    // 保存フォルダのバケット (ID と名前)
    @Override
    public HashMap<String, String> getBucketIds() {
        HashMap<String, String> bucketIds = new HashMap<String, String>();
        // Always a single entry: the hash of the lowercased folder path as a string, mapped to the
        // folder name.
        bucketIds.put(String.valueOf(mDirectory.getPath().toLowerCase().hashCode()), mDirectory.getName());
        return bucketIds;
    }

    @Override
    public int getImageIndex(IImage image) {
        // Image does not override equals, so indexOf, contains and remove match by identity;
        // another Image made for the same file is not found.
        return mImages.indexOf(image);
    }

    @Override
    public IImage getImageAt(int index) {
        return mImages.get(index);
    }

    @Override
    public IImage getImageForUri(Uri url) {
        for (IImage image : mImages) {
            // Uri equality compares the full Uri, so only a file Uri for the same path matches,
            // never a content Uri; with no match the result is null.
            if (image.fullSizeImageUri().equals(url)) {
                return image;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isEmpty() {
        return mImages.isEmpty();
    }

    @Override
    public void close() {
        mImages.clear();
    }

    // 画像ファイルを削除し、Android DB の行はメディアスキャンで消す (登録と同じ CommonUtil.registAndroidDB の方法)
    @Override
    public boolean removeImage(IImage image) {
        // The file is deleted only if the image is in this list. If deletion fails, the list is
        // unchanged and the result is false.
        if (!mImages.contains(image) || !new File(image.getDataPath()).delete()) {
            return false;
        }
        mImages.remove(image);
        // The path is still available after removal because Image keeps its File object.
        MediaScannerConnection.scanFile(mContext, new String[] {image.getDataPath()}, null, null);
        return true;
    }

    @Override
    public boolean removeImageAt(int index) {
        // An index outside 0 to count minus 1 throws IndexOutOfBoundsException from ArrayList.get.
        return removeImage(getImageAt(index));
    }

    private static class Image implements IImage {
        private File mFile;

        Image(File file) {
            mFile = file;
        }

        @Override
        public Uri fullSizeImageUri() {
            return Uri.fromFile(mFile);
        }

        @Override
        public String getDataPath() {
            return mFile.getPath();
        }

        @Override
        public Bitmap miniThumbBitmap() {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 quarters each side: 1280x720 decodes to 320x180, a sixteenth of
            // the pixels. decodeFile returns null if the file cannot be decoded.
            options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
            return BitmapFactory.decodeFile(mFile.getPath(), options);
        }
    }
}
