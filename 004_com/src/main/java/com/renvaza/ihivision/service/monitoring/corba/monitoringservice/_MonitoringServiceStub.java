/*
 * Client-side proxy for a remote MonitoringService. Each method marshals its arguments in
 * signature order into a request, invokes it through the delegate, decodes any result and releases
 * the reply stream. An application exception whose repository id matches OperationFailedException
 * is decoded and rethrown, and any other id becomes MARSHAL. A RemarshalException makes the method
 * call itself again with the same arguments. Serialization stores the reference as a string and
 * rebuilds the delegate from it on read.
 */
package com.renvaza.ihivision.service.monitoring.corba.monitoringservice;

import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfo;
import com.renvaza.ihivision.model.corba.reporting.ClosestPropertyValueInfoListHelper;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;
import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorbaListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSet;
import com.renvaza.ihivision.model.corba.reporting.PropertyDataSetListHelper;
import com.renvaza.ihivision.model.corba.reporting.PropertyIDListHelper;

import java.util.Properties;

import org.omg.CORBA.ORB;

public class _MonitoringServiceStub extends org.omg.CORBA.portable.ObjectImpl implements MonitoringService
{
  public _MonitoringServiceStub()
  {
  }

  public void setProjectIdentifier(java.lang.String __projectIdentifier)
          throws com.renvaza.ihivision.model.corba.project.OperationFailedException
  {
    org.omg.CORBA.portable.InputStream __istream = null;
    try
    {
      org.omg.CORBA.portable.OutputStream __ostream = this._request("setProjectIdentifier",true);
      // Sent as a wide string, so the identifier uses the wide character code set on the wire.
      __ostream.write_wstring(__projectIdentifier);
      __istream = this._invoke(__ostream);
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      // Only this repository id maps to a typed exception. Its body is read from the same reply
      // stream before being thrown.
      if(_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw com.renvaza.ihivision.model.corba.project.OperationFailedExceptionHelper.read(__istream);
      }
      else
      {
        // User exception ids this operation does not declare cannot be decoded, so they surface as
        // MARSHAL with the id as the message.
        throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch(org.omg.CORBA.portable.RemarshalException __rm)
    {
      // In this path _invoke threw before assigning a reply, so the finally block releases a null
      // stream.
      setProjectIdentifier(__projectIdentifier);
    }
    finally
    {
      this._releaseReply(__istream);
    }
  }// setProjectIdentifier

  public void setProperties(MonitoredPropertyCorba[] __properties)
          throws OperationFailedException
  {
    org.omg.CORBA.portable.InputStream __istream = null;
    try
    {
      org.omg.CORBA.portable.OutputStream __ostream = this._request("setProperties",true);
      // The whole array goes out as one sequence. setProperties and addProperties send identical
      // payloads and differ only in the operation name.
      MonitoredPropertyCorbaListHelper.write(__ostream,__properties);
      __istream = this._invoke(__ostream);
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      if (_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw OperationFailedExceptionHelper.read(__istream);
      }
      else
      {
        throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch (org.omg.CORBA.portable.RemarshalException __rm)
    {
      setProperties(__properties);
    }
    finally
    {
      this._releaseReply(__istream);
    }
  }

  public void addProperties(MonitoredPropertyCorba[] __properties)
          throws OperationFailedException
  {
    org.omg.CORBA.portable.InputStream __istream = null;

    try
    {
      org.omg.CORBA.portable.OutputStream __ostream = this._request("addProperties",true);
      MonitoredPropertyCorbaListHelper.write(__ostream,__properties);
      __istream = this._invoke(__ostream);
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      if(_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw OperationFailedExceptionHelper.read(__istream);
      }
      else
      {
        throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch(org.omg.CORBA.portable.RemarshalException __rm)
    {
      addProperties(__properties);
    }
    finally
    {
      this._releaseReply(__istream);
    }
  } // addProperties

  public PropertyDataSet[] getPropertyData(long[] __propertyIds, long __lastTimeSample, long __samplesStartTime) throws OperationFailedException
  {
    org.omg.CORBA.portable.InputStream __istream = null;

    try
    {
      org.omg.CORBA.portable.OutputStream __ostream = this._request("getPropertyData",true);
      // The order is the id list, then lastTimeSample, then samplesStartTime, the last two as
      // 64-bit long long values. The server reads them positionally, so swapping the two longs
      // would not be detected.
      PropertyIDListHelper.write(__ostream,__propertyIds);
      __ostream.write_longlong(__lastTimeSample);
      __ostream.write_longlong(__samplesStartTime);
      __istream = this._invoke(__ostream);
      // The result is fully read before finally releases the stream, so the returned array does
      // not depend on the stream.
      PropertyDataSet[] _result = PropertyDataSetListHelper.read(__istream);
      return _result;
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      if(_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw OperationFailedExceptionHelper.read(__istream);
      }
      else
      {throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch(org.omg.CORBA.portable.RemarshalException __rm)
    {
      // The retry's result is returned directly, because this catch replaces the normal return
      // path.
      return getPropertyData(__propertyIds,__lastTimeSample,__samplesStartTime);
    }
    finally
    {
      this._releaseReply(__istream);
    }
  } // getPropertyData

  public String[] getClosestValue(ClosestPropertyValueInfo[] __infos, boolean __lessEqual) throws OperationFailedException
  {
    org.omg.CORBA.portable.InputStream __istream = null;
    try
    {
      org.omg.CORBA.portable.OutputStream __ostream = this._request("getClosestValue",true);
      // The info entries are written as one sequence, followed by the lessEqual flag as a CORBA
      // boolean.
      ClosestPropertyValueInfoListHelper.write(__ostream,__infos);
      __ostream.write_boolean(__lessEqual);
      __istream = this._invoke(__ostream);
      // The reply is a sequence of strings decoded by StringsListHelper.
      String[] _result = StringsListHelper.read(__istream);
      return _result;
    }
    catch(org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      if(_id.equals("IDL:com/renvaza/ihivision/model/corba/project/OperationFailedException:1.0"))
      {
        throw OperationFailedExceptionHelper.read(__istream);
      }
      else
      {
        throw new org.omg.CORBA.MARSHAL(_id);
      }
    }
    catch(org.omg.CORBA.portable.RemarshalException __rm)
    {
      return getClosestValue(__infos,__lessEqual);
    }
    finally
    {
      this._releaseReply(__istream);
    }
  } // getClosestValue

  public void test()
  {
    org.omg.CORBA.portable.InputStream __istream = null;
    try
    {
      // No arguments and no result, but a reply is still requested, so test returns only after the
      // remote side has handled the request.
      org.omg.CORBA.portable.OutputStream __ostream = this._request("test",true);
      __istream = this._invoke(__ostream);
    }
    catch (org.omg.CORBA.portable.ApplicationException __ex)
    {
      __istream = __ex.getInputStream();
      String _id = __ex.getId();
      throw new org.omg.CORBA.MARSHAL(_id);
    }
    catch (org.omg.CORBA.portable.RemarshalException __rm)
    {
      test();
    }
    finally
    {
      this._releaseReply(__istream);
    }
  }

    public void addIhvServiceClient(com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient client) {
        org.omg.CORBA.portable.InputStream $in = null;
        try {
            org.omg.CORBA.portable.OutputStream $out = _request("addIhvServiceClient", true);
            com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClientHelper.write($out, client);
            $in = _invoke($out);
            // Returning inside try still runs the finally block that releases the reply.
            return;
        } catch (org.omg.CORBA.portable.ApplicationException $ex) {
            $in = $ex.getInputStream();
            String _id = $ex.getId();
            throw new org.omg.CORBA.MARSHAL(_id);
        } catch (org.omg.CORBA.portable.RemarshalException $rm) {
            addIhvServiceClient(client);
        } finally {
            _releaseReply($in);
        }
    }// addIhvServiceClient

  // Type-specific CORBA::Object operations
  private static String[] __ids =
  {
    "IDL:com/renvaza/ihivision/service/monitoring/corba/monitoringservice/MonitoringService:1.0",
    "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorba:1.0"
  };

  /**
   * Reports the MonitoringService id and then the IhvServiceCorba id. A copy keeps the static
   * array unchanged.
   */
  public String[] _ids()
  {
    return (String[])__ids.clone();
  }

  private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException
  {
    String str = stream.readUTF();
    ORB orb = ORB.init((String[]) null, (Properties) null);
    try
    {
      // Parses the string written by writeObject and adopts that reference's delegate. The
      // temporary ORB is destroyed once the delegate is taken.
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
      // object_to_string needs an ORB, so a temporary one is created just for this conversion.
      String str = orb.object_to_string(this);
      stream.writeUTF(str);
    }
    finally
    {
      orb.destroy();
    }
  }
}
