/*
 * Describes one saved picture by its file Uri, its path and a reduced-size preview bitmap.
 */
package jp.ne.renreto.scouter.camera.gallery;

import android.graphics.Bitmap;
import android.net.Uri;

public interface IImage {

    // 画像の Uri
    public Uri fullSizeImageUri();
    // 画像ファイルのパス
    public String getDataPath();
    // サムネイル画像
    public Bitmap miniThumbBitmap();
}
