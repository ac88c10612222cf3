/*
 * Dispatches CORBA requests for the remote translator interface to abstract operations a subclass
 * implements. _invoke maps the operation name to a case, unmarshals the arguments in declared
 * order, calls the operation and marshals its result into a newly created reply. Translation
 * lookups take a key or a key list plus language, country and variant strings. Supported locales
 * come back as a list of locale records.
 */
package com.renvaza.common.utils.translation.corba.translator;

public abstract class RemoteTranslatorPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.common.utils.translation.corba.translator.RemoteTranslatorOperations, org.omg.CORBA.portable.InvokeHandler
{
  /**
   * Operation-name table shared by all instances, whose numbers are the case labels of the switch
   * in _invoke.
   */
  private static java.util.Map<String, Integer>  _methods = new java.util.HashMap<String, Integer>();
  static
  {
    _methods.put ("test", 0);
    _methods.put ("getTranslation", 1);
    _methods.put ("getTranslationList", 2);
    _methods.put ("getSupportedLocales", 3);
    _methods.put ("block", 4);
  }
  public org.omg.CORBA.portable.OutputStream _invoke (String method, org.omg.CORBA.portable.InputStream in,
                                       org.omg.CORBA.portable.ResponseHandler responseHandler)
  {
    org.omg.CORBA.portable.OutputStream out = null;
    Integer __method = _methods.get (method);
    if (__method == null)
      throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    switch (__method.intValue ())
    {
  
      case 0:  // translator/RemoteTranslator/test
      {
        this.test ();
        out = responseHandler.createReply();
        break;
      }

      case 1:  // translator/RemoteTranslator/getTranslation
      {
        // Four wide strings are read in fixed order: key, language, country, variant. The caller
        // must write them in that same order.
        String key = in.read_wstring ();
        String language = in.read_wstring ();
        String country = in.read_wstring ();
        String variant = in.read_wstring ();
        String $result = null;
        $result = this.getTranslation (key, language, country, variant);
        out = responseHandler.createReply();
        out.write_wstring ($result);
        break;
      }

      case 2:  // translator/RemoteTranslator/getTranslationList
      {
        // The key list is read first through the list helper, then the three locale parts. The
        // result list is written back with the same helper.
        String keys[] = com.renvaza.common.utils.translation.corba.translator.StringListHelper.read (in);
        String language = in.read_wstring ();
        String country = in.read_wstring ();
        String variant = in.read_wstring ();
        String $result[] = null;
        $result = this.getTranslationList (keys, language, country, variant);
        out = responseHandler.createReply();
        com.renvaza.common.utils.translation.corba.translator.StringListHelper.write (out, $result);
        break;
      }

      case 3:  // translator/RemoteTranslator/getSupportedLocales
      {
        // Locale records are written as one sequence through the locale list helper.
        com.renvaza.common.utils.translation.corba.translator.LocaleInfo $result[] = null;
        $result = this.getSupportedLocales ();
        out = responseHandler.createReply();
        com.renvaza.common.utils.translation.corba.translator.LocaleInfoListHelper.write (out, $result);
        break;
      }

      case 4:  // translator/RemoteTranslator/block
      {
        this.block ();
        out = responseHandler.createReply();
        break;
      }

      default:
        throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
    }

    return out;
  } // _invoke

  // Type-specific CORBA::Object operations
  private static String[] __ids = {
    "IDL:com/renvaza/common/utils/translation/corba/translator/RemoteTranslator:1.0"};

  public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] 
    objectId)
  {
    // A clone keeps the shared static id array safe from changes by callers.
    return (String[])__ids.clone ();
  }

  public RemoteTranslator _this() 
  {
    return RemoteTranslatorHelper.narrow(
    super._this_object());
  }

  /**
   * Narrows the reference obtained through the given ORB to the translator interface type.
   */
  public RemoteTranslator _this(org.omg.CORBA.ORB orb) 
  {
    return RemoteTranslatorHelper.narrow(
    super._this_object(orb));
  }


} // class RemoteTranslatorPOA
