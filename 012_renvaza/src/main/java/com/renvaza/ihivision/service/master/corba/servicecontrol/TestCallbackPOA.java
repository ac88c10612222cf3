/*
 * Server skeleton for the TestCallback CORBA interface, whose single operation test takes a wide
 * string and returns one. _invoke looks the operation name up in a static table, reads the
 * argument, calls the subclass's test and writes its result into the reply. ServiceControlImpl's
 * tester thread expects that result to equal what it sent. Unknown names raise BAD_OPERATION.
 */
package com.renvaza.ihivision.service.master.corba.servicecontrol;

public abstract class TestCallbackPOA extends org.omg.PortableServer.Servant
    implements TestCallbackOperations,
               org.omg.CORBA.portable.InvokeHandler
{
    public TestCallback _this() { 
        return TestCallbackHelper.narrow(super._this_object()); 
    }
    
    public TestCallback _this(org.omg.CORBA.ORB orb) { 
        return TestCallbackHelper.narrow(super._this_object(orb)); 
    }
    
    private static java.util.Map<String, Integer> _methods = new java.util.HashMap<>();
    static {
        _methods.put("test", 0);
    }
 
    @Override
    public org.omg.CORBA.portable.OutputStream _invoke(
        String $method, 
        org.omg.CORBA.portable.InputStream in, 
        org.omg.CORBA.portable.ResponseHandler $rh 
        ) 
    { 
        org.omg.CORBA.portable.OutputStream out = null; 
        java.lang.Integer __method = _methods.get($method); 
        if ( __method == null ) 
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE); 

        switch ( __method ) 
        { 
            case 0: // servicecontrol/TestCallback/test 
            { 
                // Read as a wide string, and the result is written back the same way, so client
                // and servant must both use wstring here.
                String s = in.read_wstring(); 
                String $result = null; 
                $result = test(s); 
                out = $rh.createReply(); 
                out.write_wstring($result); 
                break; 
            } 

            default: 
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE); 
            } 
            
        return out; 
    } 
    
    private static String[] __ids = { 
        "IDL:servicecontrol/TestCallback:1.0"
        }; 
    
    @Override
    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
    { 
        // Copied so the shared id array stays unchanged.
        return (String[])__ids.clone(); 
    } 
    
}
