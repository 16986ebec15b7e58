/*
 * Declares the composable screens the app switches between. Each takes the state it shows as plain
 * values, and the settings screen pairs each setting with a change callback plus reset and clear
 * actions.
 */
package com.example.aiagent

import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import java.io.File

@Composable
fun ChatScreen(providers: List<ProviderConfig>, activeModelId: String, onModelChange: (String) -> Unit, messages: SnapshotStateList<Message>, searchBaseUrl: String) {
}

@Composable
fun FileScreen(workspaceDir: File, messages: SnapshotStateList<Message>) {
}

@Composable
fun TerminalScreen(dataStore: DataStoreManager) {
}

@Composable
fun SettingsScreen(
    configs: List<ProviderConfig>,
    onConfigsChange: (List<ProviderConfig>) -> Unit,
    activeModelId: String,
    onActiveModelChange: (String) -> Unit,
    workspacePath: String,
    onWorkspacePathChange: (String) -> Unit,
    onResetWorkspace: () -> Unit,
    onClearProviders: () -> Unit,
    searchBaseUrl: String,
    onSearchBaseUrlChange: (String) -> Unit,
) {
}
