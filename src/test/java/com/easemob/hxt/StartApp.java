/*
 * Starts the backend and launches through AppStart. It then walks the shown window's decor view
 * depth-first to print visible texts, and draws the same view into an ARGB_8888 bitmap that is
 * saved as a PNG. Native graphics mode makes the drawn pixels real renderings rather than blank
 * shadows.
 */
package com.easemob.hxt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.BackendServer;

/**
 * The start command (README): starts the stand-in servers, then the app from its launcher
 * activity; prints the screen shown after the splash and its visible texts, and writes a PNG of
 * it to target/start.png. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = AppStart.startBackend();
        System.out.println("backend stand-in on 127.0.0.1:" + backend.getPort());
        Activity shown = AppStart.launch();
        System.out.println("shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    /**
     * Depth-first walk that skips a view that is not shown, together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // Non-empty text is printed as is. An empty EditText prints its hint in brackets
            // instead, so blank fields still show what they ask for.
            if (tv.getText().length() > 0) {
                System.out.println("  text: " + tv.getText());
            } else if (view instanceof EditText && tv.getHint() != null) {
                System.out.println("  field: [" + tv.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
