/* Stand-in for the native guide library's zone record: the fields that the app reads. */
package com.oftenfull.jni;

public class vsapiZone {
	public int id;
	public int uContentID;
	public String sName;
	public String sAbName;
	public String sProvince;
	public String sCity;
	public String sAddress;
	public String sAppUrl;
	public String sAppIcon;
	public String sPackageName;
	/** 3,600,000 units a degree */
	public int latitude;
	public int longitude;
	public int uRank;
	public int uRankUsers;
	public int uClients;
}
