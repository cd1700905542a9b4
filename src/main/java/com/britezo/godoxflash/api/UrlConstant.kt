package com.britezo.godoxflash.api

/**
 * BASE_URL is a getter, so the system property is read again on every access, with the default
 * used when it is unset.
 */
object UrlConstant {
    // Read from the setting "app.base.url" (set by the stand-in server when it starts).
    val BASE_URL: String
        get() = System.getProperty("app.base.url", "http://api.server.example:1080/")

    val TEST_BASE_URL = "http://192.168.88.84:1080/"
    val TEST_BASE_AVATAR_URL = "http://192.168.85.62:8083"
}
