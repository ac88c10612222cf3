/*
 * Builds an AuthorizationManager whose policy selects LDAP and points it at the local OpenLDAP
 * server, then logs frank in. The server checks the password, and the group in frank's entry is
 * mapped to role r1. The test then checks that the remote user is cached, that a later refused
 * password empties that cache, and that an unknown name gets the null user.
 */
package com.renvaza.common.userauthorization.protocols.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.userauthorization.kernel.AuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A login through an LDAP server: the OpenLDAP server that .ci/run starts on 127.0.0.1:13389
 * (dc=example,dc=com) knows frank/pw, whose entry names the group
 * cn=operators,ou=groups,dc=example,dc=com in its seeAlso attribute.
 */
class LdapLoginTest {

    @Test
    void theServerChecksThePasswordAndTheGroupOfTheUsersEntryGivesTheRole() {
        // The constructor takes a no-argument action, and an empty one is enough for this test.
        AuthorizationManager manager = new AuthorizationManager(() -> { });
        AuthorizationRole operator = new AuthorizationRole("r1", "operator");
        operator.addPermission(HiVisionAuthorizationPermissions.EditMode);
        AuthorizationRole admin = new AuthorizationRole("r2", "admin");
        // No role config names r2, so frank never gets admin and its UserMgmt permission, which
        // the assertion below relies on.
        admin.addPermission(HiVisionAuthorizationPermissions.UserMgmt);
        manager.setRoles(List.of(operator, admin));
        // $USER in the DN pattern is the place for the login name, which gives
        // uid=frank,ou=people,dc=example,dc=com for this login.
        LdapServerConfig config = new LdapServerConfig("example.com", "127.0.0.1", 13389, false,
                "uid=$USER,ou=people,dc=example,dc=com", "uid", "", "seeAlso", "", "");
        // The group DN in frank's entry is cn=operators,ou=groups,dc=example,dc=com, so
        // $RDN_DOMAIN_COMPONENT has to become dc=example,dc=com, the components of the domain
        // example.com, for the role to be found.
        config.setRoleConfig(new LdapRoleConfig("r1", "cn=operators", "cn=operators,ou=groups,$RDN_DOMAIN_COMPONENT"));
        manager.setLdapServerConfig(config);
        manager.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.LDAP, 0));

        AuthorizationUser frank = manager.authorizeUser(new UserCredentials("frank", "pw"));
        assertEquals("frank", frank.getUserName());
        // The operator role was given only EditMode, yet Login is expected to be true after a
        // successful login.
        assertTrue(frank.isAuthorized(HiVisionAuthorizationPermissions.Login));
        assertFalse(frank.isAuthorized(HiVisionAuthorizationPermissions.UserMgmt));
        // The successful remote login leaves exactly one user in the manager's user list.
        assertEquals(1, manager.getUsers().size());

        // a password the server rejects is refused, and the cached copy of the user is dropped
        assertTrue(manager.authorizeUser(new UserCredentials("frank", "wrong")).isNullUser());
        assertTrue(manager.getUsers().isEmpty());
        // The server knows no such user, so the login is refused like a wrong password.
        assertTrue(manager.authorizeUser(new UserCredentials("nobody", "pw")).isNullUser());
    }
}
