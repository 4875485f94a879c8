package jp.ne.renreto.scouter.util;

import android.util.Log;

/**
 * ログのユーティリティクラス。<br />
 *
 */
public class LogUtil {
    /**
     * パッケージ名
     */
    private static final String PACKAGE_NAME = "jp.ne.renreto.scouter_";
    /**
     * outputFlag
     * リリース時はfalse
     * */
    private final static boolean outputFlag = false;
    /**
     * <p>ログのDebug</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void d(String className, String msg) {
        // outputFlag is a constant false, so every method here returns without logging. Callers
        // still pay for building their message strings. The tag is the package prefix plus
        // className, e.g. "jp.ne.renreto.scouter_Foo".
        if (outputFlag) Log.d(PACKAGE_NAME + className, msg);
    }
    /**
     * <p>ログのInfo</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void i(String className, String msg) {
        if (outputFlag) Log.i(PACKAGE_NAME + className, msg);
    }
    /**
     * <p>ログのVerbose</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void v(String className, String msg) {
        if (outputFlag) Log.v(PACKAGE_NAME + className, msg);
    }
    /**
     * <p>ログのwarn</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void w(String className, String msg) {
        if (outputFlag) Log.w(PACKAGE_NAME + className, msg);
    }
    /**
     * <p>ログのerror</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void e(String className, String msg) {
        if (outputFlag) Log.e(PACKAGE_NAME + className, msg);
    }

}
