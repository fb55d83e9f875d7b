/*
 * Defines the row views common to every holder and the integer codes that each subclass reports
 * through getViewHolderType. Service-specific codes run without gaps from 0 to 24. The generic
 * content codes reuse 0 to 4, so a code alone cannot say whether a holder is generic or
 * Facebook-specific. getServiceContentType, overridden in this package only by the five generic
 * holders, resolves that case.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.teltario.davinci.SNS.ui.widget.SNSTextView;

public class ViewHolderBase 
{
	//service specific view holder types
	public static final int FB_LINK			   = 0;
	public static final int FB_PHOTO		   = 1;
	public static final int FB_VIDEO		   = 2;
	public static final int FB_STATUS          = 3;
	public static final int FB_CHECKIN         = 4;

	public static final int TWITTER_LINK	   = 5;
	public static final int TWITTER_PHOTO   = 6;
	public static final int TWITTER_VIDEO   = 7;
	public static final int TWITTER_STATUS  = 8;

	public static final int PLURK_LINK		  = 9;
	public static final int PLURK_PHOTO 	  = 10;
	public static final int PLURK_VIDEO 	  = 11;
	public static final int PLURK_STATUS 	  = 12;

	public static final int WEIBO_LINK		  = 13;
	public static final int WEIBO_PHOTO 	  = 14;
	public static final int WEIBO_VIDEO 	  = 15;
	public static final int WEIBO_STATUS 	  = 16;
	public static final int WEIBO_CHECKIN 	  = 17;	

	public static final int RENREN_LINK       = 18;
	public static final int RENREN_PHOTO      = 19;
	public static final int RENREN_VIDEO      = 20;
	public static final int RENREN_STATUS     = 21;
	public static final int RENREN_CHECKIN    = 22;

	/**
	 * Placeholder and paging codes follow directly after the last Renren code, 22.
	 */
	public static final int Empty 			  = 23;
	public static final int Loadmore 		  = 24;

	//generic content types
	public static final int LINK			   = 0;
	public static final int PHOTO		       = 1;
	public static final int VIDEO		       = 2;
	public static final int STATUS         = 3;
	public static final int CHECKIN        = 4;

	/**
	 * Message, time, icon and two reaction-count views are inherited by every subclass, which add
	 * only their own extra views.
	 */
	public SNSTextView Message;
	public TextView CreatedTime;

	public ImageView ActionImg;
	public ImageView TypeImg;
	public ImageView ProfileImg;
	public ImageView TriImg;

	public TextView FirstReactionsNum;
	public TextView SecondReactionsNum;

	/**
	 * Returns -1, outside the defined range 0 to 24, when a subclass does not override it, so a
	 * bare base holder matches no code.
	 */
	public int getViewHolderType()
	{
		return -1;
	}

	/**
	 * Returns "base" unless overridden; only the generic link, photo, video, status and check-in
	 * holders replace it with their own string.
	 */
	public String getServiceContentType()
	{
		return "base";
	}
}
