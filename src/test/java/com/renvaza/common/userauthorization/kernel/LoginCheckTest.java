/*
 * Checks AuthorizationManager logins: a configuration saved to a file and loaded into a second
 * manager, logins with right and wrong passwords, unknown or empty names, the rights roles give,
 * when user management counts as active, cached credentials for RADIUS users, and passing a
 * rejected login on to the next policy. Each test builds roles, users and policies, then calls
 * authorizeUser and checks the returned user or its null-user state.
 */
package com.renvaza.common.userauthorization.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.UserCredentials;
import com.renvaza.common.userauthorization.persistence.AuthorizationManagerPersister;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPermissions;
import com.renvaza.ihivision.userauthorization.model.HiVisionAuthorizationPersisterFactory;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel's login check: the user management as the kernel stores and loads it, then logins
 * with right and wrong passwords, and the rights that the user's roles give.
 */
class LoginCheckTest {

    /**
     * Each manager gets an empty lambda, so no test shares a manager.
     */
    private static AuthorizationManager manager() {
        return new AuthorizationManager(() -> { });
    }

    @Test
    void storedLocalUserLogsInWithRightPasswordOnlyAndGetsTheRightsOfItsRoles(@TempDir Path dir) throws Exception {
        AuthorizationManager configured = manager();
        AuthorizationRole operator = new AuthorizationRole("r1", "operator");
        operator.addPermission(HiVisionAuthorizationPermissions.Login);
        AuthorizationRole admin = new AuthorizationRole("r2", "admin");
        admin.addPermission(HiVisionAuthorizationPermissions.UserMgmt);
        configured.setRoles(List.of(operator, admin));
        AuthorizationUser alice = new AuthorizationUser(new UserCredentials("alice", "secret1"));
        alice.addRoleId("r1");
        AuthorizationUser root = new AuthorizationUser(new UserCredentials("root", "topsecret"));
        root.addRoleId("r2");
        configured.setUsers(List.of(alice, root));
        // One LOCAL policy at priority 0; the whole setup is saved and then loaded into a fresh
        // manager, so the assertions check what the file keeps.
        configured.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 0));
        File file = dir.resolve("usermanagement.properties").toFile();
        AuthorizationManagerPersister.saveConfiguration(file, configured, new HiVisionAuthorizationPersisterFactory());

        // the kernel's authorization service loads the stored configuration at its start
        AuthorizationManager kernel = manager();
        AuthorizationManagerPersister.loadConfiguration(file, kernel, new HiVisionAuthorizationPersisterFactory());
        assertTrue(kernel.isUserMgmtActive());

        AuthorizationUser user = kernel.authorizeUser(new UserCredentials("alice", "secret1"));
        assertEquals("alice", user.getUserName());
        assertTrue(user.isAuthorized(HiVisionAuthorizationPermissions.Login));
        // The Login role gives no EditMode, since the implication runs from UserMgmt down only.
        assertFalse(user.isAuthorized(HiVisionAuthorizationPermissions.EditMode));

        AuthorizationUser admin2 = kernel.authorizeUser(new UserCredentials("root", "topsecret"));
        // UserMgmt implies EditMode, which implies Login
        assertTrue(admin2.isAuthorized(HiVisionAuthorizationPermissions.UserMgmt));
        assertTrue(admin2.isAuthorized(HiVisionAuthorizationPermissions.Login));
        assertFalse(admin2.isAuthorized(HiVisionAuthorizationPermissions.WebAccess));

        // A wrong password, an unknown name and empty credentials each give the null user, which
        // holds no rights.
        AuthorizationUser wrong = kernel.authorizeUser(new UserCredentials("alice", "secret2"));
        assertTrue(wrong.isNullUser());
        assertFalse(wrong.isAuthorized(HiVisionAuthorizationPermissions.Login));
        assertTrue(kernel.authorizeUser(new UserCredentials("mallory", "secret1")).isNullUser());
        assertTrue(kernel.authorizeUser(new UserCredentials("", "")).isNullUser());
    }

    @Test
    void userManagementIsActiveOnlyWithARoleAPolicyAtPriorityZeroAndALocalUserForLocalLogins() {
        AuthorizationManager m = manager();
        assertFalse(m.isUserMgmtActive());
        AuthorizationRole role = new AuthorizationRole("r1", "operator");
        role.addPermission(HiVisionAuthorizationPermissions.Login);
        m.setRole(role);
        m.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 0));
        // A role and a policy are not enough; a user with a role must also exist.
        assertFalse(m.isUserMgmtActive());
        AuthorizationUser bob = new AuthorizationUser(new UserCredentials("bob", "pw"));
        bob.addRoleId("r1");
        m.setUser(bob);
        assertTrue(m.isUserMgmtActive());

        // priorities must run 0, 1, 2 ...; a policy after a gap is never asked
        m.setPolicies(List.of(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 1)));
        assertFalse(m.isUserMgmtActive());
        assertTrue(m.authorizeUser(new UserCredentials("bob", "pw")).isNullUser());
    }

    @Test
    void cachedRemoteUserLogsInWithItsStoredPasswordWhileTheServerCannotBeAsked() {
        AuthorizationManager m = manager();
        AuthorizationRole role = new AuthorizationRole("r1", "operator");
        role.addPermission(HiVisionAuthorizationPermissions.Login);
        m.setRole(role);
        // a RADIUS user that an earlier login cached; the RADIUS server has no host now
        AuthorizationUser carol = new AuthorizationUser(new UserCredentials("carol", "pw"), AuthorizationProtocols.RADIUS);
        carol.addRoleId("r1");
        m.setUser(carol);
        m.setPolicy(new AuthorizationPolicy(AuthorizationProtocols.RADIUS, 0));

        // With cached credentials in use, the stored password decides: the right one logs in and a
        // wrong one gives the null user.
        assertTrue(m.authorizeUser(new UserCredentials("carol", "pw")).isAuthorized(HiVisionAuthorizationPermissions.Login));
        assertTrue(m.authorizeUser(new UserCredentials("carol", "bad")).isNullUser());

        // Once the cache is turned off, the right password fails too, since the server cannot be
        // asked.
        m.setUseCachedCredentials(false);
        assertTrue(m.authorizeUser(new UserCredentials("carol", "pw")).isNullUser());
    }

    @Test
    void aRejectedLoginTriesTheNextPolicyOnlyIfThatIsSet() {
        AuthorizationManager m = manager();
        AuthorizationRole role = new AuthorizationRole("r1", "operator");
        role.addPermission(HiVisionAuthorizationPermissions.Login);
        m.setRole(role);
        AuthorizationUser dave = new AuthorizationUser(new UserCredentials("dave", "pw"), AuthorizationProtocols.RADIUS);
        dave.addRoleId("r1");
        m.setUser(dave);
        // LOCAL rejects dave (a RADIUS user), then RADIUS can't be asked and the cache decides
        m.setPolicies(List.of(new AuthorizationPolicy(AuthorizationProtocols.LOCAL, 0),
                new AuthorizationPolicy(AuthorizationProtocols.RADIUS, 1)));
        assertEquals("dave", m.authorizeUser(new UserCredentials("dave", "pw")).getUserName());

        // With trying the next policy turned off, the LOCAL rejection ends the login and RADIUS is
        // never tried.
        m.setTryNextPolicyOnReject(false);
        assertTrue(m.authorizeUser(new UserCredentials("dave", "pw")).isNullUser());
    }
}
