package com.britezo.godoxflash.api

object UrlConstant {
    val BASE_URL = "http://api.server.example:1080/"

    val TEST_BASE_URL = "http://192.168.88.84:1080/"
    val TEST_BASE_AVATAR_URL = "http://192.168.85.62:8083"
}
