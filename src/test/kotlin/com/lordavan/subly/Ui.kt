package com.lordavan.subly

import android.os.Looper
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** Starts MainActivity as Android would and drives its Compose screens through their semantics. */
object Ui {
    private val roots = mutableListOf<ViewRootForTest>()

    init {
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /** Android creates the manifest's providers before the first activity; Robolectric does not. */
    fun start(): ActivityController<MainActivity> {
        roots.clear()
        // Android starts each run in a new process; this JVM keeps WorkManager from an earlier test,
        // bound to that test's app, so a test WorkManager takes its place.
        if (WorkManager.isInitialized()) WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication())
        else Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lordavan.subly.androidx-startup")
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /** Runs frames; Compose lays out when it draws, which Robolectric skips, so layout is run here. */
    fun idle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }
    }

    private fun nodes(): List<SemanticsNode> =
        roots.filter { it.view.isAttachedToWindow }
            .flatMap { root -> root.semanticsOwner.getAllSemanticsNodes(true).sortedBy { it.boundsInRoot.top } }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text on screen, in the order of the layout. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun shows(text: String) = texts().any { text in it }

    fun click(label: String) {
        nodes().first { label in it.texts() && SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }

    /** Types into the field that shows [label] as its placeholder or its current text. */
    fun type(label: String, text: String) {
        nodes().first { label in it.texts() && SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        idle()
    }

    /** Clicks the [index]th switch on screen. */
    fun toggle(index: Int) {
        nodes().filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }[index]
            .config[SemanticsActions.OnClick].action!!()
        idle()
    }
}

/** A subscription renewing [inDays] days from today (local midnight). */
fun sub(name: String, price: Double, cycle: Cycle = Cycle.MONTHLY, inDays: Int = 10, category: String = "Other",
        trial: Boolean = false) = Subscription(0L, name, price, cycle,
    java.util.Calendar.getInstance().apply { timeInMillis = today0(); add(java.util.Calendar.DATE, inDays) }.timeInMillis,
    category, 0xFF5B6CFF, trial, 3, "")
