/*
 * Serves a fixed list of fragments to a ViewPager2 by position, in list order.
 */
package com.hyphenate.easeui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/** The pages of a ViewPager2: the given fragments, in order. */
public class SectionPagerAdapter extends FragmentStateAdapter {

    /**
     * Kept by reference, so getItemCount reads the list's current size.
     */
    private final List<Fragment> fragments;

    public SectionPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance held in the list, not a new fragment per call.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
