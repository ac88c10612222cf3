/*
 * Public, mutable CORBA struct with two strings, a complete host file name and its display form,
 * plus an existence flag; the no-argument constructor leaves the strings null and the flag false.
 */
package com.renvaza.ihivision.model.corba.project;

public final class HostFileInfo implements org.omg.CORBA.portable.IDLEntity
	{
		public String completeHostFileName = null;
		public String completeHostFileDisplayName = null;
		public boolean hostFileExists = false;

		public HostFileInfo ()
		{
		} // ctor

		public HostFileInfo (String _completeHostFileName, String _completeHostFileDisplayName, boolean _hostFileExists)
		{
			completeHostFileName = _completeHostFileName;
			completeHostFileDisplayName = _completeHostFileDisplayName;
			hostFileExists = _hostFileExists;
		} // ctor

	} // class HostFileInfo
