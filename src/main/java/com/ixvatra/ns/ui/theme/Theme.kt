/*
 * The app's Material 3 theme: the dark greens used across the screens as primary colours on a
 * light background.
 */
package com.ixvatra.ns.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val NSColors = lightColorScheme(
    primary = Color(0xFF1B5E20),
    onPrimary = Color.White,
    secondary = Color(0xFF2E7D32),
    onSecondary = Color.White,
    tertiary = Color(0xFF4CAF50)
)

@Composable
fun NSTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = NSColors, content = content)
}
