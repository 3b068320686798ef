/*
 * Turns a BaseException into a short toast: the exception's type picks an error code, and the code
 * picks a string resource.
 */
package com.hyphenate.officeautomation.exception;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.officeautomation.R;

public class ExceptionHelper {

    public static void toastCustomException(Context context, BaseException e) {
        // InvalidResponseException maps to 1, NoSessionResponseException to 2, and any other
        // BaseException to 0.
        int errCode = (e instanceof InvalidResponseException)?1:
                (e instanceof NoSessionResponseException)?2:0;
        toastByErrCode(context, errCode);
    }
    private static void toastByErrCode(Context context, int errCode) {
        // Code 0 matches no case, so errString stays empty and no toast appears.
        String errString = "";
        switch (errCode) {
            case 1:
                errString = context.getString(R.string.error_code_json_invalid);
                break;
            case 2:
                errString = context.getString(R.string.error_code_no_session);
                break;
        }
        if (!TextUtils.isEmpty(errString)) {
            Toast.makeText(context, errString, Toast.LENGTH_SHORT).show();
        }
    }
}
