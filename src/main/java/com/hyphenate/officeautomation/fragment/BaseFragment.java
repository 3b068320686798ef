package com.hyphenate.officeautomation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments: inflates getLayout(), then runs initView, initListener and
 * initData; clicks on views it listens to go to innerClick. activity is the host while attached.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected FragmentActivity activity;

    public abstract int getLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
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
