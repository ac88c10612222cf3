package com.renvaza.network.snmp.snmpOverHTTP;

import com.renvaza.network.mib.constants.SNMP_FRAMEWORK_MIB.SnmpSecurityLevel;
import com.renvaza.network.snmp.snmpOverHTTP.connection.LoginParser;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Access;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Device;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Login;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.ObjectFactory;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Role;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Roles;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Security;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Type;
import com.renvaza.network.snmp.snmpOverHTTP.connection.generated.Username;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.xml.sax.SAXException;

/**
 * A snmp connection parameters holder.
 */
public class ConnectionInfo {

    /** Body element name. */
    private static final String BODY_TAGNAME = "BODY";
    /** {@link SnmpSecurityLevel} from the access element. */
    private SnmpSecurityLevel secLevel;
    /** The role identifier of the session object. */
    private Integer role;
    /* The roles of the session object. */
    private final List<String> roles = new ArrayList<String>();
    /** The name of the session user. */
    private String username;
    /** Whether the authorization was not denied. */
    private boolean accessAllowed = true;
    /** Whether the password change is necessary. */
    private boolean passwordChange = false;
    /** Whether the password change was successful. */
    private boolean passwordChangeSuccessful = false;

    /**
     * Constructor.
     * @param username The name of the session user.
     * @param role The role identifier of the session object.
     * @param secLevel {@link SnmpSecurityLevel} from the access element.
     */
    public ConnectionInfo(String username, Integer role, SnmpSecurityLevel secLevel) {
        this.username = username;
        this.role = role;
        this.secLevel = secLevel;
    }

    /**
     * Constructor.
     * @param content The content of the corresponding object.
     * @throws SAXException if an error occurs during content will be parse.
     * @throws IOException if an {@link IOException} occurred.
     */
    public ConnectionInfo(String content) throws SAXException, IOException {
        Logger.getLogger("SNMP-CONNECTION").log(Level.FINE, "Content: {0}", content);
        Logger.getLogger("SNMP-CONNECTION").log(Level.FINE, "Content: {0}", content);
        // The BODY wrapper is stripped first so the parser only ever sees the inner login
        // document.
        parse(getContentInsideBodyTag(content));
    }

    /**
     * Get the content inside the body tag.
     * @param content The content, possibly wrapped in a body tag.
     * @return Returns the body content, or the whole content if there is no body tag.
     */
    private String getContentInsideBodyTag(String content) {
        String result = content;
        if (content.indexOf(getOpenTag(BODY_TAGNAME)) != -1) {
            // Takes the text between the first "<BODY>" and the first "</BODY>"; e.g.
            // "<BODY>x</BODY>" gives start 0 + 6 = 6 and end 7, so "x". The match is exact and
            // case-sensitive. Once an opening tag is found, a closing tag must follow it, or
            // substring throws.
            result = content.substring(content.indexOf(getOpenTag(BODY_TAGNAME)) + getOpenTag(BODY_TAGNAME).length(), content.indexOf(getCloseTag(BODY_TAGNAME)));
        }
        return result;
    }

    /**
     * Get a specific open tag-type of the corresponding content.
     * @param name The name of the tag.
     * @return Returns the tag name with the symbol '<' and '>'.
     */
    private static String getOpenTag(String name) {
        return "<" + name + ">";
    }

    /**
     * Get a specific close tag-type of the corresponding object.
     * @param name The name of the tag.
     * @return Returns the tag name with the characters '</' and '>'.
     */
    private static String getCloseTag(String name) {
        return "</" + name + ">";
    }

