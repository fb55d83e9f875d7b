/*
 * Adapts a Renren POI response to SNSPlace: copies id, name, address, country and city, and scales
 * the raw coordinates.
 */
package com.teltario.davinci.SNS.api.renren;

import com.teltario.davinci.SNS.api.renren.sdk.PlaceGetPOIListResponse;
import com.teltario.davinci.SNS.storage.SNSPlace;

public class RenrenPlace extends SNSPlace {
    
    public RenrenPlace(PlaceGetPOIListResponse.PlacePoiResponse poi) {
        // Coordinates are divided by 10000 as floating point, e.g. 399123 becomes 39.9123.
        setLat(poi.getLat() / 10000.0);
        setLong(poi.getLon() / 10000.0);
        setPlaceId(poi.getPid());
        setName(poi.getPoiName());
        setStreet(poi.getAddress());
        setCountry(poi.getNation());
        setCity(poi.getCity());
    }
}
