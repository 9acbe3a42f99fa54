package com.zalvebex.shared_logic.network

import android.content.ContentResolver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParser
import com.zalvebex.shared_logic.utils.UserPreference
import com.zalvebex.shared_logic.utils.getUDId
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    /**
     * The system property emp.api.url, when set, replaces the base URL that the app passes in. A
     * guest's calls carry the device id, under which the server keeps the guest's cart.
     */
    fun <T> create(baseUrl: String, api: Class<T>, contentResolver: ContentResolver): T {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = UserPreference.getToken()
                val request = chain.request().newBuilder()
                if (!token.isNullOrEmpty()) request.header("Authorization", "Bearer $token")
                else getUDId(contentResolver)?.let { request.header("Device-Id", it) }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(System.getProperty("emp.api.url") ?: baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(api)
    }
}

fun errorMessage(error: Throwable): String {
    if (error is HttpException) {
        val body = error.response()?.errorBody()?.string()
        val message = runCatching { JsonParser.parseString(body).asJsonObject.get("message").asString }.getOrNull()
        if (!message.isNullOrEmpty()) return message
    }
    return error.message ?: error.toString()
}

/** Runs the call off the main thread and hands its result to a LiveData, or its error message to authError. */
fun <T> Single<T>.toLiveData(authError: (String) -> Unit): LiveData<T> {
    val result = MutableLiveData<T>()
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ result.value = it }, { authError(errorMessage(it)) })
    return result
}

/** Runs the call off the main thread for its side effect; errors are only reported to onError. */
fun <T> Single<T>.fetch(onError: (String) -> Unit = {}, onSuccess: (T) -> Unit) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ onSuccess(it) }, { onError(errorMessage(it)) })
}
