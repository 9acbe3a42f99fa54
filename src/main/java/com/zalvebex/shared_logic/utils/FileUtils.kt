package com.zalvebex.shared_logic.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Files for a pay slip: a picked image is written to the app's cache so it can be sent.
 */
object FileUtils {

    fun bitmapToFile(context: Context, bitmap: Bitmap, name: String): File =
        File(context.cacheDir, "$name.jpg").apply {
            outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }

    /** A file: URI gives its own file; a content: URI is copied into the cache first. */
    fun getFile(context: Context, uri: Uri?): File? = when (uri?.scheme) {
        null -> null
        ContentResolver.SCHEME_FILE -> uri.path?.let { File(it) }
        else -> context.contentResolver.openInputStream(uri)?.use { input ->
            File(context.cacheDir, "${System.currentTimeMillis()}.jpg").apply { outputStream().use { input.copyTo(it) } }
        }
    }
}

fun Bitmap.toBase64String(): String =
    Base64.encodeToString(ByteArrayOutputStream().also { compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray(), Base64.NO_WRAP)

fun <T> addAllAfterClear(target: MutableList<T>, items: List<T>) {
    target.clear()
    target.addAll(items)
}
