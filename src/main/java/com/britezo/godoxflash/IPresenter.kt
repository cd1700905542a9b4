/*
 * Binds a presenter to a view and releases it; `in` lets a presenter typed for a broader view
 * stand where one for a narrower view is expected.
 */
package com.britezo.godoxflash

interface IPresenter<in V : IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
