/*
 * Server-side CORBA skeleton for the resource kit: _invoke looks the requested operation name up
 * in a static table and reads that operation's arguments from the request stream in wire order. It
 * then calls the matching abstract operation, which a subclass supplies by implementing
 * RemoteResourcekitOperations, and marshals any result into a reply stream. Unknown names end in
 * BAD_OPERATION. _all_interfaces reports the single repository id, and the two _this methods turn
 * the servant's object reference into a typed RemoteResourcekit.
 */
package com.renvaza.ihivision.model.corba.resource;

public abstract class RemoteResourcekitPOA extends org.omg.PortableServer.Servant implements RemoteResourcekitOperations, org.omg.CORBA.portable.InvokeHandler
{
   /**
    * Maps each operation name a client sends to the case label used in _invoke; the numbers must
    * stay in step with the switch, so a new operation needs both an entry here and a matching
    * case.
    */
   private static java.util.Map<String, Integer> methods = new java.util.HashMap<String, Integer>();
   static {
      methods.put("test",0);
      methods.put("getResource",1);
      methods.put("getResources",2);
      methods.put("removeResource",3);
      methods.put("getAllResourceNames",4);
      methods.put("addResource",5);
}

   
   /**
    * Repository id of the one IDL interface this servant implements, handed out by
    * _all_interfaces.
    */
   private static String[] ids = new String[] {"IDL:com/renvaza/ihivision/model/corba/resource/RemoteResourcekit:1.0"};
 
 
   public org.omg.CORBA.portable.OutputStream _invoke(  String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler responseHandler)
   {
      org.omg.CORBA.portable.OutputStream out = null;
      Integer methodIndex = (Integer) methods.get(method);
      // A name missing from the table is rejected before any argument is read, so nothing is
      // consumed from the input stream.
      if (methodIndex == null) {
      	throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
      }
      switch (methodIndex.intValue())
      {
          case 0: // test
          {
             
    
 
		 this.test(); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 1: // getResource
          {
             
 			
              // The single argument is a wide string, so the client must send it with the matching
              // wide-string encoding.
              String name=in.read_wstring();
 byte[] $result = null;
         
        
 			
              $result =
		 this.getResource(name); 
             
        // The reply stream is created only after the call returns, so an exception thrown by the
        // operation leaves _invoke before any normal reply exists.
        out =	responseHandler.createReply();
	com.renvaza.ihivision.model.corba.resource.ResourceHelper.write(out, $result);  
           
           break;
          }
          case 2: // getResources
          {
             
  				 
            com.renvaza.ihivision.model.corba.resource.ResourceStruct[] $result = null;
       
 			
            // The names arrive as one sequence, decoded by StringListHelper; the operation returns
            // one ResourceStruct per entry in whatever form it chooses.
            java.lang.String[] name=com.renvaza.ihivision.model.corba.resource.StringListHelper.read(in);
              
        
 			
              $result =
		 this.getResources(name); 
             
        out =	responseHandler.createReply();
	com.renvaza.ihivision.model.corba.resource.ResourceStructListHelper.write(out, $result);  
           
           break;
          }
          case 3: // removeResource
          {
             
 			
              String name=in.read_wstring();
 
 
        
 			
		 this.removeResource(name); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 4: // getAllResourceNames
          {
             
  				 
            java.lang.String[] $result = null;
       
 
         
        
 			
              $result =
		 this.getAllResourceNames(); 
             
        out =	responseHandler.createReply();
	com.renvaza.ihivision.model.corba.resource.StringListHelper.write(out, $result);  
           
           break;
          }
          case 5: // addResource
          {
             
 
 			
              String name=in.read_wstring();
 // The name is read before the data bytes because that is the order on the wire; swapping these
 // two reads would misparse the request.
 byte[] data= com.renvaza.ihivision.model.corba.resource.ResourceHelper.read(in); 
        
 			
		 this.addResource(name, data); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }

          // Unreachable while every table value has a case, but it still catches a table entry
          // added without one.
          default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
      }

      return out;
   }

  
   @Override
   public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
   {
      // A copy is returned so callers cannot alter the shared static array.
      return (String[]) ids.clone();
   }
 
   public RemoteResourcekit _this() 
   {
      return RemoteResourcekitHelper.narrow(super._this_object());
   }
   
   public RemoteResourcekit _this(org.omg.CORBA.ORB orb) 
   {
      return RemoteResourcekitHelper.narrow(super._this_object(orb));
   }
   
}
