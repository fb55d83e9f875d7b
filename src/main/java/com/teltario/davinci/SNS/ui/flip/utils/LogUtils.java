/*
 * Logging facade over android.util.Log. Each level (d, i, w, e) has a plain form, a printf-style
 * form and a form that adds a Throwable; the last two format through a per-thread Formatter
 * reached via format. Every log call is gated on ENABLE_DEBUG, and with SHOW_ABU set the tag gets
 * " ABu" appended, so tag "GrabIt" becomes "GrabIt ABu". It also builds trimmed stack-trace
 * strings and names touch actions for debugging.
 */
package com.teltario.davinci.SNS.ui.flip.utils;

import android.util.Log;
import android.view.MotionEvent;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;

public class LogUtils {

	/**
	 * Gates every log method here; when false nothing is logged, but format, stackToString and
	 * getExceptionString still return text.
	 */
	public static final boolean ENABLE_DEBUG = true;
	private static final boolean SHOW_ABU = true;
	private static final String TAG = " ABu";

	private LogUtils() {

	}

	// for reuse the Formatter smartly
	private static class ReusableFormatter {
		/**
		 * The Formatter appends into mBuilder, so the two fields must stay paired.
		 */
		private Formatter mFormatter;
		private StringBuilder mBuilder;

		public ReusableFormatter() {
			mBuilder = new StringBuilder();
			mFormatter = new Formatter(mBuilder);
		}

		public String format(String msg, Object... args) {
			String string = null;
			mFormatter.format(msg, args);
			string = mBuilder.toString();
			// Resetting the length empties the builder for the next call without reallocating it;
			// without this, each result would also contain every earlier message.
			mBuilder.setLength(0);
			return string;
		}
	}

	/**
	 * Formatter and StringBuilder are not thread-safe, so each thread lazily gets its own instance
	 * on its first get() and threads never share one.
	 */
	private static final ThreadLocal<ReusableFormatter> mThreadLocalFormatter = new ThreadLocal<ReusableFormatter>() {
		@Override
		protected ReusableFormatter initialValue() {
			return new ReusableFormatter();
		};
	};

	/**
	 * Format a log message with the thread's reusable <code>Formatter</code>.
	 * 
	 * @param msg
	 * @param args
	 * @return the formatted message
	 */
	public static String format(String msg, Object... args) {
		ReusableFormatter formatter = mThreadLocalFormatter.get();
		return formatter.format(msg, args);
	}

	/**
	 * Send a debug log message
	 * 
	 * @param msg
	 */
	public static void d(String packageName, String msg) {
		if (ENABLE_DEBUG) {
			Log.d((SHOW_ABU ? packageName + TAG : packageName), msg);
		}
	}

	/**
	 * Send a debug log message and pass it to <code>Formatter</code> to do the
	 * format
	 * 
	 * @param msg
	 * @param args
	 * @see android.util.Log#d(String, String)
	 * @see java.util.Formatter#format(String, Object...)
	 * 
	 */
	public static void d(String packageName, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			// The message is formatted only inside the guard; for example d(TAG, "Save bitmap %s
			// ok!", "/sdcard/1.bmp") logs "Save bitmap /sdcard/1.bmp ok!" under tag "GrabIt ABu".
			Log.d((SHOW_ABU ? packageName + TAG : packageName), format(msg, args));
		}
	}

	/**
	 * Send a debug log message and throwable by using
	 * <code>Formatter</code> to format the log body
	 * 
	 * @param err
	 * @param packageName
	 * @param msg
	 */
	public static void d(String packageName, Throwable err, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.d((SHOW_ABU ? packageName + TAG : packageName), format(msg, args), err);
		}
	}

	/**
	 * info
	 * 
	 * @param msg
	 */
	public static void i(String packageName, String msg) {
		if (ENABLE_DEBUG) {
			Log.i((SHOW_ABU ? packageName + TAG : packageName), msg);
		}
	}

	public static void i(String packageName, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.i((SHOW_ABU ? packageName + TAG : packageName), format(msg, args));
		}
	}

	public static void i(String packageName, Throwable err, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.i((SHOW_ABU ? packageName + TAG : packageName), format(msg, args), err);
		}
	}

	/**
	 * warning
	 * 
	 * @param msg
	 */
	public static void w(String packageName, String msg) {
		if (ENABLE_DEBUG) {
			Log.w((SHOW_ABU ? packageName + TAG : packageName), msg);
		}
	}

	public static void w(String packageName, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.w((SHOW_ABU ? packageName + TAG : packageName), format(msg, args));
		}
	}

	public static void w(String packageName, Throwable err, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.w((SHOW_ABU ? packageName + TAG : packageName), format(msg, args), err);
		}
	}

	/**
	 * error
	 * 
	 * @param msg
	 */
	public static void e(String packageName, String msg) {
		if (ENABLE_DEBUG) {
			Log.e((SHOW_ABU ? packageName + TAG : packageName), msg);
		}
	}

	public static void e(String packageName, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.e((SHOW_ABU ? packageName + TAG : packageName), format(msg, args));
		}
	}

	public static void e(String packageName, Throwable err, String msg, Object... args) {
		if (ENABLE_DEBUG) {
			Log.e((SHOW_ABU ? packageName + TAG : packageName), format(msg, args), err);
		}
	}

	public static String callStackToString(String packageName) {
		// The exception is only created, never thrown, to capture the current call stack.
		return (stackToString(new RuntimeException(), packageName));
	}

	public static String stackToString(Throwable e, String packageName) {
		StringWriter sw = new StringWriter();
		BufferedWriter buffWr = new BufferedWriter(sw);
		PrintWriter printWriter = new PrintWriter(buffWr);
		e.printStackTrace(printWriter);
		// Closing the PrintWriter flushes the BufferedWriter into sw; reading sw before the close
		// could miss buffered text.
		printWriter.close();
		String callStackString = sw.getBuffer().toString();
		// remove the exception header line
		callStackString = callStackString.substring(callStackString.indexOf("at"));
		// If packageName never appears, lastIndexOf gives -1, the next indexOf search starts at 0,
		// and the result ends at the first ')', which keeps only the top frame.
		int start_index = callStackString.lastIndexOf(packageName);
		// cut after the last frame that mentions packageName
		callStackString = callStackString.substring(0, callStackString.indexOf(")", start_index) + 1);
		return callStackString;
	}

	public static void TouchEvent(String caller, int action) {
		// ACTION_MASK strips the pointer-index bits, so 0x0105 (ACTION_POINTER_DOWN for pointer 1)
		// reduces to 5 and is logged as OTHER.
		int maskedAction = action & MotionEvent.ACTION_MASK;
		switch (maskedAction) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.d(caller, "event: ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			LogUtils.d(caller, "event: ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtils.d(caller, "event: ACTION_MOVE");
			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtils.d(caller, "event: ACTION_CANCEL");
			break;
		default:
			LogUtils.d(caller, "event: OTHER");
			break;
		}
	}

	/**
	 * Same as format, using the calling thread's Formatter; it builds text and logs nothing.
	 */
	public static String getExceptionString(String msg, Object... args) {
		return format(msg, args);
	}
}
