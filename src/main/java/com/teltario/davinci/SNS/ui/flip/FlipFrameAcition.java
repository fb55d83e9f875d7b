/*
 * Contract for registering a frame-update listener and a listener that hides GL content.
 */
package com.teltario.davinci.SNS.ui.flip;

public interface FlipFrameAcition {

	void setUpdateListener(UpdateFrameListener listener);

	void setHideListener(HideGLContentListener listener);

}
