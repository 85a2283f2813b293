/*
 * The login screen: user and password fields, the login button, a progress bar while the login
 * chain runs, its error and its step log. When the chain ends with the server's message, a dialog
 * shows it and continues home from its button; otherwise a successful login goes home at once.
 */
package com.ixvatra.ns.ui.features.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onContinue: () -> Unit,
    viewModel: LoginViewModel = viewModel()
) {
    val dialogMessage = viewModel.serverDialogMessage
    LaunchedEffect(viewModel.isLoginSuccessful, dialogMessage) {
        if (viewModel.isLoginSuccessful && dialogMessage == null) onLoginSuccess()
    }
    if (dialogMessage != null) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Servidor") },
            text = { Text(dialogMessage) },
            confirmButton = {
                TextButton(onClick = {
                    viewModel.dismissServerDialog()
                    onContinue()
                }) { Text("CONTINUAR") }
            }
        )
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Iniciar sesión", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = viewModel.username,
            onValueChange = viewModel::onUsernameChange,
            label = { Text("Usuario") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = viewModel.password,
            onValueChange = viewModel::onPasswordChange,
            label = { Text("Contraseña") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        Button(onClick = viewModel::login, modifier = Modifier.fillMaxWidth()) {
            Text("INGRESAR")
        }
        if (viewModel.isLoading && viewModel.loginError == null && !viewModel.isLoginSuccessful) {
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        viewModel.loginError?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }
        LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
            items(viewModel.loginLogs) { line ->
                Text(line, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
