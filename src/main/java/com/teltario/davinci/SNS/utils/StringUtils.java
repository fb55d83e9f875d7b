/*
 * Shared helpers for sorting users by name and posts by time, growing String arrays, and showing
 * or hiding a TextView by its text.
 */
package com.teltario.davinci.SNS.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltario.davinci.SNS.storage.SNSPost;
import com.teltario.davinci.SNS.storage.SNSUser;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class StringUtils {

	/**
	 * Orders users by the first letter of their name only, ignoring case, so "anna" and "Adam" tie
	 * at 0. If either name is null the result is 0; an empty name throws from substring(0, 1).
	 */
	public static final Comparator<SNSUser> sDisplayNameComparator = new Comparator<SNSUser>() {
		@Override
		public int compare(SNSUser lhs, SNSUser rhs) {
			String name1 = lhs.SNS_getUserName();
			String name2 = rhs.SNS_getUserName();
			String D1Letter, D2Letter;
			int int_D1;

			int int_D2 = 0;
			if (name1 != null && name2 != null) {
				D1Letter = name1.toUpperCase().substring(0, 1);
				D2Letter = name2.toUpperCase().substring(0, 1);
				int_D1 = D1Letter.compareTo(D2Letter);
				return int_D1;
			}
			return int_D2;
		}
	};
	/**
	 * A null post compares equal to anything, but a null created time throws NullPointerException.
	 */
	public static final Comparator<SNSPost> sDisplayTimeComparator = new Comparator<SNSPost>() {
		@Override
		public int compare(SNSPost object1, SNSPost object2) {
			SNSPost s1 = object1;
			SNSPost s2 = object2;
			int int_D = 0;
			if (s1 != null && s2 != null){
				Date Date1 = s1.SNS_getCreatedTime();
				Date Date2 = s2.SNS_getCreatedTime();
				// newest first
				int_D = (Date1.compareTo(Date2)) * -1;
			}
			return int_D;
		}
	};

	/**
	 * Returns a new array one longer and leaves the input untouched. A null array counts as empty,
	 * so append(null, "x") gives {"x"} and append({"a"}, "b") gives {"a", "b"}.
	 */
	public static String[] append(String[] array, String value) {
		int array_size = (array == null) ? 0 : array.length;
		String new_array[] = new String[array_size + 1];
		for (int i = 0; i < array_size; i++)
			new_array[i] = array[i];
		new_array[array_size] = value;
		return new_array;
	}

	/**
	 * A null list throws; the elements are copied in list order.
	 */
	public static String[] toArray(List<String> list) {
		String ss[] = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ss[i] = list.get(i);
		}
		return ss;
	}

	/**
	 * Hides the view for null or empty content; otherwise shows it with the text.
	 */
	public static final void settupTextViewByContent(TextView container, String content){
		if(!TextUtils.isEmpty(content)){
			container.setVisibility(View.VISIBLE);
			container.setText(content);
		}else{
			container.setVisibility(View.GONE);
		}
	}
}
