package com.hyphenate.officeautomation.emrequest;

import com.hyphenate.mp.EMDataCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The alternative transport EMRequestManager selects when its useCurl flag is true (it never is).
 * Each method hands the request to OkHttpClientManager unchanged.
 */
class EMCurlManager {

    private EMCurlManager() {
    }

    static void setHttpGetDataCallBack(String url, Map<String, String> header, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().getAsync(url, header, callBack);
    }

    static void setHttpPostDataCallBack(String url, Map<String, String> header, Map<String, Object> param, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().postAsync(url, header, param, callBack);
    }

    /**
     * OkHttpClientManager keeps the reply's cookies itself, so this is the plain JSON POST.
     */
    static void setHttpPostDataCallBackWithCookie(String url, String param, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().postAsync(url, null, param, callBack);
    }

    static void setHttpPostDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().postAsync(url, null, param, callBack);
    }

    static void setHttpDeleteDataCallBack(String url, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().deleteAsync(url, null, callBack);
    }

    static void setHttpDeleteDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().deleteAsync(url, null, param, callBack);
    }

    static void setHttpPutDataCallBack(String url, String param, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().putAsync(url, null, param, callBack);
    }

    static void downloadFile(String url, String filePath, EMDataCallBack<String> callBack) {
        OkHttpClientManager.getInstance().downloadAsync(url, filePath, callBack);
    }

    /**
     * type is already in the URL's query, so only the file is passed on, under the field "file".
     */
    static void postFile(String url, File file, int type, EMDataCallBack<String> callBack) {
        try {
            OkHttpClientManager.getInstance().postAsync(url, callBack, file, "file");
        } catch (IOException e) {
            callBack.onError(-1, e.getMessage());
        }
    }
}
