/*
 * Stand-in for the ZZLettersSideBar library (me.zhouzhuo.zzletterssidebar, not served by Maven
 * Central): the side bar of index letters; touching a letter shows it in
 * the dialog view and scrolls the list to the first item with that letter.
 */
package me.zhouzhuo.zzletterssidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.zhouzhuo.zzletterssidebar.adapter.BaseSortRecyclerViewAdapter;
import me.zhouzhuo.zzletterssidebar.interf.OnLetterTouchListener;

/**
 * Splits its height into one equal row per letter and maps a touch to the row under its y, clamped
 * to the first and last row. The listener gets position -1 when no adapter is set or no item has
 * the letter. Lifting or cancelling hides the dialog and calls onActionUp.
 */
public class ZzLetterSideBar extends View {
    static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView list;
    private BaseSortRecyclerViewAdapter<?, ?> adapter;
    private TextView dialog;
    private OnLetterTouchListener listener;

    public ZzLetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetterTouchListener(RecyclerView list, BaseSortRecyclerViewAdapter<?, ?> adapter, TextView dialog,
                                       OnLetterTouchListener listener) {
        this.list = list;
        this.adapter = adapter;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dialog != null) {
                dialog.setVisibility(GONE);
            }
            if (listener != null) {
                listener.onActionUp();
            }
            return true;
        }
        int i = Math.min(LETTERS.length - 1, Math.max(0, (int) (event.getY() / getHeight() * LETTERS.length)));
        String letter = LETTERS[i];
        if (dialog != null) {
            dialog.setText(letter);
            dialog.setVisibility(VISIBLE);
        }
        int position = adapter == null ? -1 : adapter.getPositionForSection(letter);
        if (position >= 0 && list != null && list.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        if (listener != null) {
            listener.onLetterTouch(letter, position);
        }
        return true;
    }
}
