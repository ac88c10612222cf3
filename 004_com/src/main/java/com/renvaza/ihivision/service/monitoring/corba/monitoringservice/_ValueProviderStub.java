/*
 * Client-side proxy for a remote ValueProvider, the counterpart of ValueProviderPOA on the server.
 * requestValues sends the property id list, reads back a PropertyValue list, and rethrows an
 * OperationFailedException reply as the typed exception. Other application exception ids become
 * MARSHAL. ValueProviderHelper creates instances of this class when it reads or narrows
 * references, giving each one the delegate of the underlying reference. Serialization stores the
 * reference as a string and rebuilds the delegate on read.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class _ValueProviderStub extends org.omg.CORBA.portable.ObjectImpl implements ValueProvider
{
  public _ValueProviderStub()
  {
  }

  @Override
  public PropertyValue[] requestValues(long[] propertyIDs) throws OperationFailedException
  {
    org.omg.CORBA.portable.InputStream $in = null;

    try
    {
      org.omg.CORBA.portable.OutputStream $out = this._request("requestValues",true);
      // Written with the same PropertyIDListHelper that ValueProviderPOA uses to read the ids, so
      // both sides encode the list the same way.
      PropertyIDListHelper.write($out,propertyIDs);

      $in = this._invoke($out);
      // Decoded before the finally block releases the reply stream.
      PropertyValue[] $result = PropertyValueListHelper.read($in);
      return $result;
    }
    catch(org.omg.CORBA.portable.ApplicationException $ex)
    {
      $in = $ex.getInputStream();
      String _id = $ex.getId();
      if(_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw OperationFailedExceptionHelper.read($in);
      }
      else
      {
        throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch(org.omg.CORBA.portable.RemarshalException $rm)
    {
      // A RemarshalException triggers a fresh call with the same ids, and that call's result is
      // returned.
      return requestValues(propertyIDs);
    }
    finally
    {
      this._releaseReply($in);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids =
  {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/ValueProvider:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };

  public String[] _ids()
  {
      // Returns a copy of the ids, ValueProvider first, matching the list that ValueProviderPOA
      // reports.
      return (String[])__ids.clone();
  }

  private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException
  {
    String str = stream.readUTF();
    ORB orb = ORB.init((String[]) null, (Properties) null);
    try
    {
      // Rebuilds the delegate from the string written by writeObject. The temporary ORB is
      // destroyed afterwards.
      org.omg.CORBA.Object obj = orb.string_to_object(str);
      org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate();
      _set_delegate(delegate);
    }
    finally
    {
      orb.destroy();
    }
  }

  private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException
  {
    ORB orb = ORB.init((String[]) null, (Properties) null);
    try
    {
      // A temporary ORB converts this reference to a string, which is stored with writeUTF.
      String str = orb.object_to_string(this);
      stream.writeUTF(str);
    }
    finally
    {
      orb.destroy();
    }
  }
}
