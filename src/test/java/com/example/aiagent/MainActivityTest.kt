package com.example.aiagent

import android.os.Looper.getMainLooper
import android.provider.Settings
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions.OnClick
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

/**
 * Runs MainActivity under Robolectric and checks that creating a workspace removes the "No
 * workspace" prompt, also after a fresh launch.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    lateinit var root: ViewRootForTest
    fun node(text: String) = root.semanticsOwner.getAllSemanticsNodes(true)
        .firstOrNull { n -> n.config.getOrNull(Text).orEmpty().any { it.text == text } }
    /**
     * Calls the click action directly and throws if no node shows exactly this text.
     */
    fun click(text: String) = node(text)!!.config[OnClick].action!!()
    /**
     * Drains the main looper so launched coroutines and recompositions finish before the next
     * check.
     */
    fun idle() = shadowOf(getMainLooper()).idle()
    fun start() = buildActivity(MainActivity::class.java).setup().also { idle() }

    @Test
    fun setupCreatesWorkspaceAndShowsTabs() {
        // Zero animation scale keeps UI changes from waiting on animations.
        Settings.Global.putFloat(getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ViewRootForTest.onViewCreatedCallback = { root = it }
        start()
        assertTrue(node("No workspace") != null)
        click("Create workspace")
        idle()
        assertTrue(getApplication().filesDir.resolve("workspace").isDirectory)
        assertTrue(node("No workspace") == null)
        // A new activity shares the application's preferences, so it reads the saved workspace
        // path.
        start()
        assertTrue(node("No workspace") == null && node("Files") != null)
    }
}
