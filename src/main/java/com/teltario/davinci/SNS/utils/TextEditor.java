/*
 * Builds styled text by wrapping a plain string in a SpannableStringBuilder or SpannableString and
 * laying spans over computed index ranges. The result shows icons in place of bracketed markers, a
 * bold colored sender or album name ahead of the message, an arrow between sender and recipient,
 * or an underlined colored link. The methods keep no state, and the styling methods read drawables
 * and colors from the passed Context's resources on every call. The ...ForFB methods delegate to
 * the plain name methods when no recipient is given. One more helper strips HTML tags from a
 * string.
 */
package com.teltario.davinci.SNS.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.teltario.davinci.SNS.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextEditor {
	
	/**
	 * Markers that callers put in the text; the Figure methods cover each marker's characters with
	 * an icon, so a span is as long as its marker (9 for "[comment]", 6 for "[like]", 8 for
	 * "[repost]").
	 */
	final public static String cmt_tag = "[comment]";
	final public static String like_tag = "[like]";
	final public static String repost_tag = "[repost]";
	
	// RenRen
	public static SpannableStringBuilder FigureForRenRen(Context mContext, String str) {		
		// The comment icon goes over indices 0..9 without any search, so str must start with
		// "[comment]"; a string shorter than 9 characters makes setSpan throw
		// IndexOutOfBoundsException.
		SpannableStringBuilder strs = new SpannableStringBuilder(str);

		// R.drawable.bar_btn_01: posting
		Drawable d_comment = mContext.getResources().getDrawable(R.drawable.bar_btn_01);
		// An ImageSpan draws its drawable within the drawable's bounds, and a new drawable has
		// empty bounds, so without this call the icon would not show.
		d_comment.setBounds(0, 0, d_comment.getIntrinsicWidth(), d_comment.getIntrinsicHeight());
		ImageSpan span_cmt = new ImageSpan(d_comment, ImageSpan.ALIGN_BOTTOM);
		// With INCLUSIVE_EXCLUSIVE, text inserted at the marker's start joins the icon span and
		// text inserted at its end does not.
		strs.setSpan(span_cmt, 0, cmt_tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		return strs;
	}
	
	// WeiBo
	public static SpannableStringBuilder FigureForWeibo(Context mContext, String str) {
		SpannableStringBuilder strs = new SpannableStringBuilder(str);

		// R.drawable.bar_btn_01: posting
		Drawable d_comment = mContext.getResources().getDrawable(R.drawable.bar_btn_01);
		d_comment.setBounds(0, 0, d_comment.getIntrinsicWidth(), d_comment.getIntrinsicHeight());

		// R.drawable.bar_btn_03: repost
		Drawable d_repost = mContext.getResources().getDrawable(R.drawable.bar_btn_03);
		d_repost.setBounds(0, 0, d_repost.getIntrinsicWidth(), d_repost.getIntrinsicHeight());

		ImageSpan span_cmt = new ImageSpan(d_comment, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_cmt, 0, cmt_tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// Only the first "[repost]" gets an icon. Example: "[comment]3 [repost]5" gives start 11
		// and end 19. If the tag is absent, indexOf gives -1 and setSpan throws
		// IndexOutOfBoundsException, so callers must include the tag.
		int start = str.indexOf(repost_tag);
		int end = start + repost_tag.length();
		ImageSpan span_repost = new ImageSpan(d_repost, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_repost, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return strs;
	}
	
	// Plurk
	public static SpannableStringBuilder FigureForPlurk(Context mContext, String str) {
		// Only the comment marker at the start gets an icon here.
		SpannableStringBuilder strs = new SpannableStringBuilder(str);

		// R.drawable.bar_btn_01: posting
		Drawable d_comment = mContext.getResources().getDrawable(R.drawable.bar_btn_01);
		d_comment.setBounds(0, 0, d_comment.getIntrinsicWidth(), d_comment.getIntrinsicHeight());

		// R.drawable.bar_btn_02: like
		Drawable d_like = mContext.getResources().getDrawable(R.drawable.bar_btn_02);
		d_like.setBounds(0, 0, d_like.getIntrinsicWidth(), d_like.getIntrinsicHeight());

		ImageSpan span_cmt = new ImageSpan(d_comment, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_cmt, 0, cmt_tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return strs;
	}

	// FB
	public static SpannableStringBuilder FigureForFB(Context mContext, String str) {
		SpannableStringBuilder strs = new SpannableStringBuilder(str);

		// R.drawable.bar_btn_01: posting
		Drawable d_comment = mContext.getResources().getDrawable(R.drawable.bar_btn_01);
		d_comment.setBounds(0, 0, d_comment.getIntrinsicWidth(), d_comment.getIntrinsicHeight());

		// R.drawable.bar_btn_02: like
		Drawable d_like = mContext.getResources().getDrawable(R.drawable.bar_btn_02);
		d_like.setBounds(0, 0, d_like.getIntrinsicWidth(), d_like.getIntrinsicHeight());

		ImageSpan span_cmt = new ImageSpan(d_comment, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_cmt, 0, cmt_tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// Only the first "[like]" gets an icon, and the tag must be present, as in FigureForWeibo.
		// Example: "[comment]2 [like]7" gives start 11 and end 17.
		int start = str.indexOf(like_tag);
		int end = start + like_tag.length();
		ImageSpan span_like = new ImageSpan(d_like, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_like, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return strs;
	}

	/**
	 * Produces the same result as FigureForRenRen: the comment icon over the first 9 characters.
	 */
	public static SpannableStringBuilder FigureForRenren(Context mContext, String str) {
		SpannableStringBuilder strs = new SpannableStringBuilder(str);

		// R.drawable.bar_btn_01: posting
		Drawable d_comment = mContext.getResources().getDrawable(R.drawable.bar_btn_01);
		d_comment.setBounds(0, 0, d_comment.getIntrinsicWidth(), d_comment.getIntrinsicHeight());

		ImageSpan span_cmt = new ImageSpan(d_comment, ImageSpan.ALIGN_BOTTOM);
		strs.setSpan(span_cmt, 0, cmt_tag.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return strs;
	}

	/**
	 * With a recipient, the text is From + "[to]" + To + two spaces + Message. Sender, marker and
	 * recipient are bold in poster_name color, and the marker is drawn as an arrow. Example:
	 * "Ann", "Bo", "hi" gives "Ann[to]Bo  hi", with the color span over 0..9 and the arrow over
	 * 3..7.
	 */
	public static SpannableStringBuilder ColorUserNameForFB(Context mContext,
			String FromUserName, String ToUserName, String Message) {
		SpannableStringBuilder sb;
		// A null sender becomes one space, so the length() calls below work and the text does not
		// read "null".
		if (FromUserName == null) {
			FromUserName = " ";
		}
		if (ToUserName == null) {
			ToUserName = "";
		}
		// With no recipient (null or empty), falls back to the sender-plus-message layout with no
		// arrow.
		if (ToUserName.isEmpty()) {
			sb = TextEditor.ColorUserName(mContext, FromUserName, Message);
		} else {
			sb = new SpannableStringBuilder(FromUserName + "[to]" + ToUserName
					+ "  " + Message);

			ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.poster_name));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			String temp = FromUserName + "[to]" + ToUserName;
			// The spans end at temp.length(), before the two separating spaces, so the message
			// keeps its default style.
			sb.setSpan(fcs, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.arrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			// the "[to]" marker is drawn as an arrow
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, FromUserName.length(), FromUserName.length()
					+ "[to]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return sb;
	}
	
	/**
	 * Same layout as ColorUserNameForFB, but colored with wg_poster_name and delegating to
	 * WG_ColorUserName when there is no recipient.
	 */
	public static SpannableStringBuilder WG_ColorUserNameForFB(Context mContext,
			String FromUserName, String ToUserName, String Message) {
		SpannableStringBuilder sb;
		if (FromUserName == null) {
			FromUserName = " ";
		}
		if (ToUserName == null) {
			ToUserName = "";
		}
		if (ToUserName.isEmpty()) {
			sb = TextEditor.WG_ColorUserName(mContext, FromUserName, Message);
		} else {
			sb = new SpannableStringBuilder(FromUserName + "[to]" + ToUserName
					+ "  " + Message);

			ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.wg_poster_name));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			String temp = FromUserName + "[to]" + ToUserName;
			sb.setSpan(fcs, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.arrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, FromUserName.length(), FromUserName.length()
					+ "[to]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return sb;
	}
	
	/**
	 * Uses fw_poster_name when a recipient is given. With no recipient it delegates to
	 * WG_ColorUserName, so the sender then gets wg_poster_name.
	 */
	public static SpannableStringBuilder FW_ColorUserNameForFB(Context mContext,
			String FromUserName, String ToUserName, String Message) {
		SpannableStringBuilder sb;
		if (FromUserName == null) {
			FromUserName = " ";
		}
		if (ToUserName == null) {
			ToUserName = "";
		}
		if (ToUserName.isEmpty()) {
			sb = TextEditor.WG_ColorUserName(mContext, FromUserName, Message);
		} else {
			sb = new SpannableStringBuilder(FromUserName + "[to]" + ToUserName
					+ "  " + Message);

			ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
					.getResources().getColor(R.color.fw_poster_name));
			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			String temp = FromUserName + "[to]" + ToUserName;
			sb.setSpan(fcs, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			sb.setSpan(bss, 0, temp.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.arrow);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			sb.setSpan(span, FromUserName.length(), FromUserName.length()
					+ "[to]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}

		return sb;
	}
	
	
	/**
	 * Gives From + two spaces + Message, with only the sender bold and in poster_name color.
	 * Example: "Ann", "hi" gives "Ann  hi", styled over 0..3. A null Message is concatenated as
	 * the text "null".
	 */
	public static SpannableStringBuilder ColorUserName(Context mContext,
			String FromUserName, String Message) {

		if (FromUserName == null) {
			FromUserName = " ";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(FromUserName + "  "
				+ Message);

		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.poster_name));
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

		// INCLUSIVE_INCLUSIVE means text later inserted at either edge of the name takes the
		// name's style too.
		sb.setSpan(fcs, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return sb;
	}

	/**
	 * Same as ColorUserName, but colored with wg_poster_name.
	 */
	public static SpannableStringBuilder WG_ColorUserName(Context mContext,
			String FromUserName, String Message) {

		if (FromUserName == null) {
			FromUserName = " ";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(FromUserName + "  "
				+ Message);

		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.wg_poster_name));
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

		sb.setSpan(fcs, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return sb;
	}
	
	/**
	 * Also colored with wg_poster_name, so its output matches WG_ColorUserName.
	 */
	public static SpannableStringBuilder FW_ColorUserName(Context mContext,
			String FromUserName, String Message) {

		if (FromUserName == null) {
			FromUserName = " ";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(FromUserName + "  "
				+ Message);

		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.wg_poster_name));
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

		sb.setSpan(fcs, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, 0, FromUserName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return sb;
	}
	
	
	/**
	 * The album name is styled like a sender: bold and in album_name color, followed by two spaces
	 * and Message. A null name becomes one space.
	 */
	public static SpannableStringBuilder ColorAlbumName(Context mContext,
			String AlbumName, String Message) {
		if (AlbumName == null) {
			AlbumName = " ";
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(AlbumName + "  "
				+ Message);

		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.album_name));
		StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

		sb.setSpan(fcs, 0, AlbumName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, 0, AlbumName.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return sb;
	}
	
	
	// strips every HTML tag from the text
	public static String extractTextFromHtml(String HtmlContext) {
		// A tag is any run from '<' to the next '>', attributes included. A '<' with no later '>'
		// is kept, and entities are not decoded: "<b>Hi</b> &amp;" gives "Hi &amp;". A null input
		// throws NullPointerException.
		Pattern tag = Pattern.compile("<[^>]*>");
		Matcher mtag = tag.matcher(HtmlContext);
		// Each replaceAll rescans the original input from its start, so the returned string has
		// every tag removed. With no tag the loop body never runs and the input comes back
		// unchanged.
		while (mtag.find()) {
			HtmlContext = mtag.replaceAll("");
		}
		return HtmlContext;
	}

	
	/**
	 * Underlines the whole string and colors it with wg_link. A null url yields an empty
	 * SpannableString whose zero-length spans show nothing.
	 */
	public static SpannableString addUnderline(Context mContext, String url) {
		if (url == null) {
			url = "";
		}
		SpannableString contentUnderline = new SpannableString(url);
		contentUnderline.setSpan(new UnderlineSpan(), 0,
				contentUnderline.length(), 0);

		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext
				.getResources().getColor(R.color.wg_link));
		contentUnderline.setSpan(fcs, 0, contentUnderline.length(),
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		return contentUnderline;
	}
}
