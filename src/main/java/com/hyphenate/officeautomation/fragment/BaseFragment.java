package com.hyphenate.officeautomation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the home screens: inflates getLayout(), then runs initView, initListener and initData in
 * that order; views given this fragment as click listener reach innerClick with their id.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /** The host while attached, null otherwise. */
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        initListener();
        initData();
        return view;
    }

    public abstract int getLayout();

    public void initView(View view) {
    }

    public void initListener() {
    }

    public void initData() {
    }

    @Override
    public void onClick(View v) {
        innerClick(v.getId());
    }

    protected void innerClick(int viewId) {
    }
}
