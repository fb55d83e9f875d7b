package com.teltario.davinci.SNS.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class SNSTextView extends TextView {
	boolean f  = false;
	public SNSTextView(Context context) {
		super(context);
	}
	public SNSTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SNSTextView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){// to cancel the long click out of the span
		// super runs first, so the selection read below reflects this event.
		boolean handled = super.onTouchEvent(event);
		CharSequence text = getText();
		final int action = event.getActionMasked();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			f = true;
			break;
        case MotionEvent.ACTION_UP: 
        	f = false;
            break; 
        default:
        	f = false;
		}
		
		// Returns true only for ACTION_DOWN while the selection covers a ClickableSpan. Every
		// other event on spanned text returns false. Plain text returns the result of super.
		if (text instanceof Spannable) {
			ClickableSpan[] links = ((Spannable) text).getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
			if(links.length != 0 && f && action ==  MotionEvent.ACTION_DOWN){
				f = false;
				return true;
			}else{
				return false;
			}
		}else{
			return handled;
		}
	}
}
