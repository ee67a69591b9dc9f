/*
 * Base for the app's fragments. onAttach keeps the context, and onCreateView builds the binding.
 * onViewCreated then creates an AdControl, calls initView and initData in that order, and
 * registers with EventBus if useEventBus returns true. The matching unregister runs in
 * onDestroyView, while Rx subscriptions passed to addDisposable live until onDestroy. The loading
 * and VIP helpers cast the host to BaseActivity, so fragments using them must be hosted by one.
 */
package com.xinlan.imageeditlibrary.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xinlan.ad.AdControl;
import com.xinlan.imageeditlibrary.ui.activity.BaseActivity;
import com.xinlan.imageeditlibrary.widget.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Inflates getLayoutId, binds it to the view binding class named by VB, then runs initView and
 * initData. Hosted by a BaseActivity, whose progress and dialogs it uses.
 */
public abstract class BaseFragment<VB> extends Fragment {
    /**
     * Set in onCreateView, so it is usable from initView onward.
     */
    protected VB binding;
    /**
     * Null until onAttach runs.
     */
    protected Context context;
    protected AdControl adHelper;
    /**
     * One set per fragment instance; it is disposed in onDestroy, not onDestroyView, so
     * subscriptions survive a view being recreated.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives the onCreateView arguments, so a subclass may pick its layout from them.
     */
    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
        // The binding must exist before onViewCreated, because subclasses read it in initView.
        binding = BaseActivity.bindView(getClass(), BaseFragment.class, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isTransparentStatusBar()) {
            // The content is drawn under a transparent status bar.
            Window window = requireActivity().getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        // Created before the hooks run, so initView and initData can already use adHelper.
        adHelper = new AdControl(requireActivity());
        // initView runs before initData so that views are wired before any data or callbacks
        // start; BaiduMapFragment relies on this order.
        initView();
        initData();
        // Registered only after both hooks, so subscriber methods cannot run against views that
        // are not yet set up.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // useEventBus must return the same value here as in onViewCreated, so that unregister
        // pairs with register.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    protected void initView() {
    }

    protected void initData() {
    }

    /**
     * Override to return true to have the fragment registered with EventBus for the life of its
     * view.
     */
    public boolean useEventBus() {
        return false;
    }

    /**
     * Override to return true to lay the content out under a transparent status bar.
     */
    public boolean isTransparentStatusBar() {
        return false;
    }

    /**
     * Requires the host activity to be a BaseActivity, because the call casts to it.
     */
    public void showLoading() {
        ((BaseActivity<?>) requireActivity()).showProgress();
    }

    public void hideLoading() {
        ((BaseActivity<?>) requireActivity()).closeProgress();
    }

    /**
     * Builds a new ConfirmDialog on every call; the button texts and listener are handed to it
     * before show.
     */
    public void showConfirmDialog(String title, String msg, String ok, String cancel, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setButtonText(ok, cancel);
        dialog.setConfirmListener(listener);
        dialog.show();
    }

    public void showVipDialog() {
        ((BaseActivity<?>) requireActivity()).showVipDialog();
    }

    /**
     * After onDestroy has disposed the set, RxJava disposes anything added later immediately.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }
}
