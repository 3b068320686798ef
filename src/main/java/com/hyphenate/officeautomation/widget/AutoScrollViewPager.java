/*
 * Billboard banner whose adapter makes one image page per slide. A self-rescheduling runnable
 * moves to the next slide, wrapping to the first, after each interval. setBannerData replaces the
 * slides, jumps to the first and starts scrolling. stopScroll and reset cancel the pending move.
 */
package com.hyphenate.officeautomation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.easeui.glide.GlideUtils;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.BillBoardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The billboard banner: one image per slide, turning to the next slide every interval while it
 * scrolls; a tap hands the slide's phone jump url to the listener.
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * Read by the adapter and the runnable; replaced only in setBannerData and reset.
     */
    private final List<BillBoardEntity.BillBoardBean> slides = new ArrayList<>();
    private long interval;
    private OnItemClickListener listener;

    /**
     * Each run posts itself again, so scrolling continues until removeCallbacks cancels it.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last slide to the first: with 3 slides, item 2 goes to 0.
            setCurrentItem((getCurrentItem() + 1) % slides.size(), true);
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return slides.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Every page is rebuilt on notifyDataSetChanged, so new slide data never leaves
                // old images in place.
                return POSITION_NONE;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                BillBoardEntity.BillBoardBean slide = slides.get(position);
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The default image shows while the slide image loads, and if it cannot be loaded.
                GlideUtils.load(container.getContext(), slide.getImageUrl(), R.drawable.default_image, image);
                image.setOnClickListener(v -> {
                    // The listener is read at tap time, so a later setListener also applies to
                    // pages already built.
                    if (listener != null) listener.onClickIntent(slide.getPhoneJumpUrl());
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows these slides from the first one and scrolls on every intervalMs milliseconds. */
    public void setBannerData(List<BillBoardEntity.BillBoardBean> list, long intervalMs) {
        slides.clear();
        slides.addAll(list);
        interval = intervalMs;
        // Notified before setCurrentItem so that the pager knows the new count when jumping to 0.
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
        startScroll();
    }

    public void startScroll() {
        // Removing first keeps repeated calls from stacking runnables and speeding up the scroll.
        removeCallbacks(next);
        // One slide, or an interval of 0 or less, leaves the banner still.
        if (interval > 0 && slides.size() > 1) postDelayed(next, interval);
    }

    public void stopScroll() {
        removeCallbacks(next);
    }

    /** Stops scrolling and drops the slides. */
    public void reset() {
        // Stopped before clearing, so the runnable never runs with no slides, where the modulo
        // would divide by zero.
        stopScroll();
        slides.clear();
        getAdapter().notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClickIntent(String url);
    }
}
