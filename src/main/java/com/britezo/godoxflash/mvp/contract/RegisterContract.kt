/*
 * The register view adds nothing to IBaseView; its presenter only requests a captcha.
 */
package com.britezo.godoxflash.mvp.contract

import com.britezo.godoxflash.IBaseView

interface RegisterContract {
    interface View: IBaseView {
    }

    interface Presenter {
        fun getCaptcha(phone: String)
    }
}
