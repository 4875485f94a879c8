/*
 * Static helpers for the camera screen: shared display colors and bitmaps, and saving a Bitmap as
 * a PNG under a folder on external storage so the path can be registered with the media scanner.
 * They also convert a camera YuvImage to a Bitmap, rotate or flip bitmaps, and snap a sensor angle
 * to a quarter turn. pictureSave(Context, Bitmap) builds a timestamped name and passes it to the
 * three-argument pictureSave, which writes into getPictureSaveDir. The path it returns is what
 * registAndroidDB expects. sDisplayColorId and the two bitmaps are mutable static fields shared by
 * every user of this class.
 */
package jp.ne.renreto.scouter.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 共通処理ユーティリティ
 *
 */
public class CommonUtil {
    /**
     * 背景色
     */
    public static int[] sDisplayColor = {Color.argb(0x66,0xFF,0,0),
                                        Color.argb(0x66,0,0xFF,0),
                                        Color.argb(0x66,0,0,0xFF)};
    /**
     * 背景色ID
     */
    public static int sDisplayColorId = 0;
    /**
     * カメラ画像
     */
    public static Bitmap sCameraBitmap = null;
    /**
     * スカウター画像
     */
    public static Bitmap sScouterBitmap = null;

    /**
     * GCM用 SenderID
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * サーバURL
     */
    public static final String SERVER_URL = "http://scouter.example";


    /***
     * AndroidＤＢに登録。<br />
     *
     * @param mActivity Activity
     * @param filePath 登録ファイルパス
     * @throws Exception
     */
    public static void registAndroidDB(Activity mActivity,String filePath) throws Exception {
        // A null path throws a bare Exception before any scan. scanFile works asynchronously and
        // no callback is passed, so the file may not be indexed yet when this returns.
        if (filePath == null) throw new Exception();

        // AndroidのDBに画像データを登録 (新しい Android では DATA 列を書けないため、メディアスキャンで登録)
        MediaScannerConnection.scanFile(mActivity, new String[] {filePath}, new String[] {"image/png"}, null);
    }

    /***
     * YUVタイプをBitmapに変換。<br />
     *
     * @param saveBmp YuvImage
     * @return Bitmap
     */
    public static Bitmap convertYuvImageToBitmap(YuvImage saveBmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole frame, from (0,0) to (width,height), is encoded to JPEG at quality 100 and
        // then decoded back, because BitmapFactory decodes encoded image formats, not raw YUV.
        saveBmp.compressToJpeg(new Rect(0, 0, saveBmp.getWidth(), saveBmp.getHeight()), 100, baos);
        byte[] jdata = baos.toByteArray();
        BitmapFactory.Options bitmapFatoryOptions = new BitmapFactory.Options();

        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 640x480
        // frame therefore takes about 600 KB instead of 1.2 MB.
        bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        // decodeByteArray returns null when the bytes cannot be decoded, and that null goes
        // straight to the caller.
        return BitmapFactory.decodeByteArray(jdata, 0, jdata.length, bitmapFatoryOptions);
    }

