/*
 * Server skeleton for the ServiceControl CORBA interface, extended by ServiceControlImpl. _invoke
 * maps the requested operation name to a case number through a static table, reads the arguments
 * from the request stream and calls the matching abstract operation. It then returns an empty
 * reply, since none of the three operations returns a value. Names outside the table, or an
 * unexpected case number, raise BAD_OPERATION with status COMPLETED_MAYBE.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public abstract class ServiceControlPOA extends org.omg.PortableServer.Servant
 implements ServiceControlOperations, org.omg.CORBA.portable.InvokeHandler
{
  public ServiceControl _this()
  {
    return ServiceControlHelper.narrow(super._this_object());
  }

  public ServiceControl _this(org.omg.CORBA.ORB orb)
  {
    return ServiceControlHelper.narrow(super._this_object(orb));
  }
  
    private static java.util.Map<String, Integer> _methods = new java.util.HashMap<>();

    static {
        _methods.put("servicecontrol_register", 0);
        _methods.put("servicecontrol_testCallback", 1);
        _methods.put("test", 2);
    }

    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(String $method,
            org.omg.CORBA.portable.InputStream in,
            org.omg.CORBA.portable.ResponseHandler $rh) {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer __method = _methods.get($method);
        if (__method == null) {
            throw new org.omg.CORBA.BAD_OPERATION(0,
                    org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        switch (__method) {
            // servicecontrol/ServiceControl/servicecontrol_register
            case 0: {
                // Arguments are read in the order the request carries them, name before callback,
                // which must match the client's marshalling.
                String name = in.read_string();
                ExitCallback cb = ExitCallbackHelper.read(in);
                servicecontrol_register(name, cb);
                out = $rh.createReply();
                break;
            }

            // servicecontrol/ServiceControl/servicecontrol_testCallback
            case 1: {
                TestCallback cb = TestCallbackHelper.read(in);
                // A 64-bit IDL long long, which ServiceControlImpl treats as milliseconds.
                long testInterval = in.read_longlong();
                servicecontrol_testCallback(cb, testInterval);
                out = $rh.createReply();
                break;
            }
            
            // servicecontrol/ServiceControl/test
            case 2: {
                test();
                out = $rh.createReply();
                break;
            }
            
            default:
                throw new org.omg.CORBA.BAD_OPERATION(0,
                        org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }
    
    private static String[] __ids = {
        "IDL:servicecontrol/ServiceControl:1.0"
    };

    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // A copy, so callers cannot alter the shared repository id array.
        return (String[]) __ids.clone();
    }
    
}
