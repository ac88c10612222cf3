package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.StreamPacketConnection;
import com.renvaza.network.snmp.snmpOverHTTP.ConnectionInfo;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Logs the web interface in to its device. The document base names the device and how to reach
 * it: over SNMP over HTTP(S) (http:// or https:// of the device's web server), where the device
 * checks user and password (and role) and may ask for a new password; or directly over SNMP
 * (snmpv1://, snmpv2c://, snmpv3:// with the URL's parameters, see SNMPAgent), where the user and
 * password are the SNMPv3 user's and the device checks them with every request. The agent of the
 * last login is kept for the program.
 */
class LoginController {

    private static AgentModel agent;

    private LoginController() {
    }

    /** The agent of an earlier login, or null. */
    static AgentModel getAgent() {
        return agent;
    }

    /**
     * Logs in and returns the device's agent. Over HTTP a refused login fails with
     * ACCESS_FORBIDDEN, and a device that asks for a new password fails with
     * PASSWORD_CHANGE_REQUESTED, carrying the agent.
     */
    static AgentModel isAccessGranted(Component parent, URL documentBase, String user, String password, String role)
            throws LoginException, UnknownHostException {
        AgentModel model = new AgentModel(withCredentials(documentBase, user, password));
        if (isHttp(documentBase)) {
            model.setConnectionListener((reason, e) -> agent = null);
            ConnectionInfo info = role == null ? model.login()
                    : connection(model).loginWithRole(model.getTransportAddress(), user, password, role);
            if (info.passwordChangeNeeded()) {
                throw new LoginException(LoginException.Type.PASSWORD_CHANGE_REQUESTED, model);
            }
            if (!info.isAccessAllowed()) {
                throw new LoginException(LoginException.Type.ACCESS_FORBIDDEN);
            }
        } else {
            model.getSnmpConfig().setUsername(user);
            model.getSnmpConfig().setAuthenticationPassword(password);
        }
        agent = model;
        return model;
    }

    /** The roles the device offers the user (centralized login, over HTTP only). */
    static List<String> requestRoles(Component parent, URL documentBase, String user, String password)
            throws LoginException, UnknownHostException {
        AgentModel model = new AgentModel(documentBase);
        model.setConnectionListener((reason, e) -> { });
        ConnectionInfo info = connection(model).requestUserRoles(model.getTransportAddress(), user, password);
        if (!info.isAccessAllowed()) {
            throw new LoginException(LoginException.Type.ACCESS_FORBIDDEN);
        }
        return info.getRoles();
    }

    /** Changes the user's password on the device (over HTTP only). */
    static void changePwd(URL documentBase, String user, String oldPassword, String newPassword)
            throws LoginException, UnknownHostException {
        AgentModel model = new AgentModel(documentBase);
        model.setConnectionListener((reason, e) -> { });
        ConnectionInfo info = connection(model).changePwd(model.getTransportAddress(), user, oldPassword, newPassword);
        if (!info.isPasswordChangeSuccessful()) {
            throw new LoginException(LoginException.Type.PASSWORD_CHANGE_REFUSED);
        }
    }

    private static boolean isHttp(URL url) {
        return url.getProtocol().startsWith("http");
    }

    private static StreamPacketConnection connection(AgentModel model) throws LoginException {
        if (!(model.getConnection() instanceof StreamPacketConnection)) {
            throw new LoginException(LoginException.Type.CONNECT);
        }
        return (StreamPacketConnection) model.getConnection();
    }

    /** The URL with user and password as its query, as the agent of an HTTP URL reads them. */
    private static URL withCredentials(URL url, String user, String password) {
        if (!isHttp(url)) {
            return url;
        }
        try {
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath() + "?username="
                    + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        } catch (MalformedURLException | UnsupportedEncodingException e) {
            throw new IllegalArgumentException(url.toString(), e);
        }
    }
}
