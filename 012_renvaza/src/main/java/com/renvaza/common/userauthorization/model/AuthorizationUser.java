package com.renvaza.common.userauthorization.model;

import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * A user: the protocol that checks its password, a digest of the password for local checks and
 * the ids of its roles, which its roles provider resolves.
 */
public class AuthorizationUser
{
    private final String userId;
    private String userName;
    private int passwordDigest;
    private AuthorizationProtocols protocol;
    private final List<String> rolesIds = new ArrayList<String>();
    private IAuthRolesProvider rolesProvider;
    private final boolean nullUser;

    /** A user checked by the protocol, with the password of the credentials and no roles yet. */
    public AuthorizationUser(UserCredentials credentials, AuthorizationProtocols protocol)
    {
        this(UUID.randomUUID().toString(), credentials.getName(), digest(credentials.getPassword()), protocol,
                new ArrayList<String>());
    }

    /** A new local user with an id of its own, no name, no password and no roles yet. */
    public AuthorizationUser()
    {
        this(UUID.randomUUID().toString(), "", 0, AuthorizationProtocols.LOCAL, new ArrayList<String>());
    }

    /** A local user with the name and password of the credentials and no roles yet. */
    public AuthorizationUser(UserCredentials credentials)
    {
        this(credentials, AuthorizationProtocols.LOCAL);
    }

    public AuthorizationUser(String userId, String userName, int passwordDigest, AuthorizationProtocols protocol,
            Collection<String> rolesIds)
    {
        this(userId, userName, passwordDigest, protocol, rolesIds, false);
    }

    /** A copy of the given user, with its own list of role ids. */
    public AuthorizationUser(AuthorizationUser user)
    {
        this(user.userId, user.userName, user.passwordDigest, user.protocol, user.rolesIds, user.nullUser);
        rolesProvider = user.rolesProvider;
    }

    private AuthorizationUser(String userId, String userName, int passwordDigest, AuthorizationProtocols protocol,
            Collection<String> rolesIds, boolean nullUser)
    {
        this.userId = userId;
        this.userName = userName;
        this.passwordDigest = passwordDigest;
        this.protocol = protocol;
        this.rolesIds.addAll(rolesIds);
        this.nullUser = nullUser;
    }

    /** @return the user of a failed login: no name, no roles, no permission */
    public static AuthorizationUser createNullUser()
    {
        return new AuthorizationUser("", "", 0, AuthorizationProtocols.LOCAL, new ArrayList<String>(), true);
    }

    public boolean isNullUser()
    {
        return nullUser;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public int getPasswordDigest()
    {
        return passwordDigest;
    }

    public AuthorizationProtocols getProtocol()
    {
        return protocol;
    }

    public void setProtocol(AuthorizationProtocols protocol)
    {
        this.protocol = protocol;
    }

    public List<String> getRolesIds()
    {
        return rolesIds;
    }

    public void addRoleId(String roleId)
    {
        if (!rolesIds.contains(roleId))
        {
            rolesIds.add(roleId);
        }
    }

    public void setRolesIds(Collection<String> rolesIds)
    {
        this.rolesIds.clear();
        this.rolesIds.addAll(rolesIds);
    }

    public void setRolesProvider(IAuthRolesProvider rolesProvider)
    {
        this.rolesProvider = rolesProvider;
    }

    /** @return whether the password is the user's password */
    public boolean authenticate(String password)
    {
        return !nullUser && password != null && digest(password) == passwordDigest;
    }

    public void setPassword(String password)
    {
        passwordDigest = digest(password);
    }

    /**
     * @return whether one of the user's roles grants the permission; false without a roles
     *         provider
     */
    public boolean isAuthorized(IAuthorizationPermission permission)
    {
        if (nullUser || rolesProvider == null)
        {
            return false;
        }
        for (AuthorizationRole role : rolesProvider.getRoles())
        {
            if (rolesIds.contains(role.getRoleId()) && role.hasPermission(permission))
            {
                return true;
            }
        }
        return false;
    }

    /** @return the first four bytes of the password's SHA-256 hash */
    private static int digest(String password)
    {
        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            return ((hash[0] & 0xff) << 24) | ((hash[1] & 0xff) << 16) | ((hash[2] & 0xff) << 8) | (hash[3] & 0xff);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