    /***
     * 画像ファイル保存。<br />
     * 画像を指定ファイル以下に保存
     *
     * @param mContext Context
     * @param saveBmp 画像ファイル
     * @param imageFileName ファイル名
     * @return 保存先パス（失敗時はnull）
     */
    public static String pictureSave(Context mContext,Bitmap saveBmp,String imageFileName) {
        String fullPath = null;
        // A null bitmap returns null without touching the file system.
        if (saveBmp == null) return fullPath;

        // ファイルPATH
        String rootPath = getPictureSaveDir();
        // ディレクトリまでファイルがない場合は作成
        File oFile = new File(rootPath);
        if (!oFile.exists()) {
            // mkdir creates only the last path component. If the external storage root itself is
            // absent, this fails and the method returns null.
            if (!oFile.mkdir()) {
                Log.e("Debug", "Make Dir Error");
                return fullPath;
            }
        }

        FileOutputStream stream = null;
        // フルパス
        fullPath = rootPath + "/" + imageFileName;

        // The stream is opened with append set to false, so a file of the same name is
        // overwritten.
        try {
            // ファイル保存
            stream = new FileOutputStream(fullPath, false);
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            saveBmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while opening, compressing, flushing or closing clears the returned
            // path, so the caller gets null. The stream is then closed quietly if it was opened.
            fullPath = null;
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception closeException) {
                }
            }
        }
        return fullPath;
    }

    /***
     * 画像ファイルの保存先フォルダ。<br />
     *
     * @return 保存先フォルダのパス
     */
    public static String getPictureSaveDir() {
        // Gives a "scouter" folder directly under the external storage root. pictureSave creates
        // it on demand.
        return Environment.getExternalStorageDirectory().getPath() + "/scouter";
    }

    /***
     * 画像ファイル保存。<br />
     *
     * @param mContext Context
     * @param saveBmp 画像ファイル
     * @return 保存先パス（失敗時はnull）
     */
    public static String pictureSave(Context mContext,Bitmap saveBmp) {
        String fullPath = null;
        if (saveBmp == null) return fullPath;

        Calendar calendar = Calendar.getInstance();

        //日付をフォーマットする
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmss");

        //ファイル名
        String nowDate = sf.format(calendar.getTime());
        // The pattern gives the name second resolution, as eight date digits, an underscore and
        // six time digits. Two saves in the same second get the same name, and the later one
        // overwrites the earlier.
        String fileName = nowDate + ".png";

        // ファイル保存
        fullPath = pictureSave(mContext, saveBmp, fileName);
        return fullPath;
    }

    /***
     * Bitmap画像をＸＹ軸に回転。<br />
     *
     * @param rotateBitmapData Bitmap画像
     * @param rotateValue 回転角度
     * @return
     */
    public static Bitmap rotateBitmap(Bitmap rotateBitmapData,int rotateValue) {
        // 縦幅、横幅を取得
        int bitmapWidth = rotateBitmapData.getWidth();
        // The full source rectangle is rotated. For 90 or -90 degrees the width and height of the
        // result swap, so 640x480 becomes 480x640. Passing true to createBitmap turns on
        // filtering.
        int bitmapHeight = rotateBitmapData.getHeight();
        // 拡大率を指定
        Matrix matrix = new Matrix();
        // 指定角度回転
        matrix.postRotate(rotateValue);
        // 新しいBitmapを作成
        Bitmap bitmap = Bitmap.createBitmap(rotateBitmapData, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return bitmap;
    }

    /***
     * Ｙ軸を反転。<br />
     *
     * @param rotateBitmapData Bitmap画像
     * @return
     */
    public static Bitmap millerBitmap(Bitmap rotateBitmapData) {
        // 縦幅、横幅を取得
        int bitmapWidth = rotateBitmapData.getWidth();
        int bitmapHeight = rotateBitmapData.getHeight();
        // 拡大率を指定
        Matrix matrix = new Matrix();
        // y軸反転
        matrix.preScale(1.0f, -1.0f);
        // 新しいBitmapを作成
        Bitmap bitmap = Bitmap.createBitmap(rotateBitmapData, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return bitmap;
    }

    /***
     * 地磁気センサーによるデバイス回転領域を取得。<br />
     *
     * @param orientationDegree デバイス回転角度
     * @return
     */
    public static int roundOrientationDegree(int orientationDegree) {
        // Angles at or below -225 and above 225 match no branch and keep this default of 0.
        int orientation = 0;
        // Each range excludes its lower bound and includes its upper one. For example, -100 falls
        // in (-135, -45] and returns 90, while the boundaries give -135 to 180, 45 to 0 and 225 to
        // -180.
        if (-225 < orientationDegree && orientationDegree <= -135) { //右方向に回転(正常位置)
            orientation = 180;
        } else if (-135 < orientationDegree && orientationDegree <= -45) { //右下方向に回転
            orientation = 90;
        } else if (-45 < orientationDegree && orientationDegree <= 45) { //上方向に回転
            orientation = 0;
        } else if (45 < orientationDegree && orientationDegree <= 135) { //右上方向に回転
            orientation = -90;
        } else if (135 < orientationDegree && orientationDegree <= 225) { //左方向に回転
            orientation = -180;
        }
        return orientation;
    }
}
