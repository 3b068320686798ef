/*
 * Stand-in for the mylhyl zxing scanner library's camera view (not served by Maven Central). The
 * camera is a device: whatever stands in for it hands each preview frame to onPreviewFrame, which
 * decodes it with zxing core (as a photo, else as a pure code) while the view is resumed, and
 * reports the first code found; scanning then rests until restartPreviewAfterDelay. Beep, laser
 * line and thumbnail are not shown.
 */
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ResultParser;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class ScannerView extends FrameLayout {

    private final TextView hint;
    private OnScannerCompletionListener listener;
    private BarcodeFormat mode;
    private boolean resumed;
    private boolean resting;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hint = new TextView(context);
        addView(hint);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void isShowResThumbnail(boolean show) {
    }

    public void setMediaResId(int resId) {
    }

    public void setLaserLineResId(int resId) {
    }

    public void setDrawText(String text, boolean bold) {
        hint.setText(text);
    }

    public void setDrawTextColor(int color) {
        hint.setTextColor(color);
    }

    /** A zxing BarcodeFormat name, e.g. "QR_CODE"; without one every format is read. */
    public void setScanMode(String mode) {
        this.mode = BarcodeFormat.valueOf(mode);
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void restartPreviewAfterDelay(long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> resting = false, delayMs);
    }

    /** A camera frame; true when a code was found in it and reported. */
    public boolean onPreviewFrame(Bitmap frame) {
        if (!resumed || resting || listener == null) {
            return false;
        }
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (mode != null) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(mode));
        }
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Result result;
        try {
            result = new MultiFormatReader().decode(image, hints);
        } catch (NotFoundException e) {
            // zxing's finder misses a few clean codes that fill the frame: the frame is read again as a pure code
            hints.put(DecodeHintType.PURE_BARCODE, true);
            try {
                result = new MultiFormatReader().decode(image, hints);
            } catch (NotFoundException again) {
                return false;
            }
        }
        resting = true;
        listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        return true;
    }
}
