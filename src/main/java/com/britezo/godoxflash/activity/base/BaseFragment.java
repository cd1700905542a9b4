/*
 * Base fragment that keeps one root view across view recreation. On the first onCreateView it
 * builds the root through getRootView, binds views and runs initEventAndData once. On later calls
 * it detaches the kept root from its old parent and only binds again. loadView records the screen
 * width and binds ButterKnife, and onDestroyView unbinds, so each view lifetime gets a fresh
 * binding. checkPermission forwards missing-permission requests to the host BaseActivity.
 */
package com.britezo.godoxflash.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.britezo.godoxflash.util.PermissionsUtil;

public abstract class BaseFragment extends Fragment {
    /**
     * 获取得到的传入布局资源的View
     */
    protected View mRootView;
    /**
     * Context上下文环境
     */
    protected Context mContext;
    /**
     * ButterKnife的Unbinder
     */
    private Unbinder mUnbinder;

    /**
     * Refreshed on every loadView call.
     */
    protected int mScreenWidth; //屏幕宽度

    /**
     * 初始化Event和Data方法
     */
    protected abstract void initEventAndData();

    //记录点击的时间
    private long mClickTime;
    /**
     * Listener from the latest checkPermission call, forwarded to the activity when a request is
     * made.
     */
    private BaseActivity.CheckPermListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //避免多次从xml中加载布局文件
        Log.i("devlog","onCreateView");
        // mRootView lives as long as the fragment instance, so this branch runs once per instance.
        if (mRootView == null) {
            mRootView = getRootView(inflater, container);
            loadView();
            // Called only on first creation, so event and data setup is not repeated when the view
            // is recreated.
            initEventAndData();
        } else {
            // A view can have only one parent, so the kept root is removed from its old container
            // before being returned to the new one.
            ViewParent viewParent = mRootView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mRootView);
            }
            // Binds again because onDestroyView unbound the previous binding.
            loadView();
        }
        return mRootView;
    }

    /**
     * Needs an attached activity: getActivity() is dereferenced here.
     */
    public void loadView() {
        //获取屏幕宽度
        mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
       //设置视图绑定
        mUnbinder = ButterKnife.bind(this, mRootView);
    }

    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);


    @Override
    public void onDestroyView() {
        // Null if no view was ever bound.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs the listener at once when all permissions are held. Otherwise it asks the host
     * activity, which must be a BaseActivity because of the cast, only when requestedCode is below
     * 2. For example, 0 or 1 triggers a request, while 2 does nothing and the listener never runs.
     */
    public void checkPermission(BaseActivity.CheckPermListener listener, int messageResId, int requestedCode, String... permissions) {
        this.mListener = listener;
        if (PermissionsUtil.hasPermissions(getActivity(), permissions)) {
            if (mListener != null)
                mListener.superPermission();
        } else {
            if (requestedCode < 2)
                ((BaseActivity) getActivity()).checkPermission(mListener, messageResId, permissions);
        }
    }

    public interface CheckPermListener {
        //权限通过后的回调方法
        void superPermission();
    }
}
