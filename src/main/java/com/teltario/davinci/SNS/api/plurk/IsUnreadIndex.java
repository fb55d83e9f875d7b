package com.teltario.davinci.SNS.api.plurk;

/**
 * PlurkIsUnreadIndex, index table is below:<br>
 * 0 = read<br>
 * 1 = unread<br>
 * 2 = muted
 */
public class IsUnreadIndex {
	/**
	 * Plurk stores this state as a raw int and never checks it against these three values.
	 */
	public static final int READ = 0;
	public static final int UNREAD = 1;
	public static final int MUTED = 2;
}
