/*
 * Client proxy for IhvServiceCorbaClient. It reports its single repository id and supports Java
 * serialization by writing itself as a stringified object reference, then rebuilding its delegate
 * from that string when read back.
 */
package com.renvaza.ihivision.service.ihvservice.corba.idlsource;

public class _IhvServiceCorbaClientStub extends org.omg.CORBA.portable.ObjectImpl implements com.renvaza.ihivision.service.ihvservice.corba.idlsource.IhvServiceCorbaClient
{
   private static String[] __ids =
   {
      "IDL:com/renvaza/ihivision/service/ihvservice/corba/idlsource/IhvServiceCorbaClient:1.0"
   };

   public String[] _ids()
   {
      // Returns a clone so that callers cannot change the shared id array.
      return (String[])__ids.clone();
   }

   private void readObject(java.io.ObjectInputStream is) throws java.io.IOException
   {
      String str = is.readUTF();
      // A temporary ORB does the string conversion and is destroyed in finally, even when the
      // conversion fails.
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
      try
      {
         org.omg.CORBA.Object obj = orb.string_to_object(str);
         org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
         _set_delegate(delegate);
      }
      finally
      {
         orb.destroy();
      }
   }

   private void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException
   {
      org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init((String[]) null, (java.util.Properties) null);
      try
      {
         String str = orb.object_to_string(this);
         os.writeUTF(str);
      }
      finally
      {
         orb.destroy();
      }
   }
}
