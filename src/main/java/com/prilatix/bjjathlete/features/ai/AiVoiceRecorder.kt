package com.prilatix.bjjathlete.features.ai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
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

/**
 * Records one voice message at a time to an AAC/MPEG-4 file in the cache directory. stop() hands
 * the file to the callback given to start(), or null when nothing usable was recorded.
 */
class AiVoiceRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var output: File? = null
    private var onFinished: ((File?) -> Unit)? = null

    var isRecording: Boolean = false
        private set

    fun start(onFinished: (File?) -> Unit) {
        val file = File.createTempFile("ai_voice_", ".m4a", context.cacheDir)
        val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(context)
        else @Suppress("DEPRECATION") MediaRecorder()
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
        } catch (e: Exception) {
            mediaRecorder.release()
            file.delete()
            onFinished(null)
            return
        }
        recorder = mediaRecorder
        output = file
        this.onFinished = onFinished
        isRecording = true
    }

    fun stop() {
        val mediaRecorder = recorder ?: return
        var file = output
        // MediaRecorder.stop throws when no audio was captured; the empty file is then dropped.
        try {
            mediaRecorder.stop()
        } catch (e: RuntimeException) {
            file?.delete()
            file = null
        }
        val callback = onFinished
        release()
        callback?.invoke(file)
    }

    /** Frees the recorder without reporting a result. */
    fun release() {
        recorder?.release()
        recorder = null
        output = null
        onFinished = null
        isRecording = false
    }
}
