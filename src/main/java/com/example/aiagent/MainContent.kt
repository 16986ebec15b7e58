/*
 * Renders the scaffold body from state holders shared through the constructor: reading each
 * holder's value during invoke makes Compose recompose this body when that value changes. Loading
 * is checked first, then a missing workspace, and only then is the selected tab's screen shown.
 * Screen callbacks pass the activity and the matching holder to top-level helpers that take the
 * new value.
 */
package com.example.aiagent

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.io.File

// Scaffold body: a loading indicator, the workspace setup prompt, or the selected tab's screen.
internal class MainContent(
    private val messages: SnapshotStateList<Message>,
    private val activity: MainActivity,
    private val isLoading: MutableState<Boolean>,
    private val workspace: MutableState<File?>,
    private val context: Context,
    private val workspacePath: MutableState<String>,
    private val selectedTab: MutableState<Int>,
    private val providers: MutableState<List<ProviderConfig>>,
    private val activeModelId: MutableState<String>,
    private val searchBaseUrlState: MutableState<String>,
) : @Composable ((PaddingValues) -> Unit) {
    // Called from the scaffold's content lambda: the Compose compiler gives no bridge for
    // passing an instance directly.
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Applying the scaffold's padding here puts every branch below inside the same insets.
        Box(
            modifier = Modifier
                .padding(paddingValues)
        ) {
            // This check comes first, so the spinner shows even while workspace is still null.
            if (isLoading.value) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
            } else if (workspace.value == null) {
                // The scope belongs to this branch's composition, so Compose cancels it once the
                // branch leaves composition, for example when workspace becomes non-null and the
                // tabs take over.
                val scope = rememberCoroutineScope()
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                        Text("No workspace", style = MaterialTheme.typography.titleMedium)
                        Spacer(modifier = Modifier.height(8.dp))
                        Text("The agent works in a folder.", style = MaterialTheme.typography.bodyMedium)
                        Spacer(modifier = Modifier.height(16.dp))
                        // The helper gets the path and workspace holders themselves, not their
                        // values, so it can write back into the state this body reads.
                        Button(onClick = { launchSetup(scope, context, activity, workspacePath, workspace) }) { Text("Create workspace") }
                    }
                }
            } else {
                // There is no else branch, so a tab value that matches none of the constants
                // leaves the box empty.
                when (selectedTab.value) {
                    // Chat reads providers, model and search URL as plain values, and a model
                    // change goes through the activity-aware selectModel helper.
                    LiveLiterals.tabChat() -> ChatScreen(
                        providers = providers.value,
                        activeModelId = activeModelId.value,
                        onModelChange = { modelId -> selectModel(activity, activeModelId, modelId) },
                        messages = messages,
                        searchBaseUrl = searchBaseUrlState.value
                    )
                    // The non-null assertion relies on the null check above, since this branch
                    // runs only when workspace was non-null in the same pass.
                    LiveLiterals.tabFiles() -> FileScreen(
                        workspaceDir = workspace.value!!,
                        messages = messages
                    )
                    // Terminal gets only the activity's data store, not any of the shared state
                    // holders.
                    LiveLiterals.tabTerminal() -> TerminalScreen(
                        dataStore = activity.dataStoreManager
                    )
                    // Each settings callback pairs the activity with the holder it changes, but
                    // the reset callback gets only the activity and touches no holder here.
                    LiveLiterals.tabSettings() -> SettingsScreen(
                        configs = providers.value,
                        onConfigsChange = { configs -> updateProviders(activity, providers, configs) },
                        activeModelId = activeModelId.value,
                        onActiveModelChange = { modelId -> updateActiveModel(activity, activeModelId, modelId) },
                        workspacePath = workspacePath.value,
                        onWorkspacePathChange = { path -> updateWorkspacePath(activity, workspacePath, context, workspace, path) },
                        onResetWorkspace = { resetWorkspace(activity) },
                        onClearProviders = { clearProviders(activity, providers) },
                        searchBaseUrl = searchBaseUrlState.value,
                        onSearchBaseUrlChange = { url -> updateSearchBaseUrl(activity, searchBaseUrlState, url) }
                    )
                }
            }
        }
    }
}
