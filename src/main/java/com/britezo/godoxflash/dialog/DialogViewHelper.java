/*
 * Holds a dialog's content view and looks up its child views by id, caching each found view in a
 * SparseArray of weak references so repeated lookups skip findViewById. setText and
 * setOnclickListener both go through getView and do nothing when the id is not found.
 */
package com.britezo.godoxflash.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class DialogViewHelper {

    private View mContentView = null;

    //因为Dialog不能肯定要加载什么样子，所以需要借助SparseArray进行存储管理
    //这个最终是建造者设计模式（builder），将View的创建和使用分开，免得耦合度太高
    private SparseArray<WeakReference<View>> mViews;

    DialogViewHelper() {
        mViews = new SparseArray<>();
    }

    DialogViewHelper(Context context, int viewId) {
        this();
        mContentView = LayoutInflater.from(context).inflate(viewId, null);
    }

    void setContentView(View contentView) {
        mContentView = contentView;
    }

    void setText(int tvId, CharSequence text) {

        TextView tv = getView(tvId);
        if (tv != null) {
            tv.setText(text);
        }
    }

    //返回的直接就是传进来的
    <T extends View> T getView(int viewId) {

        View v = null;
        WeakReference<View> weakReference = mViews.get(viewId);
        if (weakReference != null) {
            v = weakReference.get();
        }
        if (v == null) {
            //这里有可能为空
            v = mContentView.findViewById(viewId);
            if (v != null) {
                mViews.put(viewId, new WeakReference<>(v));
            }
        }

        return (T) v;
    }

    void setOnclickListener(int viewId, View.OnClickListener listener) {
        View v = getView(viewId);
        if (v != null) {
            v.setOnClickListener(listener);
        }
    }

    View getContentView() {
        return mContentView;
    }
}
