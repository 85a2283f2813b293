/*
 * A labelled drop-down choice: the field shows the selected option and opens the list of options.
 */
package com.ixvatra.ns.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

/**
 * Shows `selected` read-only and never changes it: a pick only calls `onSelected`, so the caller
 * must pass the new value back as `selected` for the field to show it. A `selected` that is not
 * among `options` is still shown as plain text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppSpinner(
    label: String,
    options: List<String>,
    selected: String,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // `remember` has no key, so the open or closed state outlives recompositions and new `options`
    // lists. It starts closed.
    var expanded by remember { mutableStateOf(false) }
    // Tapping the anchor field flips `expanded` through `onExpandedChange`.
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        OutlinedTextField(
            value = selected,
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth()
        )
        // Tapping outside closes the menu without calling `onSelected`.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each item reports only its string, so options with the same text look the same to
            // the caller.
            options.forEach { option ->
                DropdownMenuItem(text = { Text(option) }, onClick = {
                    onSelected(option)
                    expanded = false
                })
            }
        }
    }
}
