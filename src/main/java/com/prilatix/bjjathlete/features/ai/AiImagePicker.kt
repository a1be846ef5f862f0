/*
 * Lets a composable pick one image with the system photo picker and get it back as a file copied
 * into the app cache. The returned function stores the caller's callback and then launches the
 * picker. The launcher's result callback hands the copied file, or null, to the most recently
 * stored callback.
 */
package com.prilatix.bjjathlete.features.ai

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import java.io.File
import java.io.FileOutputStream

@Composable
internal fun rememberAiImagePicker(): (onResult: (File?) -> Unit) -> Unit {
    val context = LocalContext.current
    // Holder so the ActivityResult callback (registered once at composition,
    // reading the latest value here) can hand the picked file back to the
    // per-launch callback the caller pushed most recently.
    val pendingCallback = remember { object { var value: ((File?) -> Unit)? = null } }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        val callback = pendingCallback.value
        pendingCallback.value = null
        // A cancelled pick gives a null uri, so the callback receives null. Clearing the holder
        // first means each stored callback is invoked for at most one result.
        callback?.invoke(uri?.let { copyToCache(context, it) })
    }

    return { onResult ->
        pendingCallback.value = onResult
        launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }
}

private fun copyToCache(context: Context, uri: Uri): File? = runCatching {
    val destination = File.createTempFile("ai_image_", ".jpg", context.cacheDir)
    val input = context.contentResolver.openInputStream(uri)
        ?: return@runCatching null
    input.use { stream ->
        FileOutputStream(destination).use { output ->
            stream.copyTo(output)
        }
    }
    // An empty copy counts as a failure, and any exception while creating, opening or copying also
    // yields null through `getOrNull`.
    if (destination.length() > 0L) destination else null
}.getOrNull()
