/*
 * Server-side skeleton for AuthorizationServiceCorba. A servant subclass supplies the operations,
 * and the ORB calls _invoke with the operation name, the argument stream and a reply handler.
 * _invoke looks the name up in a static table, reads each argument with the matching helper in
 * declaration order, calls the operation on this servant, then creates the reply and writes the
 * result with the result type's helper. _this gets the servant's object reference from the POA
 * machinery and narrows it to the interface, and _all_interfaces reports the single repository id
 * this servant supports.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

abstract public class AuthorizationServiceCorbaPOA
        extends org.omg.PortableServer.Servant
        implements com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaOperations,
                       org.omg.CORBA.portable.InvokeHandler
{
    public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba _this ()
    {
        // narrow turns the untyped reference from _this_object into the typed interface; an object
        // that already implements it comes back unchanged.
        return com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper
                .narrow (super._this_object ());
    }

    public com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorba _this (
            org.omg.CORBA.ORB orb)
    {
        // Same as _this(), but the reference is obtained through the ORB that is passed in.
        return com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationServiceCorbaHelper
                .narrow (super._this_object (orb));
    }

    /**
     * Maps each operation name to its case number in _invoke; the numbers 0 to 6 must stay in step
     * with the switch cases below.
     */
    private static java.util.Hashtable _methods = new java.util.Hashtable ();
    static
    {
        _methods.put ("isUserMgmtActive", new java.lang.Integer (0));
        _methods.put ("getAuthorizedSessionCorba", new java.lang.Integer (1));
        _methods.put ("authorizeSessionCorba", new java.lang.Integer (2));
        _methods.put ("authorizeSessionTestCorba", new java.lang.Integer (3));
        _methods.put ("getAuthorizationManagerCorba", new java.lang.Integer (4));
        _methods.put ("saveUserManagement", new java.lang.Integer (5));
        _methods.put ("removeSessionCorba", new java.lang.Integer (6));
    }
    public org.omg.CORBA.portable.OutputStream _invoke (String method,
            org.omg.CORBA.portable.InputStream _input, org.omg.CORBA.portable.ResponseHandler handler)
    {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer) _methods.get (method);
        // An unknown operation name fails with BAD_OPERATION, marked COMPLETED_MAYBE, before any
        // argument is read.
        if (__method == null)
            throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        switch (__method.intValue ())
        {
            case 0: // isUserMgmtActive
            {
                boolean __result = false;
                __result = this.isUserMgmtActive ();
                // The reply stream is created only after the operation returns; if the operation
                // throws, the exception leaves _invoke and no reply stream is created.
                out = handler.createReply ();
                out.write_boolean (__result);
                break;
            }
            case 1: // getAuthorizedSessionCorba
            {
                java.lang.String accessId = null;
                // The single argument arrives as a wide string.
                accessId = _input.read_wstring ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba __result = null;
                __result = this.getAuthorizedSessionCorba (accessId);
                out = handler.createReply ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.write (out, __result);
                break;
            }
            case 2: // authorizeSessionCorba
            {
                com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorba credentials = null;
                // Arguments are read in the order the client wrote them: credentials first, then
                // remoteAddress as a byte array through InetAddressHelper.
                credentials = com.renvaza.ihivision.userauthorization.corba.idlsource.UserCredentialsCorbaHelper
                        .read (_input);
                byte remoteAddress[] = null;
                remoteAddress = com.renvaza.ihivision.userauthorization.corba.idlsource.InetAddressHelper.read (_input);
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba __result = null;
                __result = this.authorizeSessionCorba (credentials, remoteAddress);
                out = handler.createReply ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper.write (out, __result);
                break;
            }
            case 3: // authorizeSessionTestCorba
            {
                java.lang.String cookie = null;
                // cookie comes first as a wide string and is followed by the config struct;
                // reading them in the other order would misparse both.
                cookie = _input.read_wstring ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorba userManagementConfigCorba = null;
                userManagementConfigCorba = com.renvaza.ihivision.userauthorization.corba.idlsource.UserManagementConfigCorbaHelper
                        .read (_input);
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba __result = null;
                __result = this.authorizeSessionTestCorba (cookie, userManagementConfigCorba);
                out = handler.createReply ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorbaHelper.write (out, __result);
                break;
            }
            case 4: // getAuthorizationManagerCorba
            {
                // The result is an object reference, written through
                // AuthorizationManagerCorbaHelper.
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorba __result = null;
                __result = this.getAuthorizationManagerCorba ();
                out = handler.createReply ();
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationManagerCorbaHelper.write (out, __result);
                break;
            }
            case 5: // saveUserManagement
            {
                // There are no arguments and no result, so the reply carries no data and only
                // signals completion.
                this.saveUserManagement ();
                out = handler.createReply ();
                break;
            }
            case 6: // removeSessionCorba
            {
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorba session = null;
                // The session arrives as an object reference, and
                // AuthorizedSessionCorbaHelper.read narrows it to the session interface before the
                // operation sees it.
                session = com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizedSessionCorbaHelper
                        .read (_input);
                this.removeSessionCorba (session);
                out = handler.createReply ();
                break;
            }
            // Every value in _methods has a case above, so this branch is reached only if the
            // table and the switch fall out of step.
            default:
                throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[]    __ids      = {
            "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationServiceCorba:1.0" };

    public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
    {
        // A clone is returned so that a caller changing the array cannot alter __ids.
        return (String[]) __ids.clone ();
    }

}
