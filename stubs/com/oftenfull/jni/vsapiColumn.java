/* Stand-in for the native guide library's column record: the fields that the app reads. */
package com.oftenfull.jni;

public class vsapiColumn {
	public int id;
	public String sName;
	public String sAbname;
	public String sPinyin;
	public String sAcronym;
	public int iContents;
}
