/*
 * Logs a Base64 digest of each signature the installed package reports. The digest uses the "SHA"
 * MessageDigest, and any failure is logged instead of thrown.
 */
package com.zalvebex.shared_logic.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

object KeyHashUtils {

    private const val TAG = "KeyHash"

    // Debug aid: logs the SHA hash of each signature the app is signed with.
    @Suppress("DEPRECATION")
    fun printHashKey(context: Context) {
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            // A null signatures array logs nothing.
            info.signatures?.forEach { signature ->
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d(TAG, Base64.encodeToString(md.digest(), Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            // The package lookup or the digest failing ends here; the caller never sees an
            // exception.
            Log.e(TAG, "printHashKey", e)
        }
    }
}
