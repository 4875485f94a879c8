/*
 * Sends a GET to a fixed registration endpoint with parameters built from a string map. The
 * response is read as HTML, so any 2xx status is reported as success whatever the body holds.
 */
package jp.ne.renreto.scouter.net;

import android.content.Context;

import java.util.Map;

import jp.ne.renreto.scouter.util.LogUtil;

public class ApiIfGetInsertDeviceId extends ApiBase {

	private static final String TAG = "ApiIfGetInsertDeviceId";
    
    public ApiIfGetInsertDeviceId(Context context) {
    	mContext = context;
    	mURL = "http://device-registry.example/insert.php";
    	mRespType = RESP_TYPE.TYPE_HTML;
    }
    
	/**
	 * レスポンス解析
	 */
	protected boolean parseResp(String respStr) {
		// The base hook returns true, and in HTML mode doGetRequestCore ignores this result
		// anyway.
		boolean rtn = super.parseResp(respStr);

        return rtn;
	}

	
    
    public static class ApiParam extends AbstractApiParam {
    	public ApiParam(Map<String, String> params) {
	        for (Map.Entry<String, String> e : params.entrySet()) {
	        	addParam(e.getKey(), e.getValue());
	        	LogUtil.i(TAG, "ApiParam = " + e.getKey() + ":" + e.getValue());
	        }
    	}
    }
}
