/*
 * Launches MainActivity fresh under Robolectric and checks both outcomes of startup. On success,
 * the data is extracted into the app's files directory, the engine starts and the main menu
 * appears. On refusal, the splash screen shows the engine's error and no menu.
 */
package com.rm.scorchdroid

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Uses the application context's files directory, the same place where the extracted
     * data/engine files are checked.
     */
    private val filesDir: File get() = ApplicationProvider.getApplicationContext<Context>().filesDir

    @Test
    fun startExtractsDataStartsEngineAndShowsMenu() {
        // `use` closes the scenario once the block ends.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.settle { compose.onAllNodesWithTextExists("Single player") }
            for (label in listOf("Multiplayer", "Settings", "About")) compose.onNodeWithText(label).assertExists()
            // The engine's files must have been extracted to disk, not only the menu shown.
            assertTrue(File(filesDir, "data/engine/engine.txt").isFile)
        }
    }

    @Test
    fun engineRefusalShowsOnSplash() {
        // Data marked as extracted but without the engine's files: the engine refuses to start.
        File(filesDir, "data").mkdirs()
        // The marker is named with this build's VERSION_CODE, which is the name the app looks for
        // when deciding that the data counts as extracted.
        File(filesDir, "data/.extracted-${BuildConfig.VERSION_CODE}").createNewFile()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.settle { compose.onAllNodesWithTextExists("The game engine could not start") }
            // After a refusal the menu must not appear at all.
            compose.onNodeWithText("Single player").assertDoesNotExist()
        }
    }
}
