/*
 * A date typed as yyyy-MM-dd. The text is handed on only once it is a whole date (or empty), so
 * a list that refetches on each date change is not asked with half a date.
 */
package com.ixvatra.ns.ui.components

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

private val WHOLE_DATE = Regex("""\d{4}-\d{2}-\d{2}""")

@Composable
fun DateField(label: String, date: String, onDateChange: (String) -> Unit, modifier: Modifier = Modifier) {
    var text by remember(date) { mutableStateOf(date) }
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            if (it.isEmpty() || WHOLE_DATE.matches(it)) onDateChange(it)
        },
        label = { Text(label) },
        placeholder = { Text("aaaa-mm-dd") },
        singleLine = true,
        modifier = modifier
    )
}
