/*
 * Plain struct that pairs a wide-string path with a 64-bit creationTime and is marshaled by
 * ReportFileHelper.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportFile  implements org.omg.CORBA.portable.IDLEntity {

	public String path = null;
	public long creationTime = 0;

	public ReportFile(){}

	public ReportFile(
			String param_path,
			long param_creationTime)
	{
		path = param_path;
		creationTime = param_creationTime;
	}

}
