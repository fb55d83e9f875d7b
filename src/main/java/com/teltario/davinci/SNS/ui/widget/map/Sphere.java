/*
 * Latitude/longitude bounding box in microdegrees. It starts with min at the largest legal value
 * and max at the smallest, so it encloses no point.
 */
package com.teltario.davinci.SNS.ui.widget.map;

public class Sphere {
	public static final int DEGREE_180_E6 = 180000000;
	public static final int DEGREE_90_E6 = 90000000;
	
	public int minLatitude;
	public int minLongitude;
	public int maxLatitude;
	public int maxLongitude;
	
	public Sphere(){
		minLatitude = DEGREE_90_E6;
		minLongitude = DEGREE_180_E6;
		maxLatitude = -DEGREE_90_E6;
		maxLongitude = -DEGREE_180_E6;
	}

}
