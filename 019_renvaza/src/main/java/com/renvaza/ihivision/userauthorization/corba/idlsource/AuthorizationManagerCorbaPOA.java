/*
 * Server-side skeleton for the authorization manager: a concrete subclass supplies the operations,
 * and the ORB calls _invoke with the operation name and the request stream. _invoke turns the name
 * into an index through the static _methods table, reads the arguments in declaration order with
 * the matching helper, calls the subclass method, then creates the reply and writes any result
 * into it. _this obtains the servant's reference and narrows it to the typed interface, and
 * _all_interfaces reports the single repository id the servant supports.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

import java.util.Hashtable;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.CompletionStatus;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
* com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorbaPOA.java .
*/

public abstract class AuthorizationManagerCorbaPOA extends Servant
    implements AuthorizationManagerCorbaOperations, InvokeHandler
{

    /**
     * Obtains this servant's object reference from the Servant base class and narrows it to the
     * typed interface with AuthorizationManagerCorbaHelper.narrow.
     */
    public AuthorizationManagerCorba _this()
    {
        return AuthorizationManagerCorbaHelper.narrow(super._this_object());
    }

    /**
     * Same as _this() but goes through _this_object(orb), the variant that takes the ORB to use.
     */
    public AuthorizationManagerCorba _this(ORB orb)
    {
        return AuthorizationManagerCorbaHelper.narrow(super._this_object(orb));
    }

    // Maps operation names to the dispatch index used in _invoke
    private static Hashtable _methods = new Hashtable();
    /**
     * Each index here must equal the case label in _invoke that handles the operation; for example
     * "setRole" maps to 16, and case 16 reads a role and calls setRole. Renaming an operation or
     * renumbering an entry without changing the switch would route requests to the wrong method.
     */
    static
    {
        _methods.put("isUserMgmtActive", new java.lang.Integer(0));
        _methods.put("isUserMgmtActiveTest", new java.lang.Integer(1));
        _methods.put("authorizeUser", new java.lang.Integer(2));
        _methods.put("authorizeUserTest", new java.lang.Integer(3));
        _methods.put("getAvailableProtocols", new java.lang.Integer(4));
        _methods.put("getLdapServerConfig", new java.lang.Integer(5));
        _methods.put("setLdapServerConfig", new java.lang.Integer(6));
        _methods.put("getRadiusServerConfig", new java.lang.Integer(7));
        _methods.put("setRadiusServerConfig", new java.lang.Integer(8));
        _methods.put("getPolicies", new java.lang.Integer(9));
        _methods.put("getRoles", new java.lang.Integer(10));
        _methods.put("getUsers", new java.lang.Integer(11));
        _methods.put("setPolicies", new java.lang.Integer(12));
        _methods.put("setRoles", new java.lang.Integer(13));
        _methods.put("setUsers", new java.lang.Integer(14));
        _methods.put("setPolicy", new java.lang.Integer(15));
        _methods.put("setRole", new java.lang.Integer(16));
        _methods.put("setUser", new java.lang.Integer(17));
        _methods.put("removePolicy", new java.lang.Integer(18));
        _methods.put("removeRole", new java.lang.Integer(19));
        _methods.put("removeUser", new java.lang.Integer(20));
    }

    /**
     * Called by the ORB for each incoming request; the returned stream is the reply, so every
     * successful path must assign out from $rh.createReply() before breaking.
     */
    public OutputStream _invoke(String $method,
                                InputStream in,
                                ResponseHandler $rh)
    {
        OutputStream out = null;
        java.lang.Integer __method = (java.lang.Integer) _methods.get($method);
        // An operation name missing from the table is rejected with BAD_OPERATION, minor code 0
        // and COMPLETED_MAYBE status, before any argument is read.
        if (__method == null)
            throw new BAD_OPERATION(0,
                    CompletionStatus.COMPLETED_MAYBE);

        switch (__method.intValue())
        {
            case 0:
            {
                boolean $result = false;
                $result = this.isUserMgmtActive();
                // The reply is created only after the method returns, so an exception thrown by
                // the implementation propagates to the ORB and no normal reply is started.
                out = $rh.createReply();
                out.write_boolean($result);
                break;
            }

            case 1:
            {
                // Arguments are decoded from the request stream before the call, using the helper
                // for each IDL type.
                UserManagementConfigCorba config = UserManagementConfigCorbaHelper.read(in);
                boolean $result = false;
                $result = this.isUserMgmtActiveTest(config);
                out = $rh.createReply();
                out.write_boolean($result);
                break;
            }

            case 2:
            {
                // Both wide strings are read in parameter order, name first; the client must write
                // them in the same order or the values swap.
                String userName = in.read_wstring();
                String userPassword = in.read_wstring();
                AuthorizationUserCorba $result = null;
                $result = this.authorizeUser(userName, userPassword);
                out = $rh.createReply();
                AuthorizationUserCorbaHelper.write(out, $result);
                break;
            }

            case 3:
            {
                // Credentials come before the config in the request, matching the parameter order
                // of authorizeUserTest.
                UserCredentialsCorba credentials = UserCredentialsCorbaHelper.read(in);
                UserManagementConfigCorba config = UserManagementConfigCorbaHelper.read(in);
                AuthorizationUserCorba $result = null;
                $result = this.authorizeUserTest(credentials, config);
                out = $rh.createReply();
                AuthorizationUserCorbaHelper.write(out, $result);
                break;
            }

            case 4:
            {
                // Array results go through the matching ArrayHelper, which writes the whole
                // sequence into the reply.
                AuthorizationProtocolCorba[] $result = null;
                $result = this.getAvailableProtocols();
                out = $rh.createReply();
                AuthorizationProtocolCorbaArrayHelper.write(out, $result);
                break;
            }

            case 5:
            {
                LdapServerConfigCorba $result = null;
                $result = this.getLdapServerConfig();
                out = $rh.createReply();
                LdapServerConfigCorbaHelper.write(out, $result);
                break;
            }

            // Setters and removals return nothing, so the reply is created empty once the call
            // completes.
            case 6:
            {
                LdapServerConfigCorba ldapServerConfig = LdapServerConfigCorbaHelper.read(in);
                this.setLdapServerConfig(ldapServerConfig);
                out = $rh.createReply();
                break;
            }

            case 7:
            {
                RadiusServerConfigCorba $result = null;
                $result = this.getRadiusServerConfig();
                out = $rh.createReply();
                RadiusServerConfigCorbaHelper.write(out, $result);
                break;
            }

            case 8:
            {
                RadiusServerConfigCorba radiusServerConfig = RadiusServerConfigCorbaHelper.read(in);
                this.setRadiusServerConfig(radiusServerConfig);
                out = $rh.createReply();
                break;
            }

            case 9:
            {
                AuthorizationPolicyCorba[] $result = null;
                $result = this.getPolicies();
                out = $rh.createReply();
                AuthorizationPolicyCorbaArrayHelper.write(out, $result);
                break;
            }

            case 10:
            {
                AuthorizationRoleCorba[] $result = null;
                $result = this.getRoles();
                out = $rh.createReply();
                AuthorizationRoleCorbaArrayHelper.write(out, $result);
                break;
            }

            case 11:
            {
                AuthorizationUserCorba[] $result = null;
                $result = this.getUsers();
                out = $rh.createReply();
                AuthorizationUserCorbaArrayHelper.write(out, $result);
                break;
            }

            // The whole array is decoded from the request before setPolicies runs, so the
            // implementation receives a complete array.
            case 12:
            {
                AuthorizationPolicyCorba[] policies = AuthorizationPolicyCorbaArrayHelper.read(in);
                this.setPolicies(policies);
                out = $rh.createReply();
                break;
            }

            case 13:
            {
                AuthorizationRoleCorba[] roles = AuthorizationRoleCorbaArrayHelper.read(in);
                this.setRoles(roles);
                out = $rh.createReply();
                break;
            }

            case 14:
            {
                AuthorizationUserCorba[] users = AuthorizationUserCorbaArrayHelper.read(in);
                this.setUsers(users);
                out = $rh.createReply();
                break;
            }

            // Single-element operations read exactly one struct with its helper; setPolicy,
            // setRole and setUser read their argument the same way as removePolicy, removeRole and
            // removeUser.
            case 15:
            {
                AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read(in);
                this.setPolicy(policy);
                out = $rh.createReply();
                break;
            }

            case 16:
            {
                AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read(in);
                this.setRole(role);
                out = $rh.createReply();
                break;
            }

            case 17:
            {
                AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read(in);
                this.setUser(user);
                out = $rh.createReply();
                break;
            }

            case 18:
            {
                AuthorizationPolicyCorba policy = AuthorizationPolicyCorbaHelper.read(in);
                this.removePolicy(policy);
                out = $rh.createReply();
                break;
            }

            case 19:
            {
                AuthorizationRoleCorba role = AuthorizationRoleCorbaHelper.read(in);
                this.removeRole(role);
                out = $rh.createReply();
                break;
            }

            case 20:
            {
                AuthorizationUserCorba user = AuthorizationUserCorbaHelper.read(in);
                this.removeUser(user);
                out = $rh.createReply();
                break;
            }

            // Reached only if _methods holds an index with no case here, since unknown names were
            // already rejected above.
            default:
                throw new BAD_OPERATION(0,
                        CompletionStatus.COMPLETED_MAYBE);
        }

        // out is non-null here because every case that breaks has assigned it.
        return out;
    } // _invoke

    // Type-specific CORBA::Object operations
    private static String[] __ids = { "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0"
    };

    /**
     * Returns a copy of __ids so a caller that changes the returned array cannot alter the ids
     * reported to later callers.
     */
    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return (String[]) __ids.clone();
    }

} // class AuthorizationManagerCorbaPOA
