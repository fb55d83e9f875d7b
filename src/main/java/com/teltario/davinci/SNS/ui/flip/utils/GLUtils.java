package com.teltario.davinci.SNS.ui.flip.utils;

import com.teltario.davinci.SNS.ui.flip.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Helpers for the flip pages' OpenGL drawing.
 */
public class GLUtils {

	/**
	 * A direct buffer in native order, as the GL pointer calls need, positioned at 0.
	 */
	public static FloatBuffer toFloatBuffer(float[] v) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(v.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(v).position(0);
		return buffer;
	}

	public static ShortBuffer toShortBuffer(short[] v) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(v.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(v).position(0);
		return buffer;
	}

	/**
	 * True for a texture that GL made and that is not destroyed yet.
	 */
	public static boolean isValidTexture(Texture t) {
		return t != null && !t.isDestroyed() && t.getId()[0] != 0;
	}

	/**
	 * Degrees to radians.
	 */
	public static float d2r(float degree) {
		return degree * (float) Math.PI / 180f;
	}
}
