package com.teltario.davinci.SNS.ui.flip;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public interface BrickSet {
	
	/**
	 * preget view list
	 * @param index : index of the first view
	 * @param view 
	 * @param viewgrop
	 * @param count: the number of views
	 * @return 
	 */
	public ArrayList<View> getViews(int index, View view, ViewGroup viewgrop,
			int count);

}
