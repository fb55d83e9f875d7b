/*
 * Declares two callbacks: one takes a frame number, one takes nothing.
 */
package com.teltario.davinci.SNS.ui.flip;

public interface UpdateFrameListener {
    void updateFrame(int frame);
    void updateCurrentFrameImmediately();
}
