/*
 * Template for fragments: onCreateView inflates getLayoutId() without attaching it to the
 * container and passes the view to initViews, then onViewCreated calls initPresenter, initData and
 * initListeners in that order on the same view.
 */
package com.android.ttcjpaysdk.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

public abstract class BaseFragment extends Fragment {
    protected Context context;

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData(View view, Bundle savedInstanceState);

    public abstract void setLoading(boolean needAnim, boolean show);

    protected abstract void initPresenter();

    protected abstract void initListeners(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Holds the host activity from onCreateView on; it stays null before the view is first
        // created.
        this.context = getActivity();

        View mInflateView = inflater.inflate(getLayoutId(), container, false);
        initViews(mInflateView);

        return mInflateView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is set up before initData and initListeners run, so both can use it, and
        // listeners are attached only after the data step.
        initPresenter();
        initData(view, savedInstanceState);
        initListeners(view);
    }


}
