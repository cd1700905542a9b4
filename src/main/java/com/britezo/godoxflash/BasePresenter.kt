package com.britezo.godoxflash

/**
 * Base of the MVP presenters: holds the attached view in mRootView between attachView and
 * detachView.
 */
open class BasePresenter<V : IBaseView> : IPresenter<V> {

    var mRootView: V? = null
        private set

    override fun attachView(mRootView: V) {
        this.mRootView = mRootView
    }

    override fun detachView() {
        // Dropping the view lets a presenter that outlives its screen stop holding it;
        // checkViewAttached throws until attachView runs again.
        mRootView = null
    }

    /**
     * Throws if no view is attached, i.e. attachView was not called before the presenter is used.
     */
    fun checkViewAttached() {
        if (mRootView == null) throw IllegalStateException("attachView must be called before the presenter is used")
    }
}
