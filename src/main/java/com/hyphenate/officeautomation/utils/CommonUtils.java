/*
 * Two helpers: a lower-case hex MD5 of text, and a QR-code bitmap drawn with ZXing. The bitmap is
 * built from a bit matrix pixel by pixel, in two colours. A logo can then be drawn centred on a
 * mutable copy.
 */
package com.hyphenate.officeautomation.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils {

    /** Lower-case hex MD5 of the text, null for null. */
    public static String getMd5Hash(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // For a byte argument, %02x prints its unsigned two-digit form, so the 16 digest
                // bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Returns null rather than throwing when the platform has no MD5.
            return null;
        }
    }

    /**
     * A width x height QR code of content in the two colours given, with the logo scaled to
     * logoPercent of the width drawn in its middle; all background colour when there is no content.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String charset,
                                            String errorCorrection, String margin, int colorBlack,
                                            int colorWhite, Bitmap logo, float logoPercent) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        // Charset, error correction and margin go to ZXing as strings, unchanged.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            // Empty content is not encoded; a blank matrix gives an all-background image.
            matrix = content == null || content.isEmpty() ? new BitMatrix(width, height)
                    : new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            // Content ZXing cannot encode also falls back to a blank image instead of an
            // exception.
            matrix = new BitMatrix(width, height);
        }
        // Row-major pixel array: pixel (x, y) is at y * width + x, the layout createBitmap
        // expects.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null && logoPercent > 0 && logoPercent < 1) {
            // A bitmap made from a pixel array is immutable, so a mutable copy is needed before
            // drawing on it.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int w = (int) (width * logoPercent);
            // Height keeps the logo's aspect ratio. Width 400 with logoPercent 0.2 gives w 80, and
            // a 100x50 logo gives h 40. With height 400 the rect is (160,180,240,220). A
            // zero-width logo is drawn square.
            int h = logo.getWidth() == 0 ? w : w * logo.getHeight() / logo.getWidth();
            new Canvas(bitmap).drawBitmap(logo, null,
                    new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        }
        return bitmap;
    }
}
