/*
 * Checks that ScissorStack clips each pushed rectangle to the one below it, that popping restores
 * the previous GL scissor box, and that emptying the stack disables scissoring.
 */
package com.ui.graphics.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fs.graphics.GlContext;

import java.nio.IntBuffer;

import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class ScissorStackTest {

    private static int[] scissorBox() {
        // Sized to 16 because LWJGL checks the buffer has room for that many. Only the first four
        // values (x, y, width, height) are used.
        IntBuffer box = BufferUtils.createIntBuffer(16);
        GL11.glGetInteger(GL11.GL_SCISSOR_BOX, box);
        return new int[] { box.get(0), box.get(1), box.get(2), box.get(3) };
    }

    @Test
    public void nestedPushIsClippedToItsParentAndPopRestoresIt() {
        GlContext.open();
        ScissorStack.setSize(320, 240);
        ScissorStack.pushScissor(10, 10, 100, 100);
        // (50, 60, 100, 100) ends at 150 and 160, so the parent's edge at 110 cuts it to width 60
        // and height 50.
        ScissorStack.pushScissor(50, 60, 100, 100);
        assertArrayEquals(new int[] { 50, 60, 60, 50 }, scissorBox());
        // A rectangle wholly outside its parent becomes zero-sized, anchored at the parent's far
        // corner (110, 110).
        ScissorStack.pushScissor(200, 200, 10, 10);
        assertArrayEquals(new int[] { 110, 110, 0, 0 }, scissorBox());

        ScissorStack.popScissor();
        ScissorStack.popScissor();
        assertArrayEquals(new int[] { 10, 10, 100, 100 }, scissorBox());
        assertTrue(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
        // Popping the last rectangle turns the scissor test off and resets the box to the full 320
        // by 240 size.
        ScissorStack.popScissor();
        assertFalse(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
        assertArrayEquals(new int[] { 0, 0, 320, 240 }, scissorBox());
    }
}
