/*
 * Wires an inline comment or reply box inside an already inflated view for one of five networks,
 * using static helpers that keep no state of their own. Each init method finds the same widgets by
 * id (et_comment, tv_count, btn_send, tv_who) and attaches a TextWatcher. The watcher rewrites the
 * character counter and enables the send button only while the field holds text. A click listener
 * then disables the button, hands the text to a BuddyBuzzServiceHelper method for that network,
 * and hides the soft keyboard. The given view must already contain those ids, and the Plurk
 * variant also needs spinner_plurk_qual.
 */
package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.api.facebook.Post;
import com.teltario.davinci.SNS.api.plurk.Plurk;
import com.teltario.davinci.SNS.api.renren.RenrenPost;
import com.teltario.davinci.SNS.api.twitter._Tweet;
import com.teltario.davinci.SNS.api.weibo.WbPost;
import com.teltario.davinci.SNS.service.BuddyBuzzServiceHelper;
import com.teltario.davinci.SNS.utils.AppUtils;

public class EmbedCommentView {
	/**
	 * The counter reads len/1000, but no InputFilter is set here, so typing is not cut off at 1000
	 * characters; the post is identified by getPostID().
	 */
	public static void embedFbViewInit(final Context context, View view, final BuddyBuzzServiceHelper helper, final Post targetPost) {
		final EditText et_msg = (EditText) view.findViewById(R.id.et_comment);
		final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		final Button btn_send = (Button) view.findViewById(R.id.btn_send);
		final TextView tv_who = (TextView) view.findViewById(R.id.tv_who);
		
		et_msg.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The length is read from the field itself, so each edit refreshes the counter;
				// typing "ok" shows "2/1000" and enables send, and deleting back to empty disables
				// it.
				int len = et_msg.getText().toString().length();
				tv_count.setText(Integer.toString(len)+"/1000");
				if(len>0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}
		});
		
		// The field starts empty and the watcher fires only on a change, so the button must be
		// disabled by hand until the first character is typed.
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling before sending keeps a second tap from sending the same text again;
				// the field is not cleared, so the button comes back only when the text is edited.
				btn_send.setEnabled(false);
				String input = et_msg.getText().toString();
				helper.broadcastComment(input, targetPost.getPostID(), null);
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden through the edit text's window token after the helper
				// call has been made.
				inputManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
			}
		});
		// No recipient label is shown for this network.
		tv_who.setVisibility(View.GONE);
	}
	
	/**
	 * Replies carry a qualifier chosen in a spinner, and input is capped at 140 characters.
	 */
	public static void embedPlurkViewInit(final Context context, View view, final BuddyBuzzServiceHelper helper, final Plurk targetPost) {
		final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		final Button btn_send = (Button) view.findViewById(R.id.btn_send);
		final EditText et_msg = (EditText) view.findViewById(R.id.et_comment);
		final TextView tv_who = (TextView) view.findViewById(R.id.tv_who);
		final Spinner spinner_qual = (Spinner) view.findViewById(R.id.spinner_plurk_qual);
		
		// The counter is seeded by hand because the watcher has not fired yet on the empty field.
		tv_count.setText("0/140");
		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter drops characters past 140, so the counter can never pass "140/140".
		FilterArray[0] = new InputFilter.LengthFilter(140);
		et_msg.setFilters(FilterArray);
		
		et_msg.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = et_msg.getText().toString().length();
				tv_count.setText(Integer.toString(len)+"/140");
				if(len>0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}
		});
		
		tv_who.setVisibility(View.VISIBLE);
		// The label shows whatever AppUtils.getUserName returns for the argument 2.
		tv_who.setText(AppUtils.getUserName(context, 2));
		
		//spinner init
		final String[] qual_eng = context.getResources().getStringArray(R.array.plurk_qualifier_eng);
		// Labels come from plurk_qualifier, while the send handler reads plurk_qualifier_eng at
		// the same position. Both arrays must therefore list entries in the same order, and the
		// English array must be at least as long as the label array. The default selection of
		// index 16 needs at least 17 entries.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.plurk_qualifier, R.layout.spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_qual.setVisibility(View.VISIBLE);
		spinner_qual.setAdapter(adapter);
		// default qualifier
		spinner_qual.setSelection(16);
		
		btn_send.setEnabled(false);
		btn_send.setText(R.string.action_reply);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_send.setEnabled(false);
				String input = et_msg.getText().toString();
				// The spinner's selected position picks the English qualifier string sent along
				// with the reply text and the plurk id.
				helper.PlurkReply(targetPost.getPlurk_Id(), input, qual_eng[spinner_qual.getSelectedItemPosition()]);
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
			}
		});
	}
	
	public static void embedTwitterViewInit(final Context context, View view, final BuddyBuzzServiceHelper helper, final _Tweet targetPost) {
		final EditText et_msg = (EditText) view.findViewById(R.id.et_comment);
		final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		final Button btn_send = (Button) view.findViewById(R.id.btn_send);
		final TextView tv_who = (TextView) view.findViewById(R.id.tv_who);
		
		// A screen name of "bob" gives "@bob " of length 5, so the counter starts at "5/140".
		final String posterName = "@"+targetPost.getPoster().getScreenName()+" ";
		tv_count.setText(posterName.length()+"/140");
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(140);
		et_msg.setFilters(FilterArray);
		
		et_msg.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = et_msg.getText().toString().length();
				// The prefix length is added to the typed length: with "@bob " and "hi" the
				// counter shows "7/140". The filter caps only the typed part at 140, so the shown
				// total can reach 145 in that case.
				tv_count.setText(Integer.toString(posterName.length()+len)+"/140");
				if(len>0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}
		});
		
		
		btn_send.setEnabled(false);
		btn_send.setText(R.string.action_reply);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_send.setEnabled(false);
				String input = et_msg.getText().toString();
				// The typed text and the prefix go to the helper as separate arguments, together
				// with the tweet id.
				helper.TwitterReply(input, posterName, targetPost.getTweetID());
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
			}
		});
		tv_who.setVisibility(View.VISIBLE);
		// The label shows the same prefix that the reply is addressed with.
		tv_who.setText(posterName);
	}
	
	/**
	 * Posts a comment on the given post with input capped at 140 characters.
	 */
	public static void embedWeiboViewInit(final Context context, View view, final BuddyBuzzServiceHelper helper, final WbPost targetPost) {
		final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		final Button btn_send = (Button) view.findViewById(R.id.btn_send);
		final EditText et_msg = (EditText) view.findViewById(R.id.et_comment);
		final TextView tv_who = (TextView) view.findViewById(R.id.tv_who);
		tv_count.setText("0/140");
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(140);
		et_msg.setFilters(FilterArray);
		
		et_msg.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = et_msg.getText().toString().length();
				tv_count.setText(Integer.toString(len)+"/140");
				if(len>0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}
		});
		
		tv_who.setVisibility(View.VISIBLE);
		// The label shows whatever AppUtils.getUserName returns for the argument 3.
		tv_who.setText(AppUtils.getUserName(context, 3));
		btn_send.setEnabled(false);
		btn_send.setText(R.string.action_reply);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_send.setEnabled(false);
				String input = et_msg.getText().toString();
				// The comment is sent with the post id first, null as the middle argument, and the
				// text last.
				helper.AddWeiboComment(targetPost.getPostId(), null, input);
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
			}
		});
	}
	
	/**
	 * Unlike the other helpers, this one passes the whole post object to the helper rather than an
	 * id.
	 */
	public static void embedRenrenViewInit(final Context context, View view, final BuddyBuzzServiceHelper helper, final RenrenPost targetPost) {
		final EditText et_msg = (EditText) view.findViewById(R.id.et_comment);
		final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
		final Button btn_send = (Button) view.findViewById(R.id.btn_send);
		final TextView tv_who = (TextView) view.findViewById(R.id.tv_who);
		
		tv_count.setText("0/140");
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(140);
		et_msg.setFilters(FilterArray);
		
		et_msg.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = et_msg.getText().toString().length();
				tv_count.setText(Integer.toString(len)+"/140");
				if(len>0) {
					btn_send.setEnabled(true);
				} else {
					btn_send.setEnabled(false);
				}
			}
		});
		
		
		btn_send.setEnabled(false);
		btn_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_send.setEnabled(false);
				String input = et_msg.getText().toString();
				helper.broadcastRenrenComment(input, targetPost, null);
				InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(et_msg.getWindowToken(), 0);
			}
		});
		// No recipient label is shown for this network.
		tv_who.setVisibility(View.GONE);
	}
}
