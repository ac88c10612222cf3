/*
 * Receives calls to the OpcService interface on the server side. The ORB passes each request to
 * _invoke with the operation name and an argument stream. _invoke maps the name to an index
 * through _methods, reads the arguments in order with the matching helpers, and calls the abstract
 * operation that a concrete subclass supplies. It then writes the result into a reply stream. The
 * names in _methods and the case labels must agree, and _this and _all_interfaces give the typed
 * reference and the single repository id.
 */
package com.renvaza.ihivision.model.corba.opcserver;

public abstract class OpcServicePOA extends org.omg.PortableServer.Servant
 implements OpcServiceOperations, org.omg.CORBA.portable.InvokeHandler
{

  /**
   * Maps each operation name to the case index used in _invoke and is filled once at class load. A
   * new operation needs an entry here and a case with the same number, or its requests fall
   * through to BAD_OPERATION.
   */
  private static java.util.Hashtable _methods = new java.util.Hashtable ();
  static
  {
    _methods.put ("registerCallback", new java.lang.Integer (0));
    _methods.put ("unregisterCallback", new java.lang.Integer (1));
    _methods.put ("getChildren", new java.lang.Integer (2));
    _methods.put ("resolveNodes", new java.lang.Integer (3));
    _methods.put ("subscribe", new java.lang.Integer (4));
    _methods.put ("changeSubscription", new java.lang.Integer (5));
    _methods.put ("unsubscribe", new java.lang.Integer (6));
    _methods.put ("requestValues", new java.lang.Integer (7));
    _methods.put ("setValues", new java.lang.Integer (8));
    _methods.put ("getCurrentTime", new java.lang.Integer (9));
  }

  /**
   * Holds one repository id, the only interface this servant reports.
   */
  private static String[] ids = {"IDL:opcserver/OpcService:1.0"};

  public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    // Example: "setValues" maps to 8, so case 8 reads a string list, a value list and then a
    // 32-bit requestId.
    java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
    // An unknown name fails before any argument is read, and COMPLETED_MAYBE tells the caller that
    // nothing is known about side effects.
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

    switch (__method.intValue ())
    {

       case 0:  // opcserver/OpcService/registerCallback
       {
         OpcServiceListener callback = OpcServiceListenerHelper.read (in);
         OpcNode $result = null;
         $result = this.registerCallback (callback);
         // The reply is created only after the operation returns. If the operation throws, _invoke
         // exits before any reply stream exists.
         out = $rh.createReply();
         OpcNodeHelper.write (out, $result);
         break;
       }

       case 1:  // opcserver/OpcService/unregisterCallback
       {
         OpcServiceListener callback = OpcServiceListenerHelper.read (in);
         this.unregisterCallback (callback);
         out = $rh.createReply();
         break;
       }

       case 2:  // opcserver/OpcService/getChildren
       {
         String path = in.read_wstring ();
         OpcNode $result[] = null;
         $result = this.getChildren (path);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 3:  // opcserver/OpcService/resolveNodes
       {
         String names[] = StringListHelper.read (in);
         OpcNode $result[] = null;
         $result = this.resolveNodes (names);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 4:  // opcserver/OpcService/subscribe
       {
         String nodeNames[] = StringListHelper.read (in);
         // The interval is read as a CDR longlong (64 bits, matching Java long), while requestId
         // in the value operations is a 32-bit CDR long.
         long sampleInterval = in.read_longlong ();
         OpcNode $result[] = null;
         $result = this.subscribe (nodeNames, sampleInterval);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 5:  // opcserver/OpcService/changeSubscription
       {
         String nodeNames[] = StringListHelper.read (in);
         long sampleInterval = in.read_longlong ();
         OpcNode $result[] = null;
         $result = this.changeSubscription (nodeNames, sampleInterval);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 6:  // opcserver/OpcService/unsubscribe
       {
         String nodeNames[] = StringListHelper.read (in);
         OpcNode $result[] = null;
         $result = this.unsubscribe (nodeNames);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 7:  // opcserver/OpcService/requestValues
       {
         String names[] = StringListHelper.read (in);
         int requestId = in.read_long ();
         OpcNode $result[] = null;
         $result = this.requestValues (names, requestId);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 8:  // opcserver/OpcService/setValues
       {
         String names[] = StringListHelper.read (in);
         // Arguments must be read in the order the client wrote them: names, then values, then
         // requestId.
         OpcValue values[] = OpcValueListHelper.read (in);
         int requestId = in.read_long ();
         OpcNode $result[] = null;
         $result = this.setValues (names, values, requestId);
         out = $rh.createReply();
         OpcNodeListHelper.write (out, $result);
         break;
       }

       case 9:  // opcserver/OpcService/getCurrentTime
       {
         // Takes no arguments, so nothing is read from in. The result goes out as a 64-bit
         // longlong.
         long $result = (long)0;
         $result = this.getCurrentTime ();
         out = $rh.createReply();
         out.write_longlong ($result);
         break;
       }

       // Reached only if _methods holds an index that has no case.
       default:
         throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    // Each known case assigns out, so a handled request returns a non-null reply stream.
    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
  {
    // Returns a copy, so callers cannot change the static ids array.
    return (String[])ids.clone ();
  }

  /**
   * Gets this servant's object reference from the ORB and narrows it to OpcService.
   */
  public OpcService _this() 
  {
    return OpcServiceHelper.narrow(
    super._this_object());
  }

  /**
   * Works like the no-argument form, but uses the given ORB to get the reference.
   */
  public OpcService _this(org.omg.CORBA.ORB orb) 
  {
    return OpcServiceHelper.narrow(
    super._this_object(orb));
  }


} // class OpcServicePOA
