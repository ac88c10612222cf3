/*
 * Server-side base for the ServiceManagement remote interface: a subclass supplies getParameters,
 * setParameter, test and run, and the ORB hands each incoming request to _invoke. _invoke looks up
 * the operation name in the static table, reads any arguments from the request stream, calls the
 * matching method and fills a reply from the handler. _all_interfaces and _this expose the
 * repository id and a typed reference for the servant.
 */
package com.renvaza.common.utils.servicemgmt.corba.servicemgmt;

public abstract class ServiceManagementPOA
	extends org.omg.PortableServer.Servant
	implements ServiceManagementOperations,
	           org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Maps each operation name to its case number in _invoke's switch; the keys must match the
	 * names the stub passes to _request.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		_methods.put( "getParameters", new java.lang.Integer( 0 ) );
		_methods.put( "setParameter", new java.lang.Integer( 1 ) );
		_methods.put( "test", new java.lang.Integer( 2 ) );
		_methods.put( "run", new java.lang.Integer( 3 ) );
	}

	public org.omg.CORBA.portable.OutputStream _invoke( String s_opname, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler handler )
	{
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer ival = (java.lang.Integer) _methods.get ( s_opname );

		// Unknown operation names fail with BAD_OPERATION before any argument is read.
		if ( ival == null )
		    throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );

		switch ( ival.intValue() )
		{
            case 0:
		    {
		        ServiceParameter[] __result = null;
		        __result = this.getParameters();
		        out = handler.createReply();
		        ServiceParameterListHelper.write (out, __result);
		        break;
		    }

		    case 1:
		    {
		        try
		        {
		            // Arguments are read in the order the stub writes them, name then value.
		            String _name = in.read_wstring();
		            String _value = in.read_wstring();
		            this.setParameter(_name, _value);
		            out = handler.createReply();
		        }
                catch( NoSuchParameterException ex )
		        {
		            // The two declared exceptions are sent back as an exception reply; other
		            // exceptions from setParameter leave _invoke uncaught.
		            out = handler.createExceptionReply();
		            NoSuchParameterExceptionHelper.write (out, ex);
		        }
		        catch( ParameterFormatException ex )
		        {
		            out = handler.createExceptionReply();
		            ParameterFormatExceptionHelper.write (out, ex);
		        }
		        break;
		    }

		    case 2:
		    {
		        this.test();
		        out = handler.createReply();
		        break;
		    }

		    case 3:
		    {
		        this.run();
		        out = handler.createReply();
		        break;
		    }

		    default:
		        throw new org.omg.CORBA.BAD_OPERATION( 0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE );
		   }
		   return out;
	}

	private static String[] __ids =
	{
		"IDL:com/renvaza/common/utils/servicemgmt/corba/servicemgmt/ServiceManagement:1.0"
	};

	public String[] _all_interfaces( org.omg.PortableServer.POA poa, byte[] objectId )
	{
		// Returns a copy so callers cannot alter the shared id array.
		return (String[])__ids.clone();
	}

	public ServiceManagement _this()
	{
		return ServiceManagementHelper.narrow( super._this_object() );
	}

	public ServiceManagement _this( org.omg.CORBA.ORB orb )
	{
		return ServiceManagementHelper.narrow( super._this_object( orb ) );
	}
}
