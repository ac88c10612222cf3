/*
 * Server-side skeleton that takes CORBA requests for an authorized session and routes each one by
 * operation name to the abstract operations a subclass implements. A static table maps names to
 * numbers and is filled once when the class loads. _invoke looks the name up, reads any argument
 * from the request stream, calls the operation, then writes its result into the reply the handler
 * creates. _all_interfaces reports the single repository id, and the two _this methods turn the
 * servant into a typed object reference.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import java.util.Hashtable;

/**
 * Abstract super class of CORBA implementation class for the management of the
 * authorized session.
 */
public abstract class AuthorizedSessionCorbaPOA extends org.omg.PortableServer.Servant
                               implements AuthorizedSessionCorbaOperations, org.omg.CORBA.portable.InvokeHandler {

    /**
     * Maps each operation name to the case number that _invoke switches on, so the numbers put
     * here and the case labels must stay in step.
     */
    private static Hashtable methods = new Hashtable();

    static {
        methods.put("getSessionId", new java.lang.Integer(0));
        methods.put("getAuthorizedUserCorba", new java.lang.Integer(1));
        methods.put("getAuthorizedHostCorba", new java.lang.Integer(2));
        methods.put("modifyPassword", new java.lang.Integer(3));
    }

    /**
     * An unknown name gives a null lookup and a BAD_OPERATION with minor code 0. For example,
     * "modifyPassword" maps to 3, which reads one UserModifiedPasswordCorba argument and replies
     * with a boolean.
     */
    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream _in,
                                                       org.omg.CORBA.portable.ResponseHandler handler) {
        org.omg.CORBA.portable.OutputStream out = null;
        java.lang.Integer     methodNumber    = (java.lang.Integer)methods.get(method);
        if (methodNumber == null){
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (methodNumber.intValue()) {
            case 0: { //getSessionId
                java.lang.String _result = null;
                _result = this.getSessionId();
                // The reply is created only after the operation returns, so an exception from
                // getSessionId leaves _invoke before any reply stream exists.
                out = handler.createReply();
                out.write_wstring(_result);
                break;
            } 
            case 1: { //getAuthorizedUserCorba
                com.renvaza.ihivision.userauthorization.corba.idlsource.AuthorizationUserCorba _result = null;
                _result = this.getAuthorizedUserCorba();
                out = handler.createReply();
                AuthorizationUserCorbaHelper.write(out, _result);
                break;
            } 
            case 2: { //getAuthorizedHostCorba
                byte[] _result = null;
                _result = this.getAuthorizedHostCorba();
                out = handler.createReply();
                InetAddressHelper.write(out, _result);
                break;
            } 
            case 3: { //modifyPassword
                com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorba modifiedPassword = 
                        com.renvaza.ihivision.userauthorization.corba.idlsource.UserModifiedPasswordCorbaHelper.read(_in);
                boolean _result = false;
                _result = this.modifyPassword(modifiedPassword);
                out = handler.createReply();
                out.write_boolean(_result);
                break;
            } 
            // Reached only if the table gains a number that has no case here.
            default: {
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
            }
        }
        return out;
    }

    private static String[] ids = { 
        "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizedSessionCorba:1.0" };

    public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId) {
        // Returns a clone so a caller that changes the array cannot alter the shared static ids.
        return (String[])ids.clone();
    }

    /**
     * Each variant narrows the generic reference from _this_object to AuthorizedSessionCorba; the
     * second one passes the given ORB to _this_object.
     */
    public AuthorizedSessionCorba _this() {
        return AuthorizedSessionCorbaHelper.narrow(super._this_object());
    }

    public AuthorizedSessionCorba _this(org.omg.CORBA.ORB orb) {
        return AuthorizedSessionCorbaHelper.narrow(super._this_object(orb));
    }


} // class AuthorizedSessionCorbaPOA
