/*
 * Fetches an app store details page as HTML and extracts the published version text into
 * mVersionName. parseResp finds it between two fixed markup markers and returns false when either
 * marker is missing.
 */
package jp.ne.renreto.scouter.net;

import android.content.Context;

import java.util.Map;

public class ApiIfGetVersionName extends ApiBase {

	private static final String TAG = "ApiIfGetVersionName";
    
    public String mVersionName = "";
    
    public ApiIfGetVersionName(Context context) {
    	mContext = context;
    	mURL = "https://play.google.com/store/apps/details?id=jp.ne.renreto.scouter";
    	mRespType = RESP_TYPE.TYPE_HTML;
    }
    
	/**
	 * レスポンス解析
	 */
	protected boolean parseResp(String respStr) {
		boolean rtn = super.parseResp(respStr);

		String versionFirstTag = "<div class=\"content\" itemprop=\"softwareVersion\">";
		String versionEndTag = "</div> </div> <div class=\"meta-info\">";
		
		// The end marker is searched only after the start marker; for "...softwareVersion\"> 1.2.3
		// </div> </div> <div class=\"meta-info\">", the text between them is " 1.2.3 ", which is
		// trimmed to "1.2.3".
		int versionFirstIndex = respStr.indexOf(versionFirstTag);
		if (versionFirstIndex < 0 || respStr.indexOf(versionEndTag, versionFirstIndex) < 0) {
			// バージョン表記のないページからは取得しない
			return false;
		}
		String afterVersionFirstTag = respStr.substring(versionFirstIndex + versionFirstTag.length());
		String version = afterVersionFirstTag.substring(0, afterVersionFirstTag.indexOf(versionEndTag));
		
		mVersionName = version.trim();
		
        return rtn;
	}
	
	
    public static class ApiParam extends AbstractApiParam {
    	public ApiParam(Map<String, String> params) {
	        for (Map.Entry<String, String> e : params.entrySet()) {
	        	addParam(e.getKey(), e.getValue());
	        }
    	}
    }
}
