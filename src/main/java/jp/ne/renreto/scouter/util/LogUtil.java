package jp.ne.renreto.scouter.util;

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
    }
    /**
     * <p>ログのInfo</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void i(String className, String msg) {
    }
    /**
     * <p>ログのVerbose</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void v(String className, String msg) {
    }
    /**
     * <p>ログのwarn</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void w(String className, String msg) {
    }
    /**
     * <p>ログのerror</p>
     * @param className　Class名
     * @param msg エラーMSG
     */
    public static void e(String className, String msg) {
    }

}
