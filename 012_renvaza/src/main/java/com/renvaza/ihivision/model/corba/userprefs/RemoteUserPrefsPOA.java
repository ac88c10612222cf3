/*
 * Server-side CORBA skeleton for user preferences: _invoke maps an operation name to a case index,
 * then reads that operation's arguments from the request stream in the order the client wrote
 * them. It calls the abstract operation from RemoteUserPrefsOperations and writes any return value
 * into a reply created afterwards. Operations with no result still get an empty reply.
 * receiveEvents is the only case that turns two declared exceptions into exception replies. Any
 * other exception leaves _invoke without a reply being built here. _all_interfaces and the _this
 * methods expose the RemoteUserPrefs repository id and a typed reference.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public abstract class RemoteUserPrefsPOA extends org.omg.PortableServer.Servant implements RemoteUserPrefsOperations, org.omg.CORBA.portable.InvokeHandler
{
   /**
    * Operation names mapped to switch labels 0 to 12; each value must have a case below, and any
    * name not listed raises BAD_OPERATION.
    */
   private static java.util.Map<String, Integer> methods = new java.util.HashMap<String, Integer>();
   static {
      methods.put("test",0);
      methods.put("ensureUserSpecificProperties",1);
      methods.put("getAllUserPrefs",2);
      methods.put("setUserPref",3);
      methods.put("setTable",4);
      methods.put("mergeTable",5);
      methods.put("modifyColumnVisibilityTable",6);
      methods.put("determineManagementNetworkCard",7);
      methods.put("determineMgmtIpAddrs",8);
      methods.put("getIndHiVisionHostsFileName",9);
      methods.put("hostsFileExists",10);
      methods.put("receiveEvents",11);
      methods.put("stopEvents",12);
}

   
   /**
    * The single repository id this servant answers for.
    */
   private static String[] ids = new String[] {"IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefs:1.0"};
 
 
   public org.omg.CORBA.portable.OutputStream _invoke(  String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler responseHandler)
   {
      org.omg.CORBA.portable.OutputStream out = null;
      Integer methodIndex = (Integer) methods.get(method);
      if (methodIndex == null) {
      	// Raised before reading arguments, so the unread request body is left untouched.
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
          case 1: // ensureUserSpecificProperties
          {
             
 			
              String userIdentifier=in.read_wstring();
  
        
 			
		 this.ensureUserSpecificProperties(userIdentifier); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 2: // getAllUserPrefs
          {
             
  				 
            com.renvaza.ihivision.model.corba.userprefs.UserPref[] $result = null;
       
 
         
        
 			
              $result =
		 this.getAllUserPrefs(); 
             
        out =	responseHandler.createReply();
	com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.write(out, $result);  
           
           break;
          }
          case 3: // setUserPref
          {
             
 			
              // UserPrefHelper decodes one whole UserPref structure from the stream.
              com.renvaza.ihivision.model.corba.userprefs.UserPref userPref=com.renvaza.ihivision.model.corba.userprefs.UserPrefHelper.read(in); 
        
 			
		 this.setUserPref(userPref); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 4: // setTable
          {
             
 
 			
              // Three values are read in wire order: the base name, the class name, then the table
              // as a UserPref sequence.
              String propertyBaseName=in.read_wstring();
 String className=in.read_wstring();
 com.renvaza.ihivision.model.corba.userprefs.UserPref[] tableContents= com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.read(in); 
        
 			
		 this.setTable(propertyBaseName, className, tableContents); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 5: // mergeTable
          {
             
 
 			
              // Two tables follow the two names, the current contents first and the original
              // contents second; reading them in the other order would hand the operation swapped
              // arguments.
              String propertyBaseName=in.read_wstring();
 String className=in.read_wstring();
 com.renvaza.ihivision.model.corba.userprefs.UserPref[] currentTableContents= com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.read(in); 
 com.renvaza.ihivision.model.corba.userprefs.UserPref[] originalTableContents= com.renvaza.ihivision.model.corba.userprefs.UserPrefListHelper.read(in); 
        
 			
		 this.mergeTable(propertyBaseName, className, currentTableContents, originalTableContents); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 6: // modifyColumnVisibilityTable
          {
             
 
 			
              // Three wide strings in order: user, table, and the hidden columns packed into one
              // string.
              String userIdentifier=in.read_wstring();
 String tableIdentifier=in.read_wstring();
 String hiddenColumns=in.read_wstring();
        
 			
		 this.modifyColumnVisibilityTable(userIdentifier, tableIdentifier, hiddenColumns); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 7: // determineManagementNetworkCard
          {
             
    
 
		 // Takes no arguments and returns nothing, so the reply carries no body.
		 this.determineManagementNetworkCard(); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 8: // determineMgmtIpAddrs
          {
             
    
 
		 this.determineMgmtIpAddrs(); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }
          case 9: // getIndHiVisionHostsFileName
          {
             
  				 
            String $result = null;
       
 
         
        
 			
              $result =
		 this.getIndHiVisionHostsFileName(); 
             
        out =	responseHandler.createReply();
        // The file name is sent back as a wide string, written straight onto the reply without a
        // helper.
        out.write_wstring($result); 
           
           break;
          }
          case 10: // hostsFileExists
          {
             
  				 
            boolean $result = false;
       
 
         
        
 			
              $result =
		 this.hostsFileExists(); 
             
        out =	responseHandler.createReply();
        // A bare boolean is the whole reply body.
        out.write_boolean($result); 
           
           break;
          }
          case 11: // receiveEvents
          {
            // Only the two callback exceptions below become exception replies; any other exception
            // from the call passes out of _invoke.
            try {
 			
              String registrationId=in.read_wstring();
  				 
            com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsChangeEvent[] $result = null;
        
 			
              // Returns the change events queued for the given registration id, marshalled as one
              // sequence.
              $result =
		 this.receiveEvents(registrationId); 
             
        out =	responseHandler.createReply();
	com.renvaza.ihivision.model.corba.userprefs.RemoteUserPrefsChangeEventListHelper.write(out, $result);  
           
            }
            catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException ex){
               // An exception reply replaces the normal one, and the helper writes the exception
               // for the client to rethrow.
               out = responseHandler.createExceptionReply(); 
            com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper.write(out,ex); 
           } 
 catch (com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException ex){
               // Handled the same way as the aged-out case, with its own helper.
               out = responseHandler.createExceptionReply(); 
           com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper.write(out,ex); 
           } 
            
           break;
          }
          case 12: // stopEvents
          {
             
 			
              String registrationId=in.read_wstring();
 
        
 			
		 // Takes the same registration id that receiveEvents uses and sends back an empty reply.
		 this.stopEvents(registrationId); 
             
        out =	responseHandler.createReply();
 
 
 
             break;
          }

          default:
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
      }

      return out;
   }

  
   @Override
   public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
   {
      // Copied so callers cannot change the shared static array.
      return (String[]) ids.clone();
   }
 
   public RemoteUserPrefs _this() 
   {
      return RemoteUserPrefsHelper.narrow(super._this_object());
   }
   
   public RemoteUserPrefs _this(org.omg.CORBA.ORB orb) 
   {
      return RemoteUserPrefsHelper.narrow(super._this_object(orb));
   }
   
}
