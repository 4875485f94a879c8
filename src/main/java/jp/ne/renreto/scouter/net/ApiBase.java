/*
 * Base for HTTP GET API calls. A subclass sets mURL and mRespType, and callers run requestGet
 * directly or through requestGetAsync or requestGetAsyncService on a worker thread.
 * doGetRequestCore records the status code and, for a 2xx response, passes the body to the
 * parseResp overload chosen by mRespType. Async results go through the caller's Handler to an
 * OnHTTPResultListener, and mThread acts as the flag that decides whether that callback still
 * fires. Network failures become a false result with mTimeOutStatus set, and the cookie store, web
 * cookie string and last-modified value are static, so every instance shares them.
 */
package jp.ne.renreto.scouter.net;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Window;
import android.webkit.CookieManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import jp.ne.renreto.scouter.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ApiBase {

	private static final String TAG = "ApiBase";
	
    // 共通項目
    public static final String STS_SUCCESS = "200";

    /**
     * These codes are strings compared against mStatus, which doGetRequestCore fills from the
     * numeric HTTP status of each response.
     */
    public static final String STS_INPUT_ERROR = "400";
    public static final String STS_STORE_LOGIN_KEY_AUTH_ERROR = "401";
    public static final String STS_LOGINKEY_INVALID = "404";
    public static final String STS_METHOD_NOT_FOUND = "405";
    
    public static final String STS_SERVER_ERROR = "500";
    public static final String STS_MAINTENANCE = "503";
    public static final String STS_POS_MAINTENANCE = "504";
    public static final String STS_TOUCH_NOT_CONTRACT = "520";
    public static final String STS_APPID_BIND_STORE_ERROR = "521";
    public static final String STS_VERSION_UP = "522";
    public static final String STS_NOT_AVAILABLE = "523";
    public static final String STS_DEVICECLASS_ERROR = "524";

    
    /**
     * Selects how doGetRequestCore reads a 2xx body: BINARY goes to
     * parseResp(ByteArrayOutputStream); XML, JSON and STRING go to parseResp(String) and use its
     * result; HTML also calls parseResp(String) but always reports true.
     */
    public enum RESP_TYPE {
    	TYPE_JSON,			// JSONタイプ
    	TYPE_XML,			// XMLタイプ
    	TYPE_STRING,		// 文字列タイプ
    	TYPE_BINARY,		// バイナリタイプ
    	TYPE_HTML,			// HTMLタイプ
    }

    
    /**
     * Both methods are called on the thread of the Handler passed to the async request; onFinish
     * gets requestGet's result plus this instance so the caller can read mStatus and parsed
     * fields.
     */
    public interface OnHTTPResultListener {
        public void onFinish(boolean rtn, ApiBase api);
		public void onCancel();
    }

    
	/**
	 * Holds a date and a control object for a retryApi implementation; the no-argument constructor
	 * leaves both null.
	 */
	public abstract static class OnRetryHTTPResTouchAPI {		
		protected String mDate;
		protected Object mTimelineListControl;
		
		public OnRetryHTTPResTouchAPI (String date, Object timelineListControl) {
			mDate = date;
			mTimelineListControl = timelineListControl;
		}
		
		public OnRetryHTTPResTouchAPI() {
		}

		public abstract void retryApi();
    }

    
	/**
	 * NETWORK_TIME_OUT, 30000 ms, is applied as both the connect timeout and the socket read
	 * timeout in doGetRequestCore.
	 */
	protected static final int NETWORK_TIME_OUT = 30 * 1000;
	protected static final int GETDATA_TIME_OUT = 30 * 1000;	
    protected static final Boolean STUB_TEST_FLG = false;
    protected static final Boolean STUB_TEST_POST_FLG = false;

    protected static final String API_PREFIX = "/touch/";
    public Context mContext;
    public final String C_ID = "c_id";
    public final String C_SHOPADMIN = "c_shopadmin";

    
    protected String mURL = "";
    String mEncode = "UTF-8";
    protected RESP_TYPE mRespType = RESP_TYPE.TYPE_JSON;
    private static String mLastModified = "";
    /**
     * Latest async worker, also used as a stop flag: posted callbacks notify only while it is
     * non-null, and stopAsyncTask clears it.
     */
    Thread mThread = null;
    /**
     * Raw HTTP status of the last response; it keeps its earlier value when a request fails before
     * any response arrives.
     */
    int mCurrentResultCode = 0;
    
    public String mLatestVersion = "";

    // ステータス
    public static final String STS_200 = "200";
    public static final String STS_400 = "400";
    public static final String STS_401 = "401";
    public static final String STS_402 = "402";
    public static final String STS_403 = "403";
    public static final String STS_404 = "404";
    public static final String STS_405 = "405";
    public static final String STS_500 = "500";
    public static final String STS_503 = "503";
    public static final String STS_504 = "504";
    public static final String STS_520 = "520";
    public static final String STS_521 = "521";
    public static final String STS_522 = "522";
    public static final String STS_523 = "523";
    public static final String STS_524 = "524";
    public static final String STS_525 = "525";
    
    // タイムラインリストのコントロール
    public Object mTimelineListControl = null;
    
    // Httpステータス
    public String mStatus = "";
    
    public String mJsonString = "";
    public String mJsonStringEncode = "";
    public String mXmlString = "";
    public String mXmlStringExpire = "";

    // コールバック対象メソッドのオブジェクト
    public String mCallBackMethodName = "";

    // タイムアウトのステータス
    public boolean mTimeOutStatus = false;
    
    public ArrayList<String> mErrCode = new ArrayList<String>();
    public ArrayList<String> mErrMessage = new ArrayList<String>();
    
    /**
     * One name/value pair, with the charset used when the value is URL-encoded.
     */
    public static class PostData {
    	String mEncode = "UTF-8";
    	String mTag;	// タグ
    	String mValue;  // データ
    	public PostData(String tag, String value) {
    		mTag = tag;
    		mValue = value;
    	}
    	
    	public String setEncodeType(String encode) {
    		mEncode = encode;
    		return encode;
    	}

    	
    	public String getEncodedValue()  {
    		return mValue;
    	}
    	
    	/**
    	 * URL-encodes the value with mEncode; for example "a b&c" in UTF-8 becomes "a+b%26c", and
    	 * an unsupported charset name yields an empty string.
    	 */
    	public String getEncodedValueForTokenLimit()  {
    		String rtn = "";
    		try {
	            // URLエンコード
    			rtn = URLEncoder.encode(mValue, mEncode);
    		} catch (UnsupportedEncodingException e) {
    		}
    		return rtn;
    	}
    	
    	public String getOrgValue()  {
    		return mValue;
    	}
    }
    
    // リトライ処理用のインターフェイス
    public OnRetryHTTPResTouchAPI mOnRetryHTTPResTouchAPI = null;

    public static String getLastModified() {
    	return mLastModified;
    }
    
    // スレッドを取得
    public Thread getThread() {
    	return mThread;
    }

    // 最後の実行結果を返す
    public int getLastResultCode() {
    	return mCurrentResultCode;
    }
    
    // クッキーを削除
    public static void clearCookies() {
		// クッキーのクリア
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears WebView cookies and the static web cookie string; mCookieStore is left as it is.
		cookieManager.removeAllCookie();
		mWebCookieString = "";
	}

    // クッキーストアのスタティックな保管
    public	static	CookieStore mCookieStore = null;
    
    // クッキーストアの設定
    public static void setCookieStore(CookieStore cookieStore) {
    	mCookieStore = cookieStore;
    }
    
    // クッキーストアの取得
    public static CookieStore getCookieStore() {
    	return mCookieStore;
    }
    
//	ＷＥＢ上でのクッキー
	public static String mWebCookieString = "";

    // ＷＥＢクッキー文字列の設定
    public static void setWebCookieString(String cookieString) {
    	mWebCookieString = cookieString;
    }
    
    // ＷＥＢクッキー文字列の取得
    public static String getWebCookieString() {
    	return mWebCookieString;
    }
    
    // プログレスダイアログ
    private Dialog mProgressDialog = null; 

    /**
     * コンストラクタ
     */
    public ApiBase() {
    }
    
    /**
     * 成功判定
     */
    public boolean isSuccess(){
        // Only an exact "200" counts, so a 204 response whose body was parsed still makes this
        // false.
        String sts = mStatus;
        return sts.equals(STS_SUCCESS);
    }
    
    // プログレスダイアログをキャンセル
    public void cancel() {
  	  // Cancelling, unlike dismissing, fires the dialog's OnCancelListener, so this can lead to
  	  // onCancel on the listener.
  	  if (mProgressDialog != null && mProgressDialog.isShowing()) {
  		  mProgressDialog.cancel();
  	  }
    }
    
    /**
     * 非同期GET（プログレスダイアログ表示可）
     */
	public void requestGetAsync(Activity activity, final AbstractApiParam param, final Handler handler, final OnHTTPResultListener l, boolean dialog, boolean dialog_cancelable) {
		// The application context is kept rather than the Activity, so the instance does not hold
		// the Activity after the request.
		mContext = activity.getApplicationContext(); 
		
		if (dialog == true) {
	  		  mProgressDialog = new ProgressDialog (activity);
	  		  mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  		  // キャンセル可
	  		  mProgressDialog.setCancelable(dialog_cancelable);
	  		  // キャンセル時のイベントリスナ
			  mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
			          // Cancelling the dialog does not stop the worker or clear mThread, so after
			          // onCancel the listener can still get onFinish when the request completes.
			          handler.post(new Runnable() {
			              public void run() {
							  // 停止されていなければ通知
							  if (mThread != null)
							  {
								  l.onCancel();
							  }
			              }
			          });
				}
			  });
	  		  
	  		  if (mProgressDialog.isShowing() == false) {
	  			  mProgressDialog.show();
	  		  }
		}

		// requestGet runs on this new thread; its result is posted back to the Handler so that the
		// dialog and the listener are touched only on the Handler's thread.
		mThread = new Thread (new Runnable() {
			@Override
			public void run() {
				final boolean rtn = requestGet(param);
				final Thread thread = Thread.currentThread();
		          // The worker's own Thread is captured so the callback can tell whether a newer
		          // request replaced mThread; if request A starts and then B, A's completion still
		          // calls onFinish (mThread is B, not null) but leaves mThread set to B.
		          handler.post(new Runnable() {
                      @Override
						public void run() {
                    	  // プログレスダイアログが表示されている場合は閉じる
                    	  if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    		  mProgressDialog.dismiss();
                    		  mProgressDialog = null;
                    	  }
						  // 停止されていなければ通知
						  if (mThread != null)
						  {
							  l.onFinish(rtn, ApiBase.this);
						  }
						  // 後から始めた要求のスレッドは残す
						  if (mThread == thread) {
							  mThread = null;
						  }
                      }
              });
			}
		});
		mThread.start();
	}

	// 非同期GET（ダイアログ無し）
	public void requestGetAsyncService(final AbstractApiParam param, final Handler handler, final OnHTTPResultListener l) {
		// Same flow as requestGetAsync without a dialog or mContext, so only stopAsyncTask can
		// suppress the callback.
		mThread = new Thread (new Runnable() {
			@Override
			public void run() {
				final boolean rtn = requestGet(param);
				final Thread thread = Thread.currentThread();
		          handler.post(new Runnable() {
                      public void run() {
						  // 停止されていなければ通知
						  if (mThread != null)
						  {
							  l.onFinish(rtn, ApiBase.this);
						  }
						  // 後から始めた要求のスレッドは残す
						  if (mThread == thread) {
							  mThread = null;
						  }
                      }
              });
			}
		});
		mThread.start();
	}
	
	// 非同期処理をストップする
	public void stopAsyncTask() {
		// The worker thread keeps running; clearing mThread only makes its posted callback skip
		// onFinish.
		if (mThread != null) {
			mThread = null;
		}
  	  if (mProgressDialog != null && mProgressDialog.isShowing()) {
  		  // dismiss rather than cancel, so stopping does not trigger the listener's onCancel.
  		  mProgressDialog.dismiss();
  	  }
	}
	
	
	
	/**
     * GET同期処理(I/Fに依存したGET処理)
     */
	public boolean requestGet(final AbstractApiParam param) {
		return requestGetImpl (param);
    }

	// GET同期処理
	protected boolean requestGetImpl(final AbstractApiParam param) {
		boolean rtn = false;
    	
    	// Reset on each call so the flag reflects only this request.
    	mTimeOutStatus = false;
		// Unknown host, refused connection and both kinds of timeout all set mTimeOutStatus and
		// return false; any other failure is handled inside doGetRequestCore and returns false
		// with the flag unset, which lets callers tell network trouble apart from other errors.
		try {
			String url = mURL;
			if (param != null) {
				// The string from getApiParamGet is appended to mURL as it is, so mURL must end
				// where that text can follow.
				url += param.getApiParamGet();
			}
            rtn = doGetRequestCore (url);
		}
		catch (SocketTimeoutException e) {
			LogUtil.e(TAG, "requestGetImpl SocketTimeoutException");
			LogUtil.e(TAG, "requestGetImpl mTimeOutStatus = true");
			mTimeOutStatus = true;
		}
		catch (UnknownHostException e) {
			LogUtil.e(TAG, "requestGetImpl UnknownHostException");
			LogUtil.e(TAG, "requestGetImpl mTimeOutStatus = true");
			mTimeOutStatus = true;
		}
		catch (ConnectTimeoutException e) {
			LogUtil.e(TAG, "requestGetImpl ConnectTimeoutException");
			LogUtil.e(TAG, "requestGetImpl mTimeOutStatus = true");
			mTimeOutStatus = true;
		}
		catch (HttpHostConnectException e) {
			LogUtil.e(TAG, "requestGetImpl HttpHostConnectException");
			LogUtil.e(TAG, "requestGetImpl mTimeOutStatus = true");
			mTimeOutStatus = true;
		}
		return rtn;
	}
	
	/**
	 * 配列レスポンス解析
	 */
	protected boolean parseRespArray(String respStr) {
		// Parsing hooks default to true, so with no override any 2xx response counts as a
		// successful result; subclasses override only the overload their mRespType reaches.
		return true;
	}

	
	/**
	 * クッキーストア付きレスポンス解析
	 */
	protected boolean parseResp(String respStr, CookieStore cookieStore) {
		return true;
	}

	/**
	 * レスポンス解析
	 */
	protected boolean parseResp(String respStr) {
		return true;
	}
	
	/**
	 * レスポンス解析
	 */
	protected boolean parseResp(ByteArrayOutputStream out) {
		return true;
	}
	
	/**
	 * JSONレスポンス解析
	 */
	protected boolean parseRespJsonImpl(JSONObject jObj) {
		return true;
	}
	protected boolean parseRespJsonImpl(JSONArray jObj) {
		return true;
	}
	
	/**
	 * XMLレスポンス解析
	 */
	protected boolean parseRespXmlImpl(String respStr) {
		return true;
	}
	
	/**
	 * レスポンス解析
	 */
	protected boolean parseRespImpl(String respStr) {
		return true;
	}
	
	/**
	 * レスポンス解析
	 */
	protected boolean parseRespBinaryImpl(ByteArrayOutputStream out) {
		return true;
	}

	/**
	 * GETのコア処理
	 */
	protected boolean doGetRequestCore(String sUrl) throws HttpHostConnectException, SocketTimeoutException, UnknownHostException, ConnectTimeoutException {
		  boolean rtn = false;
          
	  	LogUtil.d(TAG , "URL:" + sUrl);
	  	
          // A new client is built for each call and shut down in the finally block, so no
          // connection is reused between requests.
          HttpGet httpGetObj = new HttpGet (sUrl);

          DefaultHttpClient httpClientObj = new DefaultHttpClient ();
          
          httpClientObj.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

          HttpParams httpParamsObj = httpClientObj.getParams ();
          InputStream inpurStreamObj = null;
          int inputStreamReaderFlag = 0;
          InputStreamReader inputStreamReaderObj = null;
          int bufferedReaderFlag = 0;
          BufferedReader bufferedReaderObj = null;
          HttpContext httpcontext = new BasicHttpContext ();
          
          // HTTPS設定
          SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

          // Scheme ports come from mHttpsPort and mHttpPort at call time; the setters must run
          // before the request, and a URL with no explicit port connects to these values.
          Scheme https = new Scheme("https", sf, mHttpsPort);
          httpClientObj.getConnectionManager().getSchemeRegistry().register(https);  
          httpClientObj.getConnectionManager().getSchemeRegistry().register(new Scheme("http", PlainSocketFactory.getSocketFactory(), mHttpPort));

          httpcontext.setAttribute(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
          httpcontext.setAttribute(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
          httpcontext.setAttribute(CoreProtocolPNames.HTTP_CONTENT_CHARSET, "UTF-8");
          
          // Both the connect and the read wait are limited to 30 s; going past either raises one
          // of the exceptions rethrown below.
          HttpConnectionParams.setConnectionTimeout(httpParamsObj, NETWORK_TIME_OUT);
          HttpConnectionParams.setSoTimeout(httpParamsObj, NETWORK_TIME_OUT);

          try {
        	  HttpResponse httpResponseObj = httpClientObj.execute(httpGetObj);
              
              // mStatus and mCurrentResultCode are set for every response, including non-2xx ones,
              // before any body is read.
              mStatus = String.valueOf(httpResponseObj.getStatusLine().getStatusCode());
              
            LogUtil.i(TAG, "doGetRequestCore HTTP response = " + String.valueOf(httpResponseObj.getStatusLine().getStatusCode()));
              
            		  // 最後に実行したコード
            		  mCurrentResultCode = httpResponseObj.getStatusLine().getStatusCode();
            		  // Only 2xx bodies are read and parsed; any other status leaves rtn false.
            		  if (200 <= mCurrentResultCode && mCurrentResultCode < 300) {
                          // 受け取ったレスポンスの処理
                          inpurStreamObj = httpResponseObj.getEntity().getContent();
                          if (mRespType == RESP_TYPE.TYPE_BINARY) {
	                          // The body is copied in 1024-byte chunks until read returns -1, so
	                          // the whole response sits in memory.
	                          byte[] byteArray = new byte[1024];
	                          ByteArrayOutputStream out = new ByteArrayOutputStream();
	                          int size = 0;
	                          while ( ( size=inpurStreamObj.read( byteArray ) ) != -1 ) {
						            out.write( byteArray, 0, size );
						        }
						        rtn = parseResp(out);
                          }
                          else if (mRespType == RESP_TYPE.TYPE_XML || mRespType == RESP_TYPE.TYPE_JSON || mRespType == RESP_TYPE.TYPE_STRING) {
	                          byte[] byteArray = new byte[1024];
	                          ByteArrayOutputStream out = new ByteArrayOutputStream();
	                          int size = 0;
	                          while ( ( size=inpurStreamObj.read( byteArray ) ) != -1 ) {
						            out.write( byteArray, 0, size );
						        }
						        // ByteArrayOutputStream.toString() decodes with the platform
						        // default charset, not with mEncode.
						        rtn = parseResp(out.toString());
                          }
                          else if (mRespType == RESP_TYPE.TYPE_HTML) {
	                          byte[] byteArray = new byte[1024];
	                          ByteArrayOutputStream out = new ByteArrayOutputStream();
	                          int size = 0;
	                          while ( ( size=inpurStreamObj.read( byteArray ) ) != -1 ) {
						            out.write( byteArray, 0, size );
						        }
						        // In HTML mode a completed 2xx read is reported as success
						        // whatever parseResp returns.
						        parseResp(out.toString());
						        rtn = true;
                          }
            		  }
          } 
          catch (SocketTimeoutException e) {
        	  // These four are passed on to requestGetImpl, which turns them into mTimeOutStatus.
        	  rtn = false;
        	  throw e;
          }
          catch (UnknownHostException e) {
        	  rtn = false;
        	  throw e;
          }
          catch (ConnectTimeoutException e) {
        	  rtn = false;
        	  throw e;
          }
          catch (HttpHostConnectException e) {
        	  rtn = false;
        	  throw e;
          }
          catch (Exception e) {
        	  // Any other failure, including parse exceptions from a subclass, is logged and
        	  // returns false.
        	  LogUtil.e(TAG, "doGetRequestCore " + e.toString());
        	  rtn = false;
          }
          finally {
              // An IOException while closing makes the method return false, replacing any result
              // or exception from the try block; the connection manager is shut down in every
              // case.
              try {
                  if (bufferedReaderFlag != 0) {
                      bufferedReaderObj.close ();
                  }
                  if (inpurStreamObj != null) {
                      inpurStreamObj.close ();
                  }
                  if (inputStreamReaderFlag != 0) {
                      inputStreamReaderObj.close ();
                  }
              } catch (IOException e) {
            	  // クローズ失敗時は例外を破棄して失敗を返す
            	  return false;
              } finally {
            	  // 接続を解放
            	  httpClientObj.getConnectionManager().shutdown();
              }
          }	
          return rtn;
	}

	/**
	 * Ports registered for the http and https schemes on each request; the defaults are 80 and
	 * 443.
	 */
	int mHttpPort = 80;
	int mHttpsPort = 443;
	public void setHttpPort(int p) {
		mHttpPort = p;
	}
	public void setHttpsPort(int p) {
		mHttpsPort = p;
	}
}
