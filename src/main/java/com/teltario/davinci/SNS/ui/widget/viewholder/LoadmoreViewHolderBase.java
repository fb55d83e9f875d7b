/*
 * Marks a row that carries only the base views, reporting the Loadmore code, 24.
 */
package com.teltario.davinci.SNS.ui.widget.viewholder;

public class LoadmoreViewHolderBase  extends ViewHolderBase 
{
	@Override
	public int getViewHolderType()
	{
		return Loadmore;
	}
}
