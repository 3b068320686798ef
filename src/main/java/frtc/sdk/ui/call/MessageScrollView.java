/*
 * Text view that draws its message itself in one of two modes. In scrolling mode the text moves
 * right to left across the view a set number of times and the view then hides itself; otherwise
 * the text is drawn centered, cut with an ellipsis when it would not fit. prepare must run before
 * the first draw, because it fetches the paint, measures the text, and sets the start position and
 * baseline; startScrolling and stopScrolling switch between the modes. Each scrolling frame moves
 * the text by the step and invalidates the view again, so drawing continues until the loop limit
 * is reached.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import frtc.sdk.R;

public class MessageScrollView extends AppCompatTextView {
    private float textWidth = 0;
    private float viewWidth = 0;
    private float overlayHeight = 0;
    private float textX = 0;
    private float textY = 0;
    private boolean scrolling = false;
    private float scrollStep;
    private int loopCount;
    private int maxLoops;
    private String text = "";
    private Paint paint = null;
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public MessageScrollView(Context context) {
        super(context);
        init();
    }

    public MessageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While scrolling, keeps the text at the same fraction of the width; otherwise restarts it at
     * the right edge. For example, x 300 in a width of 600 becomes 400 when the width changes to
     * 800.
     */
    public void updateWidth(int width, int top, int right) {
        float oldWidth = viewWidth;
        viewWidth = width;
        if (scrolling)
            textX = (textX / oldWidth) * viewWidth;
        else
            textX = viewWidth;

        invalidate();
    }

    public void startScrolling() {
        scrolling = true;
        invalidate();
    }

    public void stopScrolling() {
        scrolling = false;
        invalidate();
    }

    public void prepare(WindowManager windowManager, String text, float step, int loops) {
        paint = this.getPaint();
        this.text = text;
        scrollStep = step;
        maxLoops = loops;

        textWidth = paint.measureText(text);
        viewWidth = this.getWidth();
        Resources res = this.getResources();
        overlayHeight = (float)res.getDimensionPixelSize(R.dimen.call_message_overlay_height);

        // Falls back to the display width when the view has not been laid out yet and reports a
        // width of 0.
        if (viewWidth == 0)
            viewWidth = windowManager.getDefaultDisplay().getWidth();

        textX = (float)viewWidth;
        loopCount = 0;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centers the text vertically within the overlay height, since ascent is negative. For
        // example, height 40, ascent -12 and descent 4 give (40 + 8) / 2 = 24 as the baseline.
        textY = (float)(overlayHeight - (fm.descent + fm.ascent)) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (scrolling) {
            // After the configured number of loops, the view hides itself, reports that it is no
            // longer visible and stops drawing. With maxLoops 0 this happens at the first
            // scrolling draw.
            if (loopCount == maxLoops) {
                setVisibility(View.GONE);
                if (visibilityListener != null)
                    visibilityListener.onVisibilityChanged(false);

                return;
            }

            paint.setColor(Color.WHITE);
            canvas.drawText(text, textX, textY, paint);
            textX -= scrollStep;
            // A pass ends once the text's right edge has moved past the left side; the text then
            // restarts at the right edge and one loop is counted.
            if (textX < -textWidth) {
                textX = (float)viewWidth;
                loopCount++;
            }
            invalidate();
        } else {
            paint.setColor(Color.WHITE);
            String temp = text;
            // If less than 20 pixels would remain, characters are cut from the end until the text
            // plus the ellipsis leaves at least 20 pixels of space, and the result is centered.
            float blank = viewWidth - textWidth;
            if (blank < 20) {
                String ellipsisStr = "...";
                float ellipsisStrLen = paint.measureText(ellipsisStr);
                int length = temp.length();
                float tempLen = paint.measureText(temp);
                while (tempLen >= viewWidth - ellipsisStrLen - 20) {
                    length--;
                    temp = text.substring(0, length);
                    tempLen = paint.measureText(temp);
                }
                temp = temp + ellipsisStr;
                tempLen = paint.measureText(temp);
                float startX = (viewWidth - tempLen) / 2;
                canvas.drawText(temp, startX, textY, paint);
            } else
                canvas.drawText(temp, blank / 2, textY, paint);
        }
        // The base text view then draws its own content after the custom drawing.
        super.onDraw(canvas);
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    private void init() {
    }
}
