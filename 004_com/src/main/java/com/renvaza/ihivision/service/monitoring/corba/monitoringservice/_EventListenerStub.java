/*
 * Client-side proxy for a remote EventListener. fireEvent marshals its arguments into a request,
 * sends it through the stub's delegate and waits for the reply. Java serialization writes the
 * reference as a stringified object reference and rebuilds the delegate from that string on read.
 * Each conversion uses a short-lived ORB that is destroyed afterwards.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.reporting.PropertyIDHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class _EventListenerStub extends org.omg.CORBA.portable.ObjectImpl implements EventListener
{
  public _EventListenerStub()
  {
  }

  public void fireEvent(MonitoringEventType eventType, long propertyID, String shortName)
  {
    org.omg.CORBA.portable.InputStream __istream = null;
    try
    {
      // Passing true asks for a reply, so the call blocks until the remote side answers even
      // though nothing is returned.
      org.omg.CORBA.portable.OutputStream __ostream = this._request("fireEvent",true);
      // Arguments are written in the operation's signature order, which the server reads
      // positionally.
      MonitoringEventTypeHelper.write(__ostream,eventType);
      PropertyIDHelper.write(__ostream,propertyID);
      __ostream.write_wstring(shortName);
      __istream = this._invoke(__ostream);
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      // fireEvent declares no user exceptions, so any application exception is reported as MARSHAL
      // carrying its repository id.
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch(org.omg.CORBA.portable.RemarshalException __rm)
    {
      // On RemarshalException the request is sent again with the same arguments.
      fireEvent(eventType,propertyID,shortName);
    }
    finally
    {
      // Runs on every path. The stream is still null if _invoke failed without producing a reply.
      this._releaseReply(__istream);
    }
  }

  // Type-specific CORBA::Object operations
  private static String[] __ids =
  {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/EventListener:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
  };

  public String[] _ids()
  {
    return(String[])__ids.clone();
  }

  private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException
  {
    String str = stream.readUTF();
    ORB orb = ORB.init((String[]) null, (Properties) null);
    try
    {
      // The parsed reference's delegate is adopted, so this stub then talks to the same remote
      // object.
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
      String str = orb.object_to_string(this);
      stream.writeUTF(str);
    }
    finally
    {
      orb.destroy();
    }
  }
}
