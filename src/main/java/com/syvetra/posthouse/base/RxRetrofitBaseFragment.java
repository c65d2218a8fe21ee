package com.syvetra.posthouse.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the app's pager fragments: inflates getLayoutId(), binds the _ViewBinding, sets the
 * views up, and loads each time the page is shown. The toast, progress dialog and request
 * subscriber are those of the hosting RxRetrofitBaseActivity.
 */
public abstract class RxRetrofitBaseFragment extends Fragment {

    protected Context mContext;
    protected Context context;
    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private Unbinder unbinder;
    private boolean viewCreated;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initViews() {
    }

    /** Reads the page's local data; runs each time the page is shown. */
    protected void loadData() {
    }

    /** Requests the page's data; runs each time the page is shown. */
    protected void onLazyLoad() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initViews();
        viewCreated = true;
        if (getUserVisibleHint()) {
            load();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated) {
            load();
        }
    }

    private void load() {
        loadData();
        onLazyLoad();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        subscriptions.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    private RxRetrofitBaseActivity host() {
        return (RxRetrofitBaseActivity) getActivity();
    }

    public void showToast(String msg) {
        host().showToast(msg);
    }

    public void showProgressDialog(String msg) {
        host().showProgressDialog(msg);
    }

    public <T> Subscriber<T> newSubscriber(Action1<? super T> onNext) {
        return host().newSubscriber(onNext);
    }
}
