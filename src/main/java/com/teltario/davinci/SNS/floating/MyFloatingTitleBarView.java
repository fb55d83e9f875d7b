/*
 * Specializes the floating title bar by giving it the app name resource and wiring its back, close
 * and expand buttons once the layout is inflated. The handlers use the Context passed to the
 * constructor as the floating service that hosts the view.
 */
package com.teltario.davinci.SNS.floating;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.teltario.davinci.SNS.R;
import com.teltario.floating.FloatingService;
import com.teltario.floating.FloatingTitleBarView;
import com.teltario.floating.OnCloseClickListener;
import com.teltario.floating.OnExpandClickListener;

public class MyFloatingTitleBarView extends FloatingTitleBarView{

	/**
	 * Kept so the click handlers can reach the hosting service through the context.
	 */
	private Context mContext;
	public MyFloatingTitleBarView(Context context)
	{
		super(context);
		mContext = context;
	}

	public MyFloatingTitleBarView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public MyFloatingTitleBarView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	public int getAppNameResID()
	{
		return R.string.app_name;
	}

	/**
	 * Wiring happens here, not in the constructors, because the child views behind
	 * FLOATING_BACK_ID and the other ids exist only after inflation finishes.
	 */
	@Override
    protected void onFinishInflate() 
    {
		super.onFinishInflate();
        findViewById(FLOATING_BACK_ID).setOnClickListener(new OnClickListener() 
        {
            public void onClick(View v) 
            {
            	// Back is forwarded only when the context is a FloatingService; with any other
            	// context, the click does nothing.
            	if (FloatingService.class.isInstance(mContext))
            	{
                    ((FloatingService)mContext).onBackPressed();
            	}
            }
        });
        // The close listener receives an Intent for FloatingBuddyBuzzService along with the
        // context.
        findViewById(FLOATING_CANCEL_ID).setOnClickListener(
        		new OnCloseClickListener(mContext, new Intent(mContext, FloatingBuddyBuzzService.class)));
        
        findViewById(FLOATING_EXPAND_ID).setOnClickListener(
        		new OnExpandClickListener(new OnExpandClickListener.OnExpandClickCallBack() {
					
					// This cast is unchecked, so the expand button needs the context to be a
					// FloatingBuddyBuzzService; any other context throws ClassCastException on
					// click.
					@Override
					public void OnExpandClickCallBack() {
						((FloatingBuddyBuzzService)mContext).expandFloatingWindow();
					}
				}));
    }
}
