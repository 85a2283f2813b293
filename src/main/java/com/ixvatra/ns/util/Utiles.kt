/*
 * Top-level helpers used across the app. They format numbers, number the week of a date as odd or
 * even, and detect an expired session in a JSON response. They also give the distance between two
 * coordinates and make a short double vibration. Each helper is independent, and the ones that can
 * fail catch their own exceptions rather than throwing.
 */
package com.ixvatra.ns.util

import android.content.Context
import android.location.Location
import android.os.VibrationEffect
import android.os.VibratorManager
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun Double.formatWithPattern(pattern: String = "###,###,##0.00"): String {
    // DecimalFormat uses the default locale's symbols. For example, 1234.5 gives "1,234.50" under
    // a US locale.
    val formatter = DecimalFormat(pattern)
    return formatter.format(this)
}

/**
 * The object without its JSON-null members, so that a field the server sends as null takes the
 * reader's default, as a missing one does.
 */
fun JsonElement.withoutNulls(): JsonObject = JsonObject().also { copy ->
    asJsonObject.entrySet().forEach { (key, value) -> if (!value.isJsonNull) copy.add(key, value) }
}

fun getWeekEvenOrOdd(date: Date = Date()): Int {
    val calendar = Calendar.getInstance()
    calendar.time = date
    // A Monday week start with at least four days in the first week gives ISO-style week numbers.
    calendar.firstDayOfWeek = Calendar.MONDAY
    calendar.minimalDaysInFirstWeek = 4
    val weekNumber = calendar.get(Calendar.WEEK_OF_YEAR)
    // Even weeks map to 2 and odd weeks to 1, so week 52 gives 2 and week 1 gives 1.
    return if (weekNumber % 2 == 0) 2 else 1
}

fun getWeekEvenOrOdd(dateStr: String): Int {
    return try {
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = sdf.parse(dateStr) ?: Date()
        getWeekEvenOrOdd(date)
    } catch (e: Exception) {
        // A string that does not parse as yyyy-MM-dd throws, so 0 marks an invalid date apart from
        // the 1 and 2 week results.
        0
    }
}

fun checkSessionExpired(response: String, context: Context? = null): Boolean {
    try {
        val gson = Gson()
        val jsonObject = gson.fromJson(response, JsonObject::class.java)
        var idsValue = ""
        jsonObject?.get("ids")?.let {
            // A numeric ids such as 0 or 0.0 becomes "0" through asInt, and a string "0" also
            // matches. Objects, arrays and JSON null become "".
            idsValue = if (it.isJsonPrimitive) {
                if (it.asJsonPrimitive.isNumber) {
                    it.asInt.toString()
                } else {
                    it.asString ?: ""
                }
            } else {
                ""
            }
        }

        // Only an ids of "0" counts as expired. A missing ids, malformed JSON or any parse error
        // returns false.
        if (idsValue == "0") {
            val message = jsonObject?.get("mens")?.takeIf { it.isJsonPrimitive }?.asString ?: "Sesión perdida"
            Log.e("Session", "Sesión expirada: $message")
            context?.let {
                Toast.makeText(it, message, Toast.LENGTH_LONG).show()
            }
            return true
        }
    } catch (e: Exception) {
        // Error parsing or checking session
    }
    return false
}

fun calculateDistanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Float {
    val results = FloatArray(1)
    // distanceBetween writes the distance in meters into results[0].
    Location.distanceBetween(lat1, lon1, lat2, lon2, results)
    return results[0]
}

fun vibrateDevice(context: Context) {
    try {
        val vibratorManager = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
        val vibrator = vibratorManager?.defaultVibrator
        if (vibrator != null && vibrator.hasVibrator()) {
            // Patrón: espera 0ms, vibra 300ms, pausa 200ms, vibra 300ms
            val pattern = longArrayOf(0, 300, 200, 300)
            // Amplitude 0 keeps the first wait and the pause silent, while 255 is the strongest
            // setting.
            val amplitudes = intArrayOf(0, 255, 0, 255)
            // A repeat index of -1 plays the waveform once instead of looping.
            val vibrationEffect = VibrationEffect.createWaveform(pattern, amplitudes, -1)
            vibrator.vibrate(vibrationEffect)
        }
    } catch (e: Exception) {
        Log.e("Vibrate", "Error vibrating: ${e.message}")
    }
}

@JvmName("formatValueWithPattern")
fun formatWithPattern(value: Double, pattern: String = "###,###,##0.00"): String = value.formatWithPattern(pattern)
