/*
 * Server skeleton for the ExitCallback CORBA interface. An ORB hands each incoming request to
 * _invoke, which looks the operation name up in a static table and calls servicecontrol_exitCB,
 * left to the subclass. That operation takes no arguments and gets an empty reply; any other name
 * fails with BAD_OPERATION. The _this methods narrow the servant's reference to a typed
 * ExitCallback, and _all_interfaces reports its single repository id.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public abstract class ExitCallbackPOA extends org.omg.PortableServer.Servant
    implements ExitCallbackOperations,
               org.omg.CORBA.portable.InvokeHandler
{
    public ExitCallback _this() { 
        return ExitCallbackHelper.narrow(super._this_object()); 
    }
    
    public ExitCallback _this(org.omg.CORBA.ORB orb) { 
        return ExitCallbackHelper.narrow(super._this_object(orb)); 
    }
    
    private static java.util.Map<String,Integer> _methods = new java.util.HashMap<>();
    static {
        _methods.put("servicecontrol_exitCB", 0);
    }
 
    @Override
    public org.omg.CORBA.portable.OutputStream _invoke( 
        String $method, 
        org.omg.CORBA.portable.InputStream in, 
        org.omg.CORBA.portable.ResponseHandler $rh 
        ) 
    { 
        org.omg.CORBA.portable.OutputStream out = null; 
        // Unknown names map to null and are rejected before the switch.
        java.lang.Integer __method = (java.lang.Integer)_methods.get($method); 
        if ( __method == null ) 
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE); 

        switch ( __method.intValue() ) 
        { 
            case 0: // servicecontrol/ExitCallback/servicecontrol_exitCB 
            { 

                servicecontrol_exitCB(); 
                out = $rh.createReply(); 
                break; 
            } 

            default: 
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE); 
            } 
            
        return out; 
    } 
    
    private static String[] __ids = { 
        "IDL:servicecontrol/ExitCallback:1.0"
        }; 
    
    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
    { 
        // Returns a copy so callers cannot change the shared id array.
        return (String[])__ids.clone(); 
    } 
    
}
