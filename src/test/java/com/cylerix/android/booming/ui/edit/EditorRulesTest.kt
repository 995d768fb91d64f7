package com.cylerix.android.booming.ui.edit

import android.graphics.Rect
import android.graphics.RectF
import com.cylerix.android.booming.AppStateReset
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.engine.TestTemplate
import com.cylerix.android.booming.ui.edit.EditorHarness.settleAppScope
import com.cylerix.android.booming.utils.getClipAttrForScene
import com.cylerix.android.booming.widget.drawer.EditDrawable
import com.cylerix.android.booming.widget.drawer.TextElement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class EditorRulesTest {

    @Before
    fun setUp() {
        StandInServer.shared()
    }

    @After
    fun tearDown() {
        settleAppScope()
        AppStateReset.reset()
    }

    @Test
    fun historyRecordsStackInOrderAndUndoRedoStopAtTheirEnds() {
        val activity = EditorHarness.openFromTemplate().get()
        // Undo on an empty history is a no-op and leaves both stacks empty.
        activity.undo()
        assertTrue(activity.undoRecords.isEmpty() && activity.redoRecords.isEmpty())

        activity.pushHistory(201)
        activity.pushHistory(204)
        // Trace: the undo stack is [201, 204] and undo moves 204 to the redo stack.
        activity.undo()
        assertEquals(listOf(201), activity.undoRecords.map { it.action })
        assertEquals(listOf(204), activity.redoRecords.map { it.action })
        // a new edit drops what could be redone
        activity.pushHistory(205)
        assertEquals(listOf(201, 205), activity.undoRecords.map { it.action })
        assertTrue(activity.redoRecords.isEmpty())
        // The redo stack is empty, so redo changes nothing and the undo stack stays [201, 205].
        activity.redo()
        assertEquals(listOf(201, 205), activity.undoRecords.map { it.action })
    }

    @Test
    fun eachSceneShowsTheClipInsertedAtOrBeforeIt() {
        val template = TestTemplate.apply()
        // five scenes, three clips inserted at scenes 0, 2 and 4
        repeat(3) { template.scenes.add(template.scenes[1].deepClone()) }
        template.clipAttrs.add(template.clipAttrs[1].deepClone().apply { id = "c3"; sceneInsertIndex = 4 })
        template.clipAttrs[1].sceneInsertIndex = 2
        // Scene 1 has no clip inserted at it, so it takes c1 from scene 0, and scene 3 takes c2
        // from scene 2. The edits to the applied template show up here because the lookup reads
        // the same template that Constant holds.
        val ids = (0 until 5).map { getClipAttrForScene(it, 5)!!.id }
        assertEquals(listOf("c1", "c1", "c2", "c2", "c3"), ids)
        // With the scene count passed as 3, the assertion expects the clips in list order (c1, c2,
        // c3), although their insert indices are 0, 2 and 4.
        assertEquals(Constant.getTemplate().clipAttrs.map { it.id }, (0 until 3).map { getClipAttrForScene(it, 3)!!.id })
    }

    @Test
    fun aLayoutRectangleCentresTheTextsInItAndKeepsThemOnTheCard() {
        val template = TestTemplate.apply()
        val layer = EditDrawable(RuntimeEnvironment.getApplication())
        // A 1000 × 1000 card makes the rectangle's fractions map to pixels by multiplying by 1000.
        layer.setBounds(Rect(0, 0, 1000, 1000))
        val text = com.cylerix.android.booming.utils.AttrFactory.createTextDrawer(
            template.scenes[0].textAttrs[0], layer, template.curAspectRatio, Constant.resourceList
        ) as TextElement
        layer.addElement(text, false)

        // The rectangle covers y 500 to 1000 in pixels and the full width, so its centre is at
        // (500, 750).
        layer.distributeElements(RectF(0f, 0.5f, 1f, 1f))
        assertEquals(500f, text.offsetX, 0.5f)
        assertEquals(750f, text.offsetY, 0.5f)
        // a rectangle below the card puts the text on the card's bottom edge
        layer.distributeElements(RectF(0f, 2f, 1f, 3f))
        assertEquals(1000f, text.offsetY, 0.5f)
    }
}
