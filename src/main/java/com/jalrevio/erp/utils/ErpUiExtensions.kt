package com.jalrevio.erp.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException

/**
 * A new empty .jpg in the app's pictures directory for the camera to write to, or null when it
 * cannot be created.
 */
fun Context.createTempImageFile(): File? = try {
    File.createTempFile("IMG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES))
} catch (e: IOException) {
    null
}

@JvmName("createTempImageFileFor")
fun createTempImageFile(context: Context): File? = context.createTempImageFile()

fun Any.toJson(): String = GsonUtil.toJson(this)
