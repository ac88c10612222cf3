/*
 * Client-side proxy for ServiceManagement: each method opens a request named after the operation,
 * writes any arguments, invokes it through the delegate and decodes the reply. setParameter maps
 * the two declared exceptions back from their repository ids; any other application exception
 * becomes MARSHAL carrying the id. A RemarshalException repeats the whole call, and every path
 * releases the reply stream in finally. readObject and writeObject serialize the stub as a
 * stringified object reference.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public class _ServiceManagementStub
	extends org.omg.CORBA.portable.ObjectImpl
	implements ServiceManagement
{
	public ServiceParameter[] getParameters()
	{
	        org.omg.CORBA.portable.InputStream _input = null;
	        try
	        {
	            // The true flag asks for a reply, so _invoke waits for the server's answer.
	            org.omg.CORBA.portable.OutputStream _output = _request("getParameters", true);
	            _input = this._invoke(_output);
	            ServiceParameter _result[] = ServiceParameterListHelper.read(_input);
	            return _result;
	        }
	        catch(org.omg.CORBA.portable.ApplicationException ex)
	        {
	            _input = ex.getInputStream();
	            String _id = ex.getId();
	            // getParameters declares no user exceptions, so any application exception is
	            // surfaced as MARSHAL with its id.
	            throw new org.omg.CORBA.MARSHAL(_id);
	        }
	        catch(org.omg.CORBA.portable.RemarshalException _rx)
	        {
	            // The ORB asks for the request to be sent again; the call restarts recursively
	            // with a fresh request.
	            return getParameters();
	        }
	        finally
	        {
	            // Runs on success, exception and retry alike; _input is null when no reply was
	            // received.
	            this._releaseReply(_input);
	        }
	}

	public void setParameter(String _name, String _value)
	    throws NoSuchParameterException, ParameterFormatException
	{
	        org.omg.CORBA.portable.InputStream _input = null;
	        try
	        {
	            org.omg.CORBA.portable.OutputStream _output = _request("setParameter", true);
	            _output.write_wstring(_name);
	            _output.write_wstring(_value);
	            _input = this._invoke(_output);
	            return;
	        }
	        catch(org.omg.CORBA.portable.ApplicationException ex)
	        {
	            _input = ex.getInputStream();
	            String _id = ex.getId();
	            // The reply id selects which helper decodes the exception body; ids other than the
	            // two declared ones fall through to MARSHAL.
	            if(_id.equals("IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/NoSuchParameterException:1.0"))
	                throw NoSuchParameterExceptionHelper.read(_input);
	            if(_id.equals("IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ParameterFormatException:1.0"))
	                throw ParameterFormatExceptionHelper.read(_input);
	            throw new org.omg.CORBA.MARSHAL(_id);
	        }
	        catch(org.omg.CORBA.portable.RemarshalException _rx)
	        {
	            setParameter(_name, _value);
	            return;
	        }
	        finally
	        {
	            this._releaseReply(_input);
	        }
	}

	public void test()
	{
	        org.omg.CORBA.portable.InputStream _input = null;
	        try
	        {
	            org.omg.CORBA.portable.OutputStream _output = _request("test", true);
	            _input = this._invoke(_output);
	            return;
	        }
	        catch(org.omg.CORBA.portable.ApplicationException ex)
	        {
	            _input = ex.getInputStream();
	            String _id = ex.getId();
	            throw new org.omg.CORBA.MARSHAL(_id);
	        }
	        catch(org.omg.CORBA.portable.RemarshalException _rx)
	        {
	            test();
	            return;
	        }
	        finally
	        {
	            this._releaseReply(_input);
	        }
	}

	public void run()
	{
	        org.omg.CORBA.portable.InputStream _input = null;
	        try
	        {
	            org.omg.CORBA.portable.OutputStream _output = _request("run", true);
	            _input = this._invoke(_output);
	            return;
	        }
	        catch(org.omg.CORBA.portable.ApplicationException ex)
	        {
	            _input = ex.getInputStream();
	            String _id = ex.getId();
	            throw new org.omg.CORBA.MARSHAL(_id);
	        }
	        catch(org.omg.CORBA.portable.RemarshalException _rx)
	        {
	            run();
	            return;
	        }
	        finally
	        {
	            this._releaseReply(_input);
	        }
	}

	private static String[] __ids = {
		"IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceManagement:1.0"
	};

	public String[] _ids()
	{
		return (String[])__ids.clone();
	}

	private void readObject( java.io.ObjectInputStream is )
		throws java.io.IOException
	{
		// The stream holds only the stringified reference; a temporary ORB turns it back into an
		// object whose delegate this stub then adopts.
		String str = is.readUTF();
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init( ( String[] ) null, ( java.util.Properties ) null );
		try
		{
			org.omg.CORBA.Object obj = orb.string_to_object( str );
			org.omg.CORBA.portable.Delegate delegate = ( ( org.omg.CORBA.portable.ObjectImpl ) obj )._get_delegate();
			_set_delegate( delegate );
		}
		finally
		{
			// Destroyed in finally so the temporary ORB is shut down even if the string cannot be
			// converted.
			orb.destroy();
		}
	}

	private void writeObject( java.io.ObjectOutputStream os )
		throws java.io.IOException
	{
		org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init( ( String[] ) null, ( java.util.Properties ) null );
		try
		{
			// Converts this stub's reference to a string so serialization stores the reference
			// rather than the delegate.
			String str = orb.object_to_string( this );
			os.writeUTF( str );
		}
		finally
		{
			orb.destroy();
		}
	}
}