    /**
     * Builds the login XML sent to the device from username and secLevel. Any failure, including a
     * null secLevel, is rethrown as a RuntimeException.
     */
    public String buildConnectInfo() {
        try {
            ObjectFactory factory = new ObjectFactory();
            Login login = factory.createLogin();
            Device device = factory.createDevice();
            Type type = factory.createType();
            type.setValue(HOST);
            device.setType(type);
            login.setDevice(device);

            Access access = factory.createAccess();
            Username uname = factory.createUsername();
            uname.setValue(username);
            access.setUsername(uname);
            Security security = factory.createSecurity();
            security.setValue(secLevel.getValue());
            access.setSecurity(security);
            login.setAccess(access);

            // marshal
            Marshaller marshaller = JAXBContext.newInstance(Login.class).createMarshaller();

            StringWriter stringWriter = new StringWriter();
            marshaller.marshal(login, stringWriter);
            return stringWriter.toString();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Same document as buildConnectInfo, plus a roles element that always holds the single role
     * "Administrator".
     */
    public String buildConnectInfoRequest() {
        try {
            ObjectFactory factory = new ObjectFactory();
            Login login = factory.createLogin();
            Device device = factory.createDevice();
            Type type = factory.createType();
            type.setValue(HOST);
            device.setType(type);
            login.setDevice(device);

            Access access = factory.createAccess();
            Username uname = factory.createUsername();
            uname.setValue(username);
            access.setUsername(uname);
            Security security = factory.createSecurity();
            security.setValue(secLevel.getValue());
            access.setSecurity(security);
            login.setAccess(access);

            Roles roles = factory.createRoles();
            Role role = factory.createRole();
            role.setValue("Administrator");
            roles.getRole().add(role);
            access.setRoles(roles);

            // marshal
            Marshaller marshaller = JAXBContext.newInstance(Login.class).createMarshaller();

            StringWriter stringWriter = new StringWriter();
            marshaller.marshal(login, stringWriter);
            return stringWriter.toString();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

    /**
     * Parse the specific SNMP event content to get the name and role of the session object.
     * @param content the events SNMP content.
     * @throws IOException if an {@link IOException} occurred.
     * @throws SAXException if an error occurs during parsing the content.
     */
    private void parse(String content) throws IOException, SAXException {
        Login login;
        try {
            // getBytes uses the platform default charset, so non-ASCII names depend on the running
            // JVM.
            login = LoginParser.parse(new ByteArrayInputStream(content.getBytes()));

            Access access = login.getAccess();

            if (access != null) {
                // Access counts as allowed unless a denied element is present, whatever it
                // contains.
                accessAllowed = access.getDenied() == null;
                username = access.getUsername() != null ? access.getUsername().getValue() : null;
                // With no security element, secLevel stays null, and both build methods then fail
                // on it.
                secLevel = access.getSecurity() != null ? SnmpSecurityLevel.fromValue(access.getSecurity().getValue()) : null;
                if (access.getRoles() != null) {
                    for (Role r : access.getRoles().getRole()) {
                        // Roles are appended, not replaced; parse runs only once, from the
                        // constructor, so the list starts empty.
                        roles.add(r.getValue());
                    }
                }
                // The role element must hold a decimal integer; any other text raises
                // NumberFormatException, which is handled below.
                role = access.getRole() != null ? Integer.valueOf(Integer.parseInt(access.getRole().getValue())) : null;
                if (access.isPasswordChange() != null) {
                    passwordChange = access.isPasswordChange();
                }
            } else {
                // A reply with no access element is read as a password-change reply. Its pwdChange
                // element must be present, and success means only that a success element exists.
                passwordChangeSuccessful = login.getPwdChange().getSuccess() != null;
            }
        } catch (JAXBException | NumberFormatException exception) {
            // JAXB failures are mapped back to the declared exceptions by their cause. An
            // IOException cause is rethrown as an IOException, a SAXException cause is wrapped as
            // a SAXException, and anything else, including a bad role number, becomes a
            // RuntimeException.
            if (exception.getCause() instanceof IOException) {
                throw new IOException(exception.getCause());
            }
            if (exception.getCause() instanceof SAXException) {
                throw new SAXException(exception);
            }
            throw new RuntimeException(exception);
        }
    }

    /**
     * Get the name of the session user.
     * @return Returns a user name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Get the role identifier of the session object.
     * @return Returns a role id.
     */
    public Integer getRole() {
        return role;
    }

    /**
     * @return The roles of the session object.
     */
    public List<String> getRoles() {
        // Returns the internal list itself, so changes made by the caller change this object.
        return roles;
    }

    /**
     * Get the {@link SnmpSecurityLevel} of the current session object.
     * @return Returns the {@link SnmpSecurityLevel}.
     */
    public SnmpSecurityLevel getSecLevel() {
        return secLevel;
    }

    /**
     * Whether the access is allowed.
     * @return Returns whether the access is allowed.
     */
    public boolean isAccessAllowed() {
        return accessAllowed;
    }

    /**
     * Whether the password change is necessary.
     * @return Returns whether it is necessary.
     */
    public boolean passwordChangeNeeded() {
        return passwordChange;
    }

    /**
     * Whether the password change was successful.
     * @return Returns the information whether the password change was successful.
     */
    public boolean isPasswordChangeSuccessful() {
        return passwordChangeSuccessful;
    }

    /**
     * Hashes only username, role and secLevel, matching equals; a null field adds 0 at its step.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 13 * hash + (this.username != null ? this.username.hashCode() : 0);
        hash = 13 * hash + (this.role != null ? this.role.hashCode() : 0);
        return 13 * hash + (this.secLevel != null ? this.secLevel.hashCode() : 0);
    }

    @Override
    public boolean equals(Object obj) {
        // Roles and the access and password flags take no part in equality.
        if (!(obj instanceof ConnectionInfo)) {
            return false;
        }
        ConnectionInfo other = (ConnectionInfo) obj;
        return Objects.equals(this.username, other.username) && Objects.equals(this.role, other.role) && Objects.equals(this.secLevel, other.secLevel);
    }

    /**
     * Sent as the device type in every login document built here.
     */
    private static final String HOST = "testDevice";
}
