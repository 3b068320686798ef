package com.hyphenate.officeautomation.zxing;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

/** Base of the scanning screens: a code read by the scanner view goes to onResultActivity. */
public class BasicScannerActivity extends BaseActivity implements OnScannerCompletionListener {

    @Override
    public void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode) {
        showProgressDialog();
        onResultActivity(rawResult, parsedResult.getType(), new Bundle());
    }

    /** A code was read; subclasses act on it and close the progress dialog. */
    public void onResultActivity(Result result, ParsedResultType type, Bundle bundle) {
        dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        hideProgressDialog();
    }
}
