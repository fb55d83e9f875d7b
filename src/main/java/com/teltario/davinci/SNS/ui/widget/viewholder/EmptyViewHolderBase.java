/*
 * Marks a row that adds no views and reports the Empty type code, 23.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

public class EmptyViewHolderBase  extends ViewHolderBase
{
	@Override
	public int getViewHolderType()
	{
		return Empty;
	}
}
