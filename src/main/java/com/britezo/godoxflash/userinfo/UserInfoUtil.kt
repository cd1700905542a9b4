/*
 * Keeps the signed-in user's profile in Prefs under fixed keys and mirrors the login flag in an
 * in-memory field. The field is read from Prefs once, when the object is first used. saveUserInfo
 * and saveRegisterUserInfo set it true and clearLogin sets it false, each writing the same value
 * back, so isLogin needs no Prefs read.
 */
package com.britezo.godoxflash.userinfo

import com.britezo.godoxflash.bean.UserBean
import com.britezo.godoxflash.util.Prefs

object UserInfoUtil {
     private var isLoginStatus: Boolean = Prefs.getInstance().getBoolean("isloginsuccess", false)

    /**
     * 保存登录信息
     */
    fun saveUserInfo(data: UserBean.DataBean) {
        isLoginStatus = true
        Prefs.getInstance().saveBoolean("isloginsuccess", isLoginStatus)
        Prefs.getInstance().saveString("userimg", data.avatar)
        Prefs.getInstance().saveString("usernickname", data.nickName)
        Prefs.getInstance().saveInt("usersex", data.sex)
        Prefs.getInstance().saveString("phone", data.phone)
        Prefs.getInstance().saveString("email", data.email)
        Prefs.getInstance().saveBoolean("isbindphone", data.isBindPhone)
        Prefs.getInstance().saveBoolean("isbindemail", data.isBindEmail)
        Prefs.getInstance().saveBoolean("isDefaultPass", data.isDefaultPass)
        Prefs.getInstance().saveBoolean("isbindwechat", data.isBindWeChat)
        Prefs.getInstance().saveBoolean("isbindqq", data.isBindQQ)
    }

    /**
     * 保存注册成功的用户相关信息
     */
    fun saveRegisterUserInfo(data: UserBean.DataBean, isPhoneLogin: Boolean, userAccount: String, countryCode: Int) {
        isLoginStatus = true
        Prefs.getInstance().saveBoolean("isloginsuccess", isLoginStatus)
        Prefs.getInstance().saveString("userimg", data.avatar)
        Prefs.getInstance().saveString("usernickname", data.nickName)
        // Registration stores the account it was given rather than data's phone or email. An email
        // account is saved as is; a phone account is prefixed with its country code, so 44 and
        // "7700" become "44-7700".
        if (!isPhoneLogin) Prefs.getInstance().saveString("email", userAccount)
        else Prefs.getInstance().saveString("phone","$countryCode-$userAccount")
        Prefs.getInstance().saveBoolean("isbindphone", data.isBindPhone)
        Prefs.getInstance().saveBoolean("isbindemail", data.isBindEmail)
        Prefs.getInstance().saveBoolean("isDefaultPass", data.isDefaultPass)
        Prefs.getInstance().saveBoolean("isbindqq", data.isBindQQ)
        Prefs.getInstance().saveBoolean("isbindwechat", data.isBindWeChat)
        // Registration always stores the fixed value 2 here instead of taking the sex from data,
        // matching what clearLogin resets to.
        Prefs.getInstance().saveInt("usersex", 2)
    }

    /**
     * 登录状态
     */
    fun isLogin(): Boolean {
        return isLoginStatus
    }

    /**
     * 用户手机号
     */
    fun getPhone(): String {
        // Returns whatever Prefs holds under "phone"; after clearLogin this is an empty string.
        return Prefs.getInstance().getString("phone")
    }

    /**
     * 用户邮箱
     */
    fun getEmail(): String {
        return Prefs.getInstance().getString("email")
    }

    /**
     * 清除登录状态
     */
    fun clearLogin() {
        // Resets every key the save methods write, and also clears "token", which neither save
        // method sets.
        isLoginStatus = false
        Prefs.getInstance().saveBoolean("isloginsuccess", isLoginStatus)
        Prefs.getInstance().saveString("email", "")
        Prefs.getInstance().saveString("phone", "")
        Prefs.getInstance().saveBoolean("isbindphone", false)
        Prefs.getInstance().saveBoolean("isbindemail", false)
        Prefs.getInstance().saveString("userimg", "")
        Prefs.getInstance().saveString("usernickname", "")
        Prefs.getInstance().saveBoolean("isDefaultPass", false)
        Prefs.getInstance().saveBoolean("isbindwechat", false)
        Prefs.getInstance().saveBoolean("isbindqq", false)
        Prefs.getInstance().saveInt("usersex", 2)
        Prefs.getInstance().saveString("token", "")
    }


}
