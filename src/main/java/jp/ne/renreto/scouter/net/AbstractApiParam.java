/*
 * Collects request parameters as an ordered PostData list and returns them either as a copied list
 * or as a URL-encoded query string; entries appear in the order addParam was called, and the
 * addParam overloads differ in how they treat a null value.
 */
package jp.ne.renreto.scouter.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import jp.ne.renreto.scouter.net.ApiBase.PostData;

public abstract class AbstractApiParam {
    protected ArrayList<PostData> mPostData = new ArrayList<PostData>();

    // 強制設定モード（値の指定が無い項目も mPostData に格納する
    // 通常指定の場合、無指定の項目は mPostData に格納されない）
    boolean mForceSetMode = false;

    public ArrayList<PostData> getApiParamPost() {
        // Copies the list so callers can add or remove entries without changing mPostData; the
        // PostData objects themselves are shared.
        ArrayList<PostData> post_data = new ArrayList<PostData>();
        post_data.addAll(mPostData);
        return post_data;
    }

    public String getApiParamGet() {
        // With first true, a non-empty result gets a leading "?" (tags a and b give
        // "?a=...&b=..."); an empty list yields "" without it.
        return createParamsString(mPostData, true);
    }

    public void addParam(String label, String value) {
        // Null values are dropped unless mForceSetMode is on, which stores the label with a null
        // value.
        if (value != null || mForceSetMode) {
            mPostData.add(new PostData(label, value));
        }
    }
    
    public void addParam(String label, String value, String blank) {
        // Always adds exactly one entry, using blank in place of a null value.
        if (value != null) {
            mPostData.add(new PostData(label, value));
        } else {
            mPostData.add(new PostData(label, blank));
        }
    }

    // PostData を 1行にまとめる
    public static String createParamsString(ArrayList<PostData> param, boolean first) {
        String rtn = "";
        for (PostData element : param) {
            if (element.getOrgValue().length() >= 0) {
                if (rtn.length() <= 0) {
                    try {
                        rtn += element.mTag + "=" + URLEncoder.encode(element.getEncodedValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                } else {
                    try {
                        rtn += "&" + element.mTag + "=" + URLEncoder.encode(element.getEncodedValue(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }
        if (rtn.length() > 0 && first) {
            rtn = "?" + rtn;
        }

        return rtn;
    }

    // 引数であたえられたint型の数値をstringに変換（負数は空文字）
    public String intToString(int value) {
        String rtn = "";
        if (value >= 0) {
            rtn = Integer.toString(value);
        }

        return rtn;
    }
}
