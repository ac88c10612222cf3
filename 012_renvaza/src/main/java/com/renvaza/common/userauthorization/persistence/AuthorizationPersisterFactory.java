/*
 * Turns the objects of the user management into DOM elements and back, one persister per kind:
 * roles, protocols with their server configuration, login policies and users. Callers pick a
 * persister with getPersisterForObject when writing and with getPersisterForClass when reading.
 * Each toXml only creates an element in the given document, and each fromXml returns null for a
 * node of another tag. Reading a role asks the subclass for each permission by name, and reading
 * an LDAP or RADIUS protocol node also installs that server configuration in the given manager.
 */
package com.renvaza.common.userauthorization.persistence;

import com.renvaza.common.userauthorization.kernel.IAuthorizationManager;
import com.renvaza.common.userauthorization.model.AuthorizationRole;
import com.renvaza.common.userauthorization.model.AuthorizationUser;
import com.renvaza.common.userauthorization.model.IAuthorizationPermission;
import com.renvaza.common.userauthorization.policies.AuthorizationPolicy;
import com.renvaza.common.userauthorization.policies.IAuthorizationPolicy;
import com.renvaza.common.userauthorization.protocols.AuthorizationProtocols;
import com.renvaza.common.userauthorization.protocols.ldap.AuthorizationLDAP;
import com.renvaza.common.userauthorization.protocols.ldap.LdapRoleConfig;
import com.renvaza.common.userauthorization.protocols.ldap.LdapServerConfig;
import com.renvaza.common.userauthorization.protocols.radius.AuthorizationRADIUS;
import com.renvaza.common.userauthorization.protocols.radius.RadiusRoleConfig;
import com.renvaza.common.userauthorization.protocols.radius.RadiusServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Gives the persister that writes an object of the user management as an XML element and reads
 * it back. A product names its permissions through {@link #getPermission(String)}.
 */
public abstract class AuthorizationPersisterFactory
{
    /**
     * Writes one kind of object as an element and reads it back.
     */
    public interface Persister<T>
    {
        /**
         * Builds the element with doc.createElement but appends it nowhere; the implementations
         * below return it detached, so the caller decides its parent and position.
         */
        Node toXml(Document doc, T object, AuthorizationPersisterFactory factory);

        /**
         * @return the object the node stands for, null if the node is no element of this kind; a
         *         protocol's node sets the protocol's server in the manager
         */
        T fromXml(AuthorizationPersisterFactory factory, IAuthorizationManager manager, Node node);
    }

    /**
     * Tag names written by toXml and matched exactly by fromXml; changing one means stored files
     * with the old tag are no longer read, since element and children skip it.
     */
    private static final String TAG_ROLE = "role";
    private static final String TAG_PERMISSION = "permission";
    private static final String TAG_PROTOCOL = "protocol";
    private static final String TAG_ROLE_CONFIG = "role-config";
    private static final String TAG_POLICY = "policy";
    private static final String TAG_USER = "user";
    private static final String TAG_USER_ROLE = "user-role";

    /** @return the product's permission of that name */
    public abstract IAuthorizationPermission getPermission(String permissionName);

    /**
     * Checks the runtime type in this order and returns the matching persister cast to the
     * caller's type; any IAuthorizationPolicy implementation gets the policy persister. A null
     * object matches no instanceof test and throws IllegalArgumentException with the message "No
     * persister for null", as does any other type.
     */
    @SuppressWarnings("unchecked")
    public <T> Persister<T> getPersisterForObject(T object)
    {
        if (object instanceof AuthorizationRole)
        {
            return (Persister<T>) rolePersister;
        }
        if (object instanceof AuthorizationProtocols)
        {
            return (Persister<T>) protocolPersister;
        }
        if (object instanceof IAuthorizationPolicy)
        {
            return (Persister<T>) policyPersister;
        }
        if (object instanceof AuthorizationUser)
        {
            return (Persister<T>) userPersister;
        }
        throw new IllegalArgumentException("No persister for " + object);
    }

    /**
     * Compares with == rather than instanceof, so only these four exact classes match: asking with
     * IAuthorizationPolicy.class or with a subclass of AuthorizationUser throws
     * IllegalArgumentException, and policies are read through AuthorizationPolicy.class.
     */
    @SuppressWarnings("unchecked")
    public <T> Persister<T> getPersisterForClass(Class<T> clazz)
    {
        if (clazz == AuthorizationRole.class)
        {
            return (Persister<T>) rolePersister;
        }
        if (clazz == AuthorizationProtocols.class)
        {
            return (Persister<T>) protocolPersister;
        }
        if (clazz == AuthorizationPolicy.class)
        {
            return (Persister<T>) policyPersister;
        }
        if (clazz == AuthorizationUser.class)
        {
            return (Persister<T>) userPersister;
        }
        throw new IllegalArgumentException("No persister for " + clazz);
    }

    /**
     * Gives the node as an Element only when it is an element with exactly this tag; text, comment
     * and other-tag nodes give null, which is how each fromXml recognises a node that is not its
     * kind.
     */
    private static Element element(Node node, String tag)
    {
        return (node instanceof Element && ((Element) node).getTagName().equals(tag)) ? (Element) node : null;
    }

    /**
     * Collects only direct children with the tag, in document order; whitespace text nodes and
     * deeper descendants are skipped, so a permission nested one level further down would not be
     * read.
     */
    private static List<Element> children(Element parent, String tag)
    {
        List<Element> result = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Element child = element(nodes.item(i), tag);
            if (child != null)
            {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * In DOM an absent attribute comes back from getAttribute as an empty string, so a missing or
     * non-numeric value throws NumberFormatException and aborts reading that node.
     */
    private static int intAttribute(Element e, String name)
    {
        return Integer.parseInt(e.getAttribute(name));
    }

    /**
     * Writes a role as a role element with id and name attributes and one permission child per
     * permission; reading creates the role from id and name, then adds the permissions one by one.
     */
    private final Persister<AuthorizationRole> rolePersister = new Persister<AuthorizationRole>()
    {
        @Override
        public Node toXml(Document doc, AuthorizationRole role, AuthorizationPersisterFactory factory)
        {
            Element e = doc.createElement(TAG_ROLE);
            e.setAttribute("id", role.getRoleId());
            e.setAttribute("name", role.getRoleName());
            // Permissions are stored by enum constant name rather than ordinal, so adding or
            // reordering constants in the product's permission enum leaves stored roles meaning
            // the same.
            for (IAuthorizationPermission permission : role.getPermissions())
            {
                Element p = doc.createElement(TAG_PERMISSION);
                p.setAttribute("name", permission.name());
                e.appendChild(p);
            }
            return e;
        }

        @Override
        public AuthorizationRole fromXml(AuthorizationPersisterFactory factory, IAuthorizationManager manager, Node node)
        {
            Element e = element(node, TAG_ROLE);
            if (e == null)
            {
                return null;
            }
            AuthorizationRole role = new AuthorizationRole(e.getAttribute("id"), e.getAttribute("name"));
            for (Element p : children(e, TAG_PERMISSION))
            {
                // The subclass maps the stored name back to the product's permission object.
                role.addPermission(factory.getPermission(p.getAttribute("name")));
            }
            return role;
        }
    };

    /** Writes the server of LDAP and RADIUS with its groups of the roles; LOCAL has none. */
    private final Persister<AuthorizationProtocols> protocolPersister = new Persister<AuthorizationProtocols>()
    {
        @Override
        public Node toXml(Document doc, AuthorizationProtocols protocol, AuthorizationPersisterFactory factory)
        {
            // The enum name is the one attribute every protocol gets, and fromXml passes it to
            // valueOf.
            Element e = doc.createElement(TAG_PROTOCOL);
            e.setAttribute("name", protocol.name());
            // the manager's own configuration is written, with its roles provider
            if (protocol == AuthorizationProtocols.LDAP)
            {
                // Requires the LDAP constant's service to have been set to an AuthorizationLDAP; a
                // backend of another type fails with ClassCastException and an unset one with
                // NullPointerException.
                LdapServerConfig c = ((AuthorizationLDAP) protocol.getService()).getServerConfig();
                e.setAttribute("domain-name", c.getDomainName());
                e.setAttribute("host", c.getHost());
                // Numbers and the flag are written as decimal text; fromXml reads the port with
                // Integer.parseInt and secure with Boolean.parseBoolean, which turns any text
                // other than true (ignoring case) into false.
                e.setAttribute("port", String.valueOf(c.getPortNumber()));
                e.setAttribute("secure", String.valueOf(c.isSecure()));
                e.setAttribute("login-user-pattern", c.getLoginUserPattern());
                e.setAttribute("user-search-attr", c.getUserSearchAttr());
                e.setAttribute("user-search-pattern", c.getUserSearchPattern());
                e.setAttribute("group-member-attr", c.getGroupMemberAttr());
                e.setAttribute("rdn-domain-component", c.getRdnDomainComponent());
                e.setAttribute("rdn-organizational-unit", c.getRdnOrganizationalUnit());
                // Each role-config child carries a role id and its two LDAP naming values, and is
                // read back into one LdapRoleConfig.
                for (LdapRoleConfig r : c.getRolesConfigs())
                {
                    Element re = doc.createElement(TAG_ROLE_CONFIG);
                    re.setAttribute("role-id", r.getRoleId());
                    re.setAttribute("rdn-common-name", r.getRdnCommonName());
                    re.setAttribute("distinguished-name", r.getDistinguishedName());
                    e.appendChild(re);
                }
            }
            else if (protocol == AuthorizationProtocols.RADIUS)
            {
                // Same precondition as LDAP: the RADIUS constant's service must be an
                // AuthorizationRADIUS. The vendor and type ids written below are the ones
                // AuthorizationRADIUS.readGroups matches in a server's answer.
                RadiusServerConfig c = ((AuthorizationRADIUS) protocol.getService()).getServerConfig();
                e.setAttribute("host", c.getHost());
                e.setAttribute("secret", c.getSharedSecret());
                e.setAttribute("acc-port", String.valueOf(c.getAccPortNumber()));
                e.setAttribute("auth-port", String.valueOf(c.getAuthPortNumber()));
                e.setAttribute("vendor-id", String.valueOf(c.getGroupMemberAttrVendorId()));
                e.setAttribute("type-id", String.valueOf(c.getGroupMemberAttrTypeId()));
                // Each role-config maps a role id to the group value that a RADIUS answer must
                // contain for that role to be granted.
                for (RadiusRoleConfig r : c.getRolesConfigs())
                {
                    Element re = doc.createElement(TAG_ROLE_CONFIG);
                    re.setAttribute("role-id", r.getRoleId());
                    re.setAttribute("vendor-attribute", r.getVendorAttribute());
                    e.appendChild(re);
                }
            }
            return e;
        }

        @Override
        public AuthorizationProtocols fromXml(AuthorizationPersisterFactory factory, IAuthorizationManager manager, Node node)
        {
            Element e = element(node, TAG_PROTOCOL);
            if (e == null)
            {
                return null;
            }
            // valueOf throws IllegalArgumentException for a name that is no constant, including an
            // absent attribute.
            AuthorizationProtocols protocol = AuthorizationProtocols.valueOf(e.getAttribute("name"));
            if (protocol == AuthorizationProtocols.LDAP)
            {
                // The attributes are read in the order toXml writes them; a missing port throws
                // NumberFormatException from intAttribute, while missing text attributes come
                // through as empty strings.
                LdapServerConfig c = new LdapServerConfig(e.getAttribute("domain-name"), e.getAttribute("host"),
                        intAttribute(e, "port"), Boolean.parseBoolean(e.getAttribute("secure")),
                        e.getAttribute("login-user-pattern"), e.getAttribute("user-search-attr"),
                        e.getAttribute("user-search-pattern"), e.getAttribute("group-member-attr"),
                        e.getAttribute("rdn-domain-component"), e.getAttribute("rdn-organizational-unit"));
                for (Element re : children(e, TAG_ROLE_CONFIG))
                {
                    c.setRoleConfig(new LdapRoleConfig(re.getAttribute("role-id"), re.getAttribute("rdn-common-name"),
                            re.getAttribute("distinguished-name")));
                }
                // Side effect: the manager's LDAP configuration is replaced by the one just read,
                // while only the enum constant is returned.
                manager.setLdapServerConfig(c);
            }
            else if (protocol == AuthorizationProtocols.RADIUS)
            {
                RadiusServerConfig c = new RadiusServerConfig(e.getAttribute("host"), e.getAttribute("secret"),
                        intAttribute(e, "acc-port"), intAttribute(e, "auth-port"), intAttribute(e, "vendor-id"),
                        intAttribute(e, "type-id"));
                for (Element re : children(e, TAG_ROLE_CONFIG))
                {
                    c.setRoleConfig(new RadiusRoleConfig(re.getAttribute("role-id"), re.getAttribute("vendor-attribute")));
                }
                // RADIUS likewise replaces the manager's configuration; a LOCAL node leaves the
                // manager untouched.
                manager.setRadiusServerConfig(c);
            }
            return protocol;
        }
    };

    /**
     * Writes a policy as a policy element with protocol and priority attributes; toXml takes any
     * IAuthorizationPolicy, but fromXml always builds an AuthorizationPolicy.
     */
    private final Persister<IAuthorizationPolicy> policyPersister = new Persister<IAuthorizationPolicy>()
    {
        @Override
        public Node toXml(Document doc, IAuthorizationPolicy policy, AuthorizationPersisterFactory factory)
        {
            Element e = doc.createElement(TAG_POLICY);
            e.setAttribute("protocol", policy.getProtocol().name());
            e.setAttribute("priority", String.valueOf(policy.getPriority()));
            return e;
        }

        @Override
        public AuthorizationPolicy fromXml(AuthorizationPersisterFactory factory, IAuthorizationManager manager, Node node)
        {
            Element e = element(node, TAG_POLICY);
            if (e == null)
            {
                return null;
            }
            // For example, a policy element with protocol LDAP and priority 0 reads back as LDAP
            // at priority 0; a non-numeric priority throws NumberFormatException.
            return new AuthorizationPolicy(AuthorizationProtocols.valueOf(e.getAttribute("protocol")),
                    intAttribute(e, "priority"));
        }
    };

    /**
     * Writes a user with id, name, password digest and protocol, plus one user-role child per role
     * id; the element holds only the digest, never a plain password.
     */
    private final Persister<AuthorizationUser> userPersister = new Persister<AuthorizationUser>()
    {
        @Override
        public Node toXml(Document doc, AuthorizationUser user, AuthorizationPersisterFactory factory)
        {
            Element e = doc.createElement(TAG_USER);
            e.setAttribute("id", user.getUserId());
            e.setAttribute("name", user.getUserName());
            // The digest goes out as decimal text via String.valueOf and comes back through
            // Integer.parseInt, so reading succeeds only for a value written in int form.
            e.setAttribute("password-digest", String.valueOf(user.getPasswordDigest()));
            e.setAttribute("protocol", user.getProtocol().name());
            for (String roleId : user.getRolesIds())
            {
                Element r = doc.createElement(TAG_USER_ROLE);
                r.setAttribute("id", roleId);
                e.appendChild(r);
            }
            return e;
        }

        @Override
        public AuthorizationUser fromXml(AuthorizationPersisterFactory factory, IAuthorizationManager manager, Node node)
        {
            Element e = element(node, TAG_USER);
            if (e == null)
            {
                return null;
            }
            // Role ids are kept in document order and stay ids; backends compare them with
            // AuthorizationRole.getRoleId when granting roles.
            List<String> rolesIds = new ArrayList<String>();
            for (Element r : children(e, TAG_USER_ROLE))
            {
                rolesIds.add(r.getAttribute("id"));
            }
            return new AuthorizationUser(e.getAttribute("id"), e.getAttribute("name"),
                    intAttribute(e, "password-digest"), AuthorizationProtocols.valueOf(e.getAttribute("protocol")),
                    rolesIds);
        }
    };
}
