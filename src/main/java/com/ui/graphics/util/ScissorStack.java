/*
 * Keeps a static stack of clip rectangles so that nested GUI regions can only narrow the active
 * OpenGL scissor box. Each push intersects the new rectangle with the current top, then pushes and
 * applies it. Each pop re-applies the new top, or resets the scissor once the stack is empty.
 * Every pushScissor must be paired with a popScissor.
 */
package com.ui.graphics.util;

import java.util.Stack;

import static org.lwjgl.opengl.GL11.*;

/**
 * Maintains a stack of applied scissor areas for use in GUI rendering.
 */
public class ScissorStack {

    /**
     * Stores edges instead of a size; the constructor clamps a negative width or height to zero.
     */
    public static class ClipRect {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public ClipRect(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.right = left + width;
            this.bottom = top + height;
            if (this.right < this.left) this.right = this.left;
            if (this.bottom < this.top) this.bottom = this.top;
        }

        /**
         * For example, (0,0)-(100,100) intersected with (50,50)-(200,200) gives (50,50)-(100,100).
         * Disjoint rectangles collapse to zero size, which clips everything.
         */
        public void intersect(ClipRect other) {
            left = Math.max(left, other.left);
            top = Math.max(top, other.top);
            right = Math.min(right, other.right);
            bottom = Math.min(bottom, other.bottom);

            if (left > right) left = right;  // zero-width
            if (top > bottom) top = bottom; // zero-height
        }

        public void apply() {
            int width = right - left;
            int height = bottom - top;
            GlHelper.enableScissor(left, top, width, height);
        }
    }

    private static Stack<ClipRect> stack = new Stack<>();

    /**
     * -1 means setSize has not been called yet, so resetScissor only disables the test and leaves
     * the box as it is.
     */
    private static int height = -1;
    private static int width = -1;

    public static void setSize(int width, int height) {
        ScissorStack.width = width;
        ScissorStack.height = height;
    }

    /**
     * Stack.peek throws EmptyStackException when nothing is pushed.
     */
    public static ClipRect getTop() {
        return stack.peek();
    }

    public static void resetScissor() {
        if (height != -1 && width != -1) {
            glScissor(0, 0, width, height); // reset scissor box to full screen
        }
        glDisable(GL_SCISSOR_TEST);
    }

    public static void applyCurrentScissor() {
        if (!stack.isEmpty()) {
            ClipRect rect = stack.peek();
            rect.apply();
        } else {
            resetScissor();
        }
    }

    public static void pushScissor(int x, int y, int w, int h) {
        ClipRect r = new ClipRect(x, y, w, h);

        if (!stack.empty()) {
            r.intersect(stack.peek());
        }

        stack.push(r);
        r.apply();
    }

    /**
     * Popping an empty stack throws EmptyStackException.
     */
    public static void popScissor() {
        stack.pop();

        if (!stack.isEmpty()) {
            stack.peek().apply();
        } else {
            resetScissor();
        }
    }
}
