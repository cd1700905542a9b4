/*
 * Requests a registration captcha for a phone number and drives the view's loading and no-network
 * states around that call. Online, the view shows loading, the request runs on the io scheduler
 * and its result arrives on the Android main thread, where loading is hidden on error or
 * completion. Offline, the view is told there is no network and no request is made.
 */
package com.britezo.godoxflash.mvp.presenter

import android.util.Log

import com.britezo.godoxflash.BasePresenter
import com.britezo.godoxflash.MyApp
import com.britezo.godoxflash.bean.CaptchaBean
import com.britezo.godoxflash.mvp.contract.RegisterContract
import com.britezo.godoxflash.net.RetrofitManager
import com.britezo.godoxflash.util.NetworkUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RegisterPresenter() : BasePresenter<RegisterContract.View>(), RegisterContract.Presenter {
    val TAG="RegisterPresenter"
    override fun getCaptcha(phone: String) {
        if (NetworkUtil.isNetworkAvailable(MyApp.getAppContext())) {
            checkViewAttached()
            // mRootView is nullable, so with no view attached these view calls are skipped while
            // the request itself still runs.
            mRootView?.showLoading()
            RetrofitManager.service.getCaptcha(phone)
                //请求在新的线程中执行

                .subscribeOn(Schedulers.io())
                //请求完成后在主线程更显UI
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<CaptchaBean> {
                    private var disposable: Disposable? = null
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    // The parsed captcha reply is only logged; nothing from it reaches the view.
                    override fun onNext(captchaBean: CaptchaBean) {
                        Log.i(TAG,"captcha received")

                    }

                    override fun onError(e: Throwable) {
                        mRootView?.dismissLoading()
                    }

                    override fun onComplete() {
                        mRootView?.dismissLoading()
                    }
                })
        } else {
            checkViewAttached()
            mRootView?.noNetWork()
        }
    }
}
