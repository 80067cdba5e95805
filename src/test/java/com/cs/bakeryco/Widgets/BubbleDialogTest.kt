package com.cs.bakeryco.Widgets

import android.app.Application
import android.graphics.Rect
import com.xujiaji.happybubble.Auto
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BubbleDialogTest {
    // an anchor near the top left of a 1000x2000 screen
    private val anchor = Rect(50, 100, 150, 150)

    @Test
    fun bubbleGoesToASideWithRoom() {
        val dialog = BubbleDialog(RuntimeEnvironment.getApplication())
        // TOP is preferred, and BOTTOM is the fallback when TOP lacks room.
        dialog.setPosition(BubbleDialog.Position.TOP, BubbleDialog.Position.BOTTOM)
        // a 300px tall bubble does not fit in the 100px above, so it goes below
        assertEquals(BubbleDialog.Position.BOTTOM, dialog.chooseSide(anchor, 1000, 2000, 400, 300))

        dialog.autoPosition<BubbleDialog>(Auto.AROUND)
        // around: the side with most room, here above an anchor near the bottom right
        assertEquals(BubbleDialog.Position.TOP, dialog.chooseSide(Rect(800, 1800, 900, 1850), 1000, 2000, 400, 50))
    }
}
