/*
 * Client-side proxy for the authorization manager interface: each method turns a local call into a
 * remote request, and the reply back into a Java value. Every operation follows the same path.
 * _request opens a request named after the operation, the arguments are written in parameter order
 * with the matching helpers or primitive writers, _invoke sends the request through the inherited
 * ObjectImpl delegate and returns the reply stream, and the result is read back with the matching
 * helper. A user exception becomes MARSHAL, a remarshal request repeats the whole call, and the
 * finally block releases the reply stream. The stub can also be Java-serialized as a stringified
 * object reference.
 */
package com.renvaza.ihivision.userauthorization.corba.idlsource;

public class _AuthorizationManagerCorbaStub extends org.omg.CORBA.portable.ObjectImpl implements AuthorizationManagerCorba
{

    /**
     * Sends a request with no arguments and reads a single boolean from the reply.
     */
    @Override
    public boolean isUserMgmtActive()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            // The operation name must match the server's operation name exactly. The true flag
            // asks for a reply, which the boolean result needs.
            org.omg.CORBA.portable.OutputStream _output = _request("isUserMgmtActive",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            // The server raised a user exception. This stub decodes none, so the exception
            // surfaces as a MARSHAL whose message is the exception's repository ID. Keeping the
            // exception's stream in _input lets the finally block release it.
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            // The ORB asked for the request to be sent again, so the method calls itself and
            // builds a new request from the start; each further remarshal adds one more nested
            // call.
            return isUserMgmtActive();
        }
        finally {
            // Hands the reply stream back to the ORB; _input is still null if no reply stream was
            // obtained.
            this._releaseReply(_input);
        }
    }

    /**
     * Sends a full configuration, encoded by UserManagementConfigCorbaHelper, as the only
     * argument, and reads a boolean answer.
     */
    @Override
    public boolean isUserMgmtActiveTest(UserManagementConfigCorba config)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("isUserMgmtActiveTest",true);
            UserManagementConfigCorbaHelper.write(_output,config);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            // A retry passes the same config object, which is therefore encoded again from its
            // current field values.
            return isUserMgmtActiveTest(config);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Writes the name and then the password as two wide strings, in parameter order, and decodes
     * the reply as one user struct with AuthorizationUserCorbaHelper. The server has to read the
     * two strings in the same order.
     */
    @Override
    public AuthorizationUserCorba authorizeUser(String name, String unencryptedPassword)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("authorizeUser",true);
            _output.write_wstring(name);
            _output.write_wstring(unencryptedPassword);
            _input = this._invoke(_output);
            AuthorizationUserCorba _result = AuthorizationUserCorbaHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return authorizeUser(name, unencryptedPassword);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends a credentials struct followed by a configuration struct. The order of these two helper
     * writes is the argument order the server reads, and the reply is decoded as a single user
     * struct.
     */
    @Override
    public AuthorizationUserCorba authorizeUserTest(UserCredentialsCorba credentials, UserManagementConfigCorba config)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("authorizeUserTest",true);
            UserCredentialsCorbaHelper.write(_output,credentials);
            UserManagementConfigCorbaHelper.write(_output,config);
            _input = this._invoke(_output);
            AuthorizationUserCorba _result = AuthorizationUserCorbaHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return authorizeUserTest(credentials, config);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Takes no arguments and decodes the reply with AuthorizationProtocolCorbaArrayHelper into a
     * Java array of protocol structs.
     */
    @Override
    public AuthorizationProtocolCorba[] getAvailableProtocols()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getAvailableProtocols",true);
            _input = this._invoke(_output);
            AuthorizationProtocolCorba[] _result = AuthorizationProtocolCorbaArrayHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getAvailableProtocols();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Takes no arguments; the reply is one LDAP config struct, decoded by its helper.
     */
    @Override
    public LdapServerConfigCorba getLdapServerConfig()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getLdapServerConfig",true);
            _input = this._invoke(_output);
            LdapServerConfigCorba _result = LdapServerConfigCorbaHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getLdapServerConfig();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Writes the config struct as the only argument. Nothing is read from the reply, but _invoke's
     * stream is still kept in _input so that the finally block releases it.
     */
    @Override
    public void setLdapServerConfig(LdapServerConfigCorba serverConfig)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setLdapServerConfig",true);
            LdapServerConfigCorbaHelper.write(_output,serverConfig);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            // A remarshal sends the same config again; this void operation returns nothing on
            // either path.
            setLdapServerConfig(serverConfig);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Mirror of getLdapServerConfig for the RADIUS settings: no arguments, and one RADIUS config
     * struct read from the reply.
     */
    @Override
    public RadiusServerConfigCorba getRadiusServerConfig()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getRadiusServerConfig",true);
            _input = this._invoke(_output);
            RadiusServerConfigCorba _result = RadiusServerConfigCorbaHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getRadiusServerConfig();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends one RADIUS config struct and reads nothing back; only a failure or a user exception
     * (as MARSHAL) reaches the caller.
     */
    @Override
    public void setRadiusServerConfig(RadiusServerConfigCorba serverConfig)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setRadiusServerConfig",true);
            RadiusServerConfigCorbaHelper.write(_output,serverConfig);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setRadiusServerConfig(serverConfig);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Reads the whole policy list at once, as a sequence decoded by
     * AuthorizationPolicyCorbaArrayHelper.
     */
    @Override
    public AuthorizationPolicyCorba[] getPolicies()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getPolicies",true);
            _input = this._invoke(_output);
            AuthorizationPolicyCorba[] _result = AuthorizationPolicyCorbaArrayHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getPolicies();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Reads the role list as a sequence through AuthorizationRoleCorbaArrayHelper, in the same way
     * getPolicies reads policies.
     */
    @Override
    public AuthorizationRoleCorba[] getRoles()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getRoles",true);
            _input = this._invoke(_output);
            AuthorizationRoleCorba[] _result = AuthorizationRoleCorbaArrayHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getRoles();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Reads the user list as a sequence through AuthorizationUserCorbaArrayHelper.
     */
    @Override
    public AuthorizationUserCorba[] getUsers()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getUsers",true);
            _input = this._invoke(_output);
            AuthorizationUserCorba[] _result = AuthorizationUserCorbaArrayHelper.read(_input);
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getUsers();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the full policy array as one sequence argument; unlike setPolicy, the whole list goes
     * in a single request.
     */
    @Override
    public void setPolicies(AuthorizationPolicyCorba[] policyArray)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setPolicies",true);
            AuthorizationPolicyCorbaArrayHelper.write(_output,policyArray);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setPolicies(policyArray);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the full role array as one sequence written by AuthorizationRoleCorbaArrayHelper.
     */
    @Override
    public void setRoles(AuthorizationRoleCorba[] roleArray)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setRoles",true);
            AuthorizationRoleCorbaArrayHelper.write(_output,roleArray);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setRoles(roleArray);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the full user array as one sequence written by AuthorizationUserCorbaArrayHelper.
     */
    @Override
    public void setUsers(AuthorizationUserCorba[] userArray)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setUsers",true);
            AuthorizationUserCorbaArrayHelper.write(_output,userArray);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setUsers(userArray);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends a single policy struct through the element helper and not the array helper, so the
     * server receives one struct and not a sequence.
     */
    @Override
    public void setPolicy(AuthorizationPolicyCorba policy)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setPolicy",true);
            AuthorizationPolicyCorbaHelper.write(_output,policy);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setPolicy(policy);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends a single role struct as the only argument; no reply data is read.
     */
    @Override
    public void setRole(AuthorizationRoleCorba role)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setRole",true);
            AuthorizationRoleCorbaHelper.write(_output,role);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setRole(role);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends a single user struct as the only argument; no reply data is read.
     */
    @Override
    public void setUser(AuthorizationUserCorba user)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setUser",true);
            AuthorizationUserCorbaHelper.write(_output,user);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setUser(user);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Removal also sends the complete policy struct, encoded by the same helper as setPolicy, not
     * a separate key.
     */
    @Override
    public void removePolicy(AuthorizationPolicyCorba policy)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("removePolicy",true);
            AuthorizationPolicyCorbaHelper.write(_output,policy);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            removePolicy(policy);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the complete role struct for removal, encoded the same way as in setRole.
     */
    @Override
    public void removeRole(AuthorizationRoleCorba role)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("removeRole",true);
            AuthorizationRoleCorbaHelper.write(_output,role);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            removeRole(role);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the complete user struct for removal, encoded the same way as in setUser.
     */
    @Override
    public void removeUser(AuthorizationUserCorba user)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("removeUser",true);
            AuthorizationUserCorbaHelper.write(_output,user);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            removeUser(user);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Takes no arguments and reads one boolean flag from the reply.
     */
    public boolean getUseCachedCredentials()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getUseCachedCredentials",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getUseCachedCredentials();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * The flag is the only argument and is written with write_boolean; a remarshal sends the same
     * value again.
     */
    public void setUseCachedCredentials(boolean enable)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setUseCachedCredentials",true);
            _output.write_boolean(enable);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setUseCachedCredentials(enable);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Takes no arguments and reads one boolean flag from the reply, in the same way as
     * getUseCachedCredentials.
     */
    public boolean getTryNextPolicyOnReject()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getTryNextPolicyOnReject",true);
            _input = this._invoke(_output);
            boolean _result = _input.read_boolean();
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getTryNextPolicyOnReject();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Sends the flag as a single boolean argument and reads nothing back.
     */
    public void setTryNextPolicyOnReject(boolean enable)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setTryNextPolicyOnReject",true);
            _output.write_boolean(enable);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setTryNextPolicyOnReject(enable);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * write_long writes an IDL long, which maps to Java's 32-bit int, so every int value passes
     * unchanged. getLoadedVersion reads it back with read_long.
     */
    public void setLoadedVersion(int loadedVersion)
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("setLoadedVersion",true);
            _output.write_long(loadedVersion);
            _input = this._invoke(_output);
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            setLoadedVersion(loadedVersion);
        }
        finally {
            this._releaseReply(_input);
        }
    }

    /**
     * Reads one IDL long from the reply into a Java int.
     */
    public int getLoadedVersion()
    {
        org.omg.CORBA.portable.InputStream _input = null;
        try {
            org.omg.CORBA.portable.OutputStream _output = _request("getLoadedVersion",true);
            _input = this._invoke(_output);
            int _result = _input.read_long();
            return _result;
        }
        catch(org.omg.CORBA.portable.ApplicationException _exception) {
            _input = _exception.getInputStream();
            String _exception_id = _exception.getId();
            throw new org.omg.CORBA.MARSHAL(_exception_id);
        }
        catch(org.omg.CORBA.portable.RemarshalException _exception) {
            return getLoadedVersion();
        }
        finally {
            this._releaseReply(_input);
        }
    }

    // Type-specific CORBA::Object operations
    private static String[] __ids = {
        "IDL:com/renvaza/ihivision/userauthorization/corba/idlsource/AuthorizationManagerCorba:1.0"};

    /**
     * Returns a copy of the repository ID list, so that callers cannot change the shared static
     * array.
     */
    @Override
    public String[] _ids()
    { return (String[])__ids.clone(); }

    /**
     * Restores the stub during Java deserialization. It reads the stringified reference that
     * writeObject wrote, resolves it with a temporary ORB, and adopts the resolved object's
     * delegate so that later calls reach that remote object. The temporary ORB is destroyed in the
     * finally block, whether or not resolution succeeded.
     */
    private void readObject(java.io.ObjectInputStream stream) throws java.io.IOException
    {
        String str = stream.readUTF();
        String[] args = null;
        java.util.Properties props = null;
        // Null arguments and properties give an ORB with default settings.
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
        try {
            org.omg.CORBA.Object obj = orb.string_to_object(str);
            // The cast requires string_to_object to return an ObjectImpl; any other kind of object
            // would throw ClassCastException here.
            org.omg.CORBA.portable.Delegate delegate = ((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate();
            _set_delegate(delegate);
        } finally {
            orb.destroy() ;
        }
    }

    /**
     * Serializes the stub as its stringified object reference, made with a temporary ORB. The
     * single writeUTF call must pair with the single readUTF call in readObject.
     */
    private void writeObject(java.io.ObjectOutputStream stream) throws java.io.IOException
    {
        String[] args = null;
        java.util.Properties props = null;
        org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init(args,props);
        try {
            String str = orb.object_to_string(this);
            stream.writeUTF(str);
        } finally {
            orb.destroy() ;
        }
    }
}
