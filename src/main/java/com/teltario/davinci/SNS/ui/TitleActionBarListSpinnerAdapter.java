/*
 * Array adapter for an action bar spinner of titles, using the platform's simple spinner layouts.
 * setSelect makes the next drop-down row render a chosen item once: after setSelect(2), the next
 * getDropDownView call draws item 2 whatever position it asks for, and later calls behave
 * normally.
 */
package com.teltario.davinci.SNS.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

public class TitleActionBarListSpinnerAdapter extends ArrayAdapter<String> implements SpinnerAdapter{
	
	/**
	 * -1 means no override is pending.
	 */
	int myPosition = -1; 
	
	public TitleActionBarListSpinnerAdapter(Context context, String[] items){
		
		super(context, android.R.layout.simple_spinner_item, items);
	    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
	}
	
	@Override
	public View getDropDownView(int pos, View convertView, ViewGroup parent){
		
		View view = null;
		if(myPosition != -1){
			view = super.getDropDownView(myPosition, convertView, parent);
			// Reset right away, so the override applies to a single row only.
			myPosition = -1;
		}else{
			view = super.getDropDownView(pos, convertView, parent);
		}	
       
        return view;
    }
 
    public void setSelect(int position) {
        myPosition = position;
        notifyDataSetChanged();
    }
	
}
