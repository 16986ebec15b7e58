/*
 * Builds the activity's Compose UI and keeps its settings in SharedPreferences. onCreate reads the
 * workspace, provider list, active model and search URL into MutableState holders and passes them
 * to MainContent under a bottom navigation bar. Each update function below goes through store,
 * which sets the state and then writes the same value. This keeps the screen and the saved copy in
 * step.
 */
package com.example.aiagent

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

data class Message(val role: String, val content: String)

/**
 * Saved as one tab-separated line, with models joined by commas, so fields must not contain tabs
 * or newlines and model names must not contain commas.
 */
data class ProviderConfig(val name: String, val baseUrl: String, val apiKey: String, val models: List<String>)

object LiveLiterals {
    fun tabChat() = 0
    fun tabFiles() = 1
    fun tabTerminal() = 2
    fun tabSettings() = 3
}

/**
 * set with a null value removes the key, so get returns null again afterwards.
 */
class DataStoreManager(context: Context) {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    fun get(key: String) = preferences.getString(key, null)
    fun set(key: String, value: String?) = preferences.edit().putString(key, value).apply()
}

class MainActivity : ComponentActivity() {
    val dataStoreManager by lazy { DataStoreManager(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val messages = mutableStateListOf<Message>()
        val isLoading = mutableStateOf(true)
        val stored = dataStoreManager.get("workspace")
        // With no stored key, workspace stays null while workspacePath falls back to "workspace",
        // the name launchSetup will create.
        val workspacePath = mutableStateOf(stored ?: "workspace")
        val workspace = mutableStateOf(stored?.let(::File))
        val selectedTab = mutableStateOf(LiveLiterals.tabChat())
        val providers = mutableStateOf(dataStoreManager.get("providers")?.lines().orEmpty().map { it.split("\t") }.map {
            ProviderConfig(it[0], it[1], it[2], it[3].split(","))
        })
        val activeModelId = mutableStateOf(dataStoreManager.get("activeModelId").orEmpty())
        val searchBaseUrl = mutableStateOf(dataStoreManager.get("searchBaseUrl").orEmpty())
        isLoading.value = false
        setContent {
            MaterialTheme {
                Scaffold(bottomBar = {
                    NavigationBar {
                        listOf("Chat", "Files", "Terminal", "Settings").forEachIndexed { tab, word ->
                            NavigationBarItem(selectedTab.value == tab, { selectedTab.value = tab }, { Text(word) })
                        }
                    }
                }) { MainContent(messages, this, isLoading, workspace, this, workspacePath, selectedTab, providers, activeModelId, searchBaseUrl)(it) }
            }
        }
    }
}

/**
 * text defaults to the value only when it is a String, so non-String states must pass their own
 * text.
 */
private fun <T> store(activity: MainActivity, state: MutableState<T>, value: T, key: String, text: String? = value as? String) {
    state.value = value
    activity.dataStoreManager.set(key, text)
}

fun launchSetup(scope: CoroutineScope, context: Context, activity: MainActivity, workspacePath: MutableState<String>, workspace: MutableState<File?>) {
    scope.launch { updateWorkspacePath(activity, workspacePath, context, workspace, workspacePath.value) }
}

fun updateWorkspacePath(activity: MainActivity, workspacePath: MutableState<String>, context: Context, workspace: MutableState<File?>, path: String) {
    // A relative path such as "workspace" resolves under filesDir, and the absolute result is
    // stored, so the next onCreate rebuilds the same File.
    workspace.value = context.filesDir.resolve(path).apply { mkdirs() }
    store(activity, workspacePath, workspace.value!!.path, "workspace")
}

/**
 * Recreating reruns onCreate, which now reads no key and starts with a null workspace.
 */
fun resetWorkspace(activity: MainActivity) {
    activity.dataStoreManager.set("workspace", null)
    activity.recreate()
}

fun selectModel(activity: MainActivity, activeModelId: MutableState<String>, modelId: String) = updateActiveModel(activity, activeModelId, modelId)

fun updateActiveModel(activity: MainActivity, activeModelId: MutableState<String>, modelId: String) =
    store(activity, activeModelId, modelId, "activeModelId")

fun updateProviders(activity: MainActivity, providers: MutableState<List<ProviderConfig>>, configs: List<ProviderConfig>) =
    store(activity, providers, configs, "providers", configs.joinToString("\n") { "${it.name}\t${it.baseUrl}\t${it.apiKey}\t${it.models.joinToString(",")}" }.ifEmpty { null })

fun clearProviders(activity: MainActivity, providers: MutableState<List<ProviderConfig>>) = updateProviders(activity, providers, emptyList())

fun updateSearchBaseUrl(activity: MainActivity, searchBaseUrlState: MutableState<String>, url: String) =
    store(activity, searchBaseUrlState, url, "searchBaseUrl")
