// Stands in for Renren's mobile SDK, which no registry serves: the answer of users.getInfo.
package com.meltavex.mobile.rmsdk.user;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;
import com.meltavex.mobile.rmsdk.core.json.JsonProperty;

public class GetUserInfoResponse extends ResponseBase {
	@JsonProperty("uid")
	private long uid;
	@JsonProperty("user_name")
	private String userName;
	@JsonProperty("main_url")
	private String mainUrl;
	@JsonProperty("gender")
	private String gender;
	@JsonProperty("home_town_info")
	private HomeTownInfo homeTownInfo;
	@JsonProperty("birth_info")
	private BirthInfo birthInfo;
	@JsonProperty("personal_info")
	private PersonalInfo personalInfo;
	@JsonProperty("university_info")
	private UniversityInfo[] universityInfoList;
	@JsonProperty("workplace_info")
	private WorkplaceInfo[] workplaceInfoList;

	public long getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public String getGender() {
		return gender;
	}

	public HomeTownInfo getHomeTownInfo() {
		return homeTownInfo;
	}

	public BirthInfo getBirthInfo() {
		return birthInfo;
	}

	public PersonalInfo getPersonalInfo() {
		return personalInfo;
	}

	public UniversityInfo[] getUniversityInfoList() {
		return universityInfoList;
	}

	public WorkplaceInfo[] getWorkplaceInfoList() {
		return workplaceInfoList;
	}

	public static class HomeTownInfo {
		@JsonProperty("city")
		private String city;
		@JsonProperty("province")
		private String province;

		public String getCity() {
			return city;
		}

		public String getProvince() {
			return province;
		}
	}

	public static class BirthInfo {
		@JsonProperty("year")
		private int year;
		@JsonProperty("month")
		private int month;
		@JsonProperty("day")
		private int dat;

		public int getYear() {
			return year;
		}

		public int getMonth() {
			return month;
		}

		public int getDat() {
			return dat;
		}
	}

	public static class PersonalInfo {
		@JsonProperty("interest")
		private String interest;

		public String getInterest() {
			return interest;
		}
	}

	public static class UniversityInfo {
		@JsonProperty("university_name")
		private String universityName;

		public String getUniversityName() {
			return universityName;
		}
	}

	public static class WorkplaceInfo {
		@JsonProperty("workplace_name")
		private String workplaceName;

		public String getWorkplaceName() {
			return workplaceName;
		}
	}
}
