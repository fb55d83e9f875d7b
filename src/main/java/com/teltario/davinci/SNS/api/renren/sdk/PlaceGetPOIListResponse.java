/*
 * Holds a point-of-interest list result that is built from JSON. The @JsonCreator constructor
 * binds each snake_case key, such as "poi_list", "page_size" or "locate_type", to a field. The
 * nested PlacePoiResponse is built the same way for each list element and for the single "info"
 * entry. After construction every field can be read or replaced through plain accessors, and
 * nothing is computed or checked.
 */
package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonCreator;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

import java.util.List;

public class PlaceGetPOIListResponse extends ResponseBase {

	/**
	 * Taken from "count" as given; nothing compares it with the size of poiList, so the two can
	 * differ.
	 */
	int count;	
	/**
	 * A single point from "info", with the same shape as the elements of poiList.
	 */
	PlacePoiResponse info;
	/**
	 * The constructor stores the list reference it receives, and getPoiList returns that same
	 * reference, so a caller who changes the returned list changes this response.
	 */
	List<PlacePoiResponse> poiList;
	int pageSize;
	/**
	 * Coordinates are stored as whole numbers (long), the same as in PlacePoiResponse; no
	 * conversion happens here.
	 */
	long lat;
	long lon;
	int need2deflect;
	int locateType;

	@JsonCreator
	public PlaceGetPOIListResponse(
		@JsonProperty("count") int count,
		@JsonProperty("info")PlacePoiResponse info,
		@JsonProperty("poi_list")List<PlacePoiResponse> poiList,
		@JsonProperty("page_size") int pageSize,
		@JsonProperty("lat") long lat,
		@JsonProperty("lon") long lon,
		@JsonProperty("need2deflect") int need2deflect,
		@JsonProperty("locate_type") int locateType
		){
		
		this.count = count;
		this.info = info;
		this.poiList = poiList;
		this.pageSize = pageSize;
		this.lat = lat;
		this.lon = lon;
		this.need2deflect = need2deflect;
		this.locateType = locateType;
	}
	
	// 下面都是 get set
	public int getCount() {
		return count;
	}

	/**
	 * Setters overwrite parsed values without any range or null check.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public PlacePoiResponse getInfo() {
		return info;
	}

	public void setInfo(PlacePoiResponse info) {
		this.info = info;
	}

	public List<PlacePoiResponse> getPoiList() {
		return poiList;
	}

	public void setPoiList(List<PlacePoiResponse> poiList) {
		this.poiList = poiList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public long getLat() {
		return lat;
	}

	public void setLat(long lat) {
		this.lat = lat;
	}

	public long getLon() {
		return lon;
	}

	public void setLon(long lon) {
		this.lon = lon;
	}
	
	public int getNeed2deflect() {
		return need2deflect;
	}

	public void setNeed2deflect(int need2deflect) {
		this.need2deflect = need2deflect;
	}

	public int getLocateType() {
		return locateType;
	}

	public void setLocateType(int locateType) {
		this.locateType = locateType;
	}


	/**
	 * Declared static, so an instance can be built without an enclosing PlaceGetPOIListResponse.
	 */
	static public class PlacePoiResponse  {
		
		/**
		 * Kept as the int sent under "distance"; no unit conversion is applied.
		 */
		int distance;// 距离
		long lon; // 经度
		String phone;
		/**
		 * A float under "weight" with no range enforced here.
		 */
		float weight;
		String address;
		String poiName;
		/**
		 * The point id is kept as a String, so it is never parsed as a number.
		 */
		String pid;
		long lat; // 纬度
		String activityCaption;
		int activityCount;
		int nearbyActivityCount;		
		String county;
		String streetName;
		String nation;
		String city;
		String province;

		/**
		 * Follows the same binding rule as the outer constructor: keys such as "poi_name",
		 * "street_name" and "nearby_activity_count" map onto camelCase fields.
		 */
		@JsonCreator
		public PlacePoiResponse(@JsonProperty("distance") int distance, @JsonProperty("lon") long lon, 
				@JsonProperty("phone") String phone, @JsonProperty("weight") float weight, 
				@JsonProperty("address") String address, 
				@JsonProperty("poi_name") String poiName, @JsonProperty("pid") String pid,
				@JsonProperty("lat") long lat, 
				@JsonProperty("activity_caption") String activityCaption,
				@JsonProperty("activity_count") int activityCount,
				@JsonProperty("nearby_activity_count") int nearbyActivityCount,				
				@JsonProperty("county") String county, 
				@JsonProperty("street_name") String streetName, 
				@JsonProperty("nation") String nation,
				@JsonProperty("city") String city,
				@JsonProperty("province") String province
				) {

			this.distance = distance;
			this.lon = lon;
			this.phone = phone;
			this.weight = weight;
			this.address = address;
			this.poiName = poiName;
			this.pid = pid;
			this.lat = lat;
			this.activityCaption = activityCaption;
			this.activityCount = activityCount;
			this.nearbyActivityCount = nearbyActivityCount;
			this.county = county;
			this.streetName = streetName;
			this.nation = nation;
			this.city = city;
			this.province = province;
		}

		// 以下 get set

		public int getDistance() {
			return distance;
		}

		/**
		 * Like the outer class, setters here replace values without validation.
		 */
		public void setDistance(int distance) {
			this.distance = distance;
		}

		public long getLon() {
			return lon;
		}

		public void setLon(long lon) {
			this.lon = lon;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public float getWeight() {
			return weight;
		}

		public void setWeight(float weight) {
			this.weight = weight;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getPoiName() {
			return poiName;
		}

		public void setPoiName(String poiName) {
			this.poiName = poiName;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public long getLat() {
			return lat;
		}

		public void setLat(long lat) {
			this.lat = lat;
		}

		public String getActivityCaption() {
			return activityCaption;
		}

		public void setActivityCaption(String activityCaption) {
			this.activityCaption = activityCaption;
		}

		public int getActivityCount() {
			return activityCount;
		}

		public void setActivityCount(int activityCount) {
			this.activityCount = activityCount;
		}

		public int getNearbyActivityCount() {
			return nearbyActivityCount;
		}

		public void setNearbyActivityCount(int nearbyActivityCount) {
			this.nearbyActivityCount = nearbyActivityCount;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getStreetName() {
			return streetName;
		}

		public void setStreetName(String streetName) {
			this.streetName = streetName;
		}

		public String getNation() {
			return nation;
		}

		public void setNation(String nation) {
			this.nation = nation;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}
	}

}
