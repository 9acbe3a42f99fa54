/*
 * Device queries: whether a network is connected, through ConnectivityManager, and the
 * Settings.Secure ANDROID_ID. Each has an extension twin renamed with JvmName.
 */
package com.zalvebex.shared_logic.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings

@Suppress("DEPRECATION")
fun isOnLine(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // False when there is no active network as well as when it is not connected.
    return manager.activeNetworkInfo?.isConnected == true
}

@JvmName("isOnLineOf")
fun Context.isOnLine(): Boolean = isOnLine(this)

@SuppressLint("HardwareIds")
fun getUDId(contentResolver: ContentResolver): String? =
    Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)

@JvmName("getUDIdOf")
fun ContentResolver.getUDId(): String? = getUDId(this)
