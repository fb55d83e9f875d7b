/*
 * Holds a name and link pair, both starting as empty strings.
 */
package com.teltario.davinci.SNS.api.facebook;

public class Action {
	String name = "";
	String link = "";
	
	public void setName( String _name ){
		name=_name;
	}
	
	public void setLink( String _link ){
		link=_link;
	}
}
