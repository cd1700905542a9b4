/*
 * Builds the one ApiService the app uses and the OkHttp pipeline every request passes through.
 * Each request gets a lang query parameter, then the stored token and app headers, then a
 * cache-only rewrite when offline, and is logged last. A response carrying an Authorization header
 * has it saved as the token, so the header interceptor sends it on later requests. Replies are
 * parsed by a shared Gson whose String adapter turns the JSON string "null" into an empty string.
 */
package com.britezo.godoxflash.net

import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.JsonSyntaxException
import com.britezo.godoxflash.MyApp
import com.britezo.godoxflash.api.ApiService
import com.britezo.godoxflash.api.UrlConstant
import com.britezo.godoxflash.util.NetworkUtil
import com.britezo.godoxflash.util.Preference
import com.britezo.godoxflash.util.Prefs

import java.io.File
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private var gson: Gson? = null
    /**
     * Backed by the Preference delegate under key "token" with default "", and reassigned from
     * Prefs before each request.
     */
    private var token:String  by Preference("token", "")
    /**
     * A getter, so each read builds a new Retrofit; only the lazy service initializer reads it, so
     * one instance is made.
     */
    private val retrofit: Retrofit
        get() = Retrofit.Builder()
            .baseUrl(UrlConstant.BASE_URL)
            .client(okHttpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(buildGson()))
            .build()
    /**
     * Also rebuilt on each read. Application interceptors run in the order added, so the lang
     * parameter and headers are already on the request when the offline check and the logger see
     * it.
     */
    private val okHttpClient: OkHttpClient
        get() {
            val loggingInterceptor = HttpLoggingInterceptor()
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
            val cacheFile = File(MyApp.getAppContext().cacheDir, "cache")
            // 1024 * 1024 * 50 = 52,428,800 bytes, which fits in Int before the conversion to
            // Long.
            val cache = Cache(cacheFile, (1024 * 1024 * 50).toLong())//50MB 缓存的大小
            timestamp=System.currentTimeMillis()
            return OkHttpClient.Builder()
                .addInterceptor(addQueryParameterInterceptor())  //参数添加
                .addInterceptor(addHeaderInterceptor()) // token过滤
                .addInterceptor(interceptor())
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }
    private var timestamp: Long =0L
    private var appid:String=""
    /**
     * Adds lang=zh when the app reports Chinese and lang=en otherwise; addQueryParameter appends,
     * so a URL that already has lang ends up with two.
     */
    private fun addQueryParameterInterceptor(): Interceptor? {
        return Interceptor { chain ->
            val originalRequest = chain.request()
            val request: Request
            val modifiedUrl: HttpUrl
            if (MyApp.getInstance().isChineseLanguage()) {
                modifiedUrl = originalRequest.url().newBuilder()
                    .addQueryParameter("lang", "zh")
                    .build()
            }else{
                modifiedUrl = originalRequest.url().newBuilder()
                    .addQueryParameter("lang", "en")
                    .build()
            }
            request = originalRequest.newBuilder().url(modifiedUrl).build()
            chain.proceed(request)
        }
    }

    /**
     * Offline, the request is rewritten to FORCE_CACHE, so OkHttp answers only from the cache,
     * with a 504 response when nothing is cached. Any Authorization header on the response then
     * replaces the stored token.
     */
    private fun interceptor(): Interceptor? {
        return object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                if (!NetworkUtil.isNetworkAvailable(MyApp.getAppContext()!!))
                    request = request
                        .newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build()
                val response = chain.proceed(request)
                //save token of this response
                if (response.header("Authorization") != null) {
                    Prefs.getInstance().saveString("token",response.header("Authorization") )
                    Log.i("dev","get token")
                }
                return response
            }
        }
    }

    /**
     * Reads the token on every request, not once, so a token saved from an earlier response goes
     * out on the next call; header() replaces any Authorization header the request already had,
     * and method and body are kept as they were.
     */
    private fun addHeaderInterceptor(): Interceptor? {
        return object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                token=Prefs.getInstance().getString("token")!!
                //如果登录之后，header里面添加token
                val original = chain.request()

                // Request customization: add request headers
                val requestBuilder = original.newBuilder()
                    .header("Authorization", token)
                    .header("AppVersion", "1.1.1")
                    .header("AppName", "GodoxFlash")
                    .header("SystemInfo", "Android")
                    .method(original.method(), original.body())

                Log.i("dev","set token")
                return chain.proceed(requestBuilder.build())
            }
        }
    }

    private fun addCacheInterceptor(): Interceptor {
        return Interceptor { chain ->
            var request = chain.request()
            if (!NetworkUtil.isNetworkAvailable(MyApp.getAppContext())) {
                //无网络下强制使用缓存，无论缓存是否过期,此时该请求实际上不会被发送出去。
                request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
            }
            val response = chain.proceed(request)
            if (NetworkUtil.isNetworkAvailable(MyApp.getAppContext())) {
                // 有网络时 设置缓存超时时间0个小时 ,意思就是不读取缓存数据,只对get有用,post没有缓冲
                var maxAge = 0
                // 有网络时  设置缓存超时时间0个小时
                response.newBuilder().header("Cache-Control", "public, max-age=$maxAge")
                    .removeHeader("Retrofit").build()
            } else {
                // 无网络时，设置超时为4周
                val maxStale = 60 * 60 * 24 * 28
                response.newBuilder().header("Cache-Control", "public, only-if-cached, max-stale=$maxStale").build()
            }
            response
        }
    }

    /**
     * Registered for String, so every String value Gson reads or writes goes through this adapter.
     */
    class NullDefaultEmptyAdapter : JsonSerializer<String?>,
        JsonDeserializer<String?> {
        /**
         * Returns "" for the JSON strings "" and "null" and the plain text otherwise; asString
         * converts primitives, so a JSON number 12 becomes "12".
         */
        @Throws(JsonParseException::class)
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): String {
            try {
                if ("" == json.asString) {
                    return ""
                }
                if ("null" == json.asString) {
                    return ""
                }
                if (json.asString == null) {
                    return ""
                }
            } catch (ignore: Exception) {
            }
            try {
                return json.asString
            } catch (e: NumberFormatException) {
                throw JsonSyntaxException(e)
            }
        }

        override fun serialize(src: String?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src)
        }
    }

    /**
     * Creates the Gson on the first call and returns that same instance afterwards.
     */
    fun buildGson(): Gson {
        if (gson == null) {
            gson = GsonBuilder()
                .registerTypeAdapter(String::class.java, NullDefaultEmptyAdapter())
                .create()
        }
        return gson!!
    }

    /**
     * The first thread to read service builds the client, Retrofit and proxy while others wait,
     * and later reads return that instance. BASE_URL is read from the system property at that
     * moment, so changing the property afterwards does not affect this instance.
     */
    val service:ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        retrofit.create(ApiService::class.java)
    }
}
