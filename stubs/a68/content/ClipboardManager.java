/*
 * Stand-in for the ASUS A68's own additions to android.content.ClipboardManager and EditText (its
 * clipboard picker), a device framework that no registry serves. Off that device there is no picker
 * to open, so the listener is never called.
 */
package a68.content;

import android.widget.EditText;

public class ClipboardManager {

	public interface OnClipboardSelectedListener {
		void onClipDataSelected(String mimeType, String data);

		void onClipboardOpen();

		void onClipboardClose();
	}

	public static void setSupportInputType(EditText editText, int type) {
	}

	public static void setClipboardSelectedListener(EditText editText, OnClipboardSelectedListener listener) {
	}
}
