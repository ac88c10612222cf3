/*
 * Describes a file's name and path, its permission and kind flags, its modification time and its
 * size as a flat record for CORBA transfer. RemoteFileHelper marshals the fields in declaration
 * order, so adding or reordering one needs a matching change there.
 */
package com.renvaza.ihivision.model.corba.kernel;

public final class RemoteFile implements org.omg.CORBA.portable.IDLEntity
{
  public String name = null;
  public String fullPath = null;
  public boolean canExecute = false;
  public boolean canRead = false;
  public boolean canWrite = false;
  public boolean exists = false;
  public boolean isAbsolute = false;
  public boolean isDirectory = false;
  public boolean isHidden = false;
  /**
   * Both 64-bit values default to 0 with the no-argument constructor and are stored here without
   * any unit conversion.
   */
  public long lastModified = (long)0;
  public long length = (long)0;

  public RemoteFile ()
  {
  } // ctor

  public RemoteFile (String _name, String _fullPath, boolean _canExecute, boolean _canRead, boolean _canWrite, boolean _exists, boolean _isAbsolute, boolean _isDirectory, boolean _isHidden, long _lastModified, long _length)
  {
    name = _name;
    fullPath = _fullPath;
    canExecute = _canExecute;
    canRead = _canRead;
    canWrite = _canWrite;
    exists = _exists;
    isAbsolute = _isAbsolute;
    isDirectory = _isDirectory;
    isHidden = _isHidden;
    lastModified = _lastModified;
    length = _length;
  } // ctor

} // class RemoteFile
