/*
 * Keeps a running log of the app's server traffic: each message goes to the Android log and is
 * appended, with its time, to app_log.html in the app's files folder (messages may carry <br>).
 */
package com.ixvatra.ns.util

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppLogger {
    fun log(context: Context, message: String) {
        Log.i("homer-AppLogger", message)
        try {
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            File(context.filesDir, "app_log.html").appendText("$time $message<br>\n")
        } catch (e: Exception) {
            Log.e("homer-AppLogger", "No se pudo escribir el log: ${e.message}")
        }
    }
}
