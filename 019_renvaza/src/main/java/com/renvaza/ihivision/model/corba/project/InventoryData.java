/*
 * CORBA struct that holds a file name, a device-responding flag and the raw file contents as
 * bytes.
 */
package com.renvaza.ihivision.model.corba.project;

public final class InventoryData implements org.omg.CORBA.portable.IDLEntity
	{
		public String fileName = null;
		public boolean deviceResponding = false;
		public byte[] fileContents = null;

		public InventoryData ()
		{
		} // ctor

		public InventoryData (String _fileName, boolean _deviceResponding, byte[] _fileContents)
		{
			fileName = _fileName;
			deviceResponding = _deviceResponding;
			// The byte array is stored by reference and not copied, so later changes the caller
			// makes to it show through here.
			fileContents = _fileContents;
		} // ctor

	} // class InventoryData
