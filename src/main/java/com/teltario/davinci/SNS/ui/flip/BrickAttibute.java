package com.teltario.davinci.SNS.ui.flip;

public interface BrickAttibute {
	/**
	 * brick's index to define sort order 
	 * @return
	 */
	public int getBrickOrder();
}
