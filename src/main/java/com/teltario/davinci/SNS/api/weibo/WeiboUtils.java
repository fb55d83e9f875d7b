package com.teltario.davinci.SNS.api.weibo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViewsService;

import com.teltario.davinci.SNS.R;
import com.teltario.floating.FloatingService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeiboUtils {	
	public static SpannableString formatContent(CharSequence text, Context context){
		SpannableString spannableString = new SpannableString(text);	
		String regex ="@[^\\s:：]+[\\s]|@[^\\s:：]+[:：\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(spannableString);
		Context mcontext = context;
		while (matcher.find()){
			String match = matcher.group();
			spannableString.setSpan(typeClick(mcontext , match), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}		
	public static SpannableString formatWidgetContent(CharSequence text, Context context){
		SpannableString spannableString = new SpannableString(text);
		String regex ="@[^\\s:：]+[\\s]|@[^\\s:：]+[:：\\s]|#([^\\#|.]+)#|http://t\\.cn/[a-zA-Z0-9_]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(spannableString);
		while (matcher.find()){
			// The hyperlink colour is the default, and matches starting with @ or # switch to
			// wb_name.
			int color = context.getResources().getColor(R.color.hyperlink);
			String match = matcher.group();
			if(match.startsWith("@") || match.startsWith("#")){
				color = context.getResources().getColor(R.color.wb_name);
			}
		    ForegroundColorSpan fcs = new ForegroundColorSpan(color);
		    spannableString.setSpan(fcs,  matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannableString;
	}	
	/**
	 * Only matches starting with http open anything, as an ACTION_VIEW of the URL; mentions and
	 * topics are styled, but clicking them does nothing.
	 */
	public static ClickableSpan typeClick(final Context context,final String value){
		ClickableSpan mySpan = new ClickableSpan(){	
			@Override
			public void onClick(View widget) {
				String uname = value.substring(0, value.length());
				if(value.startsWith("http")){
					Uri uri = Uri.parse(uname);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);	
					// These contexts are services, not activities, so the new-task flag is needed
					// to start the viewer from them.
					if(context instanceof RemoteViewsService || context instanceof FloatingService){
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					context.startActivity(intent);
				}
			}							
			// Mentions and topics are drawn in wb_name without an underline; everything else gets
			// the hyperlink colour with an underline.
			public void updateDrawState(TextPaint ds) {
				int color = context.getResources().getColor(R.color.wb_name);
					if(value.startsWith("@") || value.startsWith("#")){					
						ds.setColor(color);
						ds.setUnderlineText(false);
					}else{
						color = context.getResources().getColor(R.color.hyperlink);					
						ds.setColor(color);
						ds.setUnderlineText(true);
					}
				}				
		};			
		return mySpan;
	}
	
}
