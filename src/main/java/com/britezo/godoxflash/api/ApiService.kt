/*
 * Declares the server's HTTP endpoints as a Retrofit interface, one request per method,
 * implemented by RetrofitManager.service, whose client adds the language parameter and headers and
 * captures the token on each call. Every method returns a cold RxJava Observable, so nothing is
 * sent until a caller subscribes, and the reply body is parsed into the named bean by the Gson
 * converter. Paths begin with "/", so they resolve from the host of the base URL and drop any path
 * segment it has; download takes a full URL instead.
 */
package com.britezo.godoxflash.api

import com.britezo.godoxflash.bean.CaptchaBean
import com.britezo.godoxflash.bean.CheckCaptchaBean
import com.britezo.godoxflash.bean.FlashBean
import com.britezo.godoxflash.bean.NodataBean
import com.britezo.godoxflash.bean.UserBean
import com.britezo.godoxflash.bean.VersionBean
import com.britezo.godoxflash.bean.uploadImagesBean

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    /**
     * The phone number goes out URL-encoded as the receiver query parameter, and the request has
     * no body.
     */
    @GET("/godox/api/auth/getCaptcha")
    fun getCaptcha(@Query("receiver") phone:String): Observable<CaptchaBean>

    /**
     * Callers build each RequestBody themselves, including its media type, and Retrofit sends it
     * unchanged without the Gson converter.
     */
    @POST("/godox/api/auth/checkCaptcha")
    fun checkCaptcha(@Body requestBody: RequestBody): Observable<CheckCaptchaBean>

    @POST("/godox/api/user/register")
    fun register(@Body requestBody: RequestBody): Observable<UserBean>

    @POST("/godox/api/user/oneClickLogin")
    fun oneClickLogin(@Body requestBody: RequestBody): Observable<NodataBean>

    @POST("/godox/api/user/normalLogin")
    fun normalLogin(@Body requestBody: RequestBody): Observable<UserBean>

    /**
     * No parameters: the account is identified only by the Authorization header that
     * RetrofitManager adds to every request.
     */
    @PUT("/godox/api/user/logoff")
    fun logoff(): Observable<NodataBean>

    @GET("/godox/api/user/logout")
    fun logout(): Observable<NodataBean>

    @PUT("/godox/api/user/resetPassword")
    fun resetPassword(@Body requestBody: RequestBody): Observable<NodataBean>

    @PUT("/godox/api/user/setPassword")
    fun setPassword(@Body requestBody: RequestBody): Observable<NodataBean>

    @POST("/godox/api/user/updatePassword")
    fun updatePassword(@Body requestBody: RequestBody): Observable<NodataBean>

    @PUT("/godox/api/user/updateUserInfo")
    fun updateUserInfo(@Body requestBody: RequestBody): Observable<NodataBean>

    @PUT("/godox/api/equip/connect")
    fun deviceConnect(@Query("equipmentName") equipmentName: String): Observable<NodataBean>

    @POST("/godox/api/user/bindOAuthUser")
    fun bindOAuthUser(@Body requestBody: RequestBody): Observable<NodataBean>

    /**
     * Each element of partList becomes its own part of one multipart/form-data request, carrying
     * the name and headers the caller gave it.
     */
    @Multipart
    @POST("/godox/api/user/uploadAvatar")
    fun uploadAvatar(@Part partList: MutableList<MultipartBody.Part>): Observable<UserBean>

    @POST("/godox/api/user/oAuthLogin")
    fun oAuthLogin(@Body requestBody: RequestBody): Observable<UserBean>

    @POST("/godox/api/user/oAuthRegister")
    fun oAuthRegister(@Body requestBody: RequestBody): Observable<UserBean>

    @POST("/godox/api/user/unbindOAuthUser")
    fun unbindOAuthUser(@Body requestBody: RequestBody): Observable<NodataBean>

    @POST("/godox/api/doc/updateFlashData")
    fun updateFlashData(@Body requestBody: RequestBody): Observable<NodataBean>

    @GET("/godox/api/doc/getFlashDataList")
    fun getFlashDataList(): Observable<FlashBean>

    /**
     * A null id drops the id parameter from the URL entirely, because Retrofit omits null query
     * values; deleteByFlashId behaves the same.
     */
    @GET("/godox/api/doc/addFlashDataById")
    fun addFlashDataById(@Query("id") id: Int?): Observable<FlashBean>

    @DELETE("/godox/api/doc/deleteByFlashId")
    fun deleteByFlashId(@Query("id") id: Int?): Observable<NodataBean>

    @Multipart
    @POST("/godox/api/doc/uploadFlashDataImages")
    fun uploadFlashDataImages(@Part partList: MutableList<MultipartBody.Part>): Observable<uploadImagesBean>

    /**
     * Platform and app name are fixed in the path, so this takes no arguments.
     */
    @GET("/godox/api/doc/findLastAppVersion/Android/GodoxFlash")
    fun getLastAppVersion(): Observable<VersionBean>

    @PUT("/godox/api/user/bindReceiveMode")
    fun bindReceiveMode(@Body requestBody: RequestBody): Observable<UserBean>

    @PUT("/godox/api/user/changeReceiveMode")
    fun changeReceiveMode(@Body requestBody: RequestBody): Observable<UserBean>

    @Streaming //为了大文件传输，频繁操作内存耗时严重，防止OOM
    @GET
    fun download(@Url url:String):Observable<ResponseBody>
}
