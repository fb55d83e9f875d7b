/*
 * Single-method callback whose implementers define what hideGLConetent does.
 */
package com.teltario.davinci.SNS.ui.flip;

public interface HideGLContentListener {
    void hideGLConetent();
}
