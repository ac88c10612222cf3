/*
 * Holds a report file's path and creation time; the no-argument constructor leaves path null and
 * creationTime zero.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportFile implements org.omg.CORBA.portable.IDLEntity{

	public java.lang.String path = null;
	public long creationTime = 0;

	public ReportFile() {

	}

	public ReportFile(java.lang.String _path, long _creationTime) {
		path = _path;
		creationTime = _creationTime;
	}

}
