/*
 * Holds a Plurk status row, adding only a reply count view.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

import android.widget.TextView;

public class Plurk_StatusViewHolder extends ViewHolderBase 
{
	public TextView ReplyNum;

	public int getViewHolderType() 
	{
		return this.PLURK_STATUS;
	}
}
