/*
 * Callbacks a presenter uses to show or hide loading and to report that there is no network.
 */
package com.britezo.godoxflash

interface IBaseView {
    fun showLoading()
    fun dismissLoading()
    fun noNetWork()
}
