package com.prilatix.bjjathlete.features.ai

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import java.io.File

/** Lets the UI toggle recording with runtime RECORD_AUDIO permission handling built in. */
@Composable
fun rememberAiVoiceRecorder(): (onResult: (File?) -> Unit) -> Unit {
    val context = LocalContext.current
    // The application context is used so the remembered recorder holds no Activity reference.
    val recorder = remember { AiVoiceRecorder(context.applicationContext) }
    // Plain holder for the callback waiting on the permission result; changing it does not recompose.
    val pendingCallback = remember {
        object {
            var value: ((File?) -> Unit)? = null
        }
    }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted ->
            val callback = pendingCallback.value
            if (granted) callback?.let { recorder.start(it) }
            else {
                // On denial the caller still gets a callback, with null instead of a file.
                callback?.invoke(null)
                pendingCallback.value = null
            }
        },
    )
    // The recorder is released when this composable leaves composition.
    DisposableEffect(recorder) { onDispose { recorder.release() } }
    // The same toggle lambda is kept across recompositions. When a recording is running, a call
    // stops it and ignores the onResult passed in.
    return remember(recorder) {
        { onResult ->
            if (recorder.isRecording) recorder.stop()
            else if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
            ) recorder.start(onResult)
            else {
                // Stored before launching so the permission result handler can hand it to the
                // recorder.
                pendingCallback.value = onResult
                launcher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }
}
