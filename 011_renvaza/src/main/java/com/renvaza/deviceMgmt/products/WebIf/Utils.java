package com.renvaza.deviceMgmt.products.WebIf;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.snmp.LoginException;
import com.renvaza.network.snmp.SnmpConfigurationEntry;
import com.renvaza.network.snmp.StreamPacketConnection;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Transfers of the web interface that go past the dialogs.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Changes the password of the logged in user of the central access management, over the
     * agent's connection to the device's web server.
     *
     * @return a message for the user if the device refused the change, null if it was changed
     */
    public static String writeNewCAMUserPassword(final AgentModel agent, final OctetString oldPassword,
            final OctetString newPassword) {
        try {
            ((StreamPacketConnection) agent.getConnection()).changePwd(agent.getTransportAddress(),
                    agent.getSnmpConfig().getOriginalUserName(), oldPassword.toDisplayString(), newPassword.toDisplayString());
            return null;
        } catch (LoginException e) {
            return e.getLocalizedMessage();
        }
    }

    /**
     * Reads a configuration of the device from its web server.
     *
     * @param location the running or the default configuration
     */
    public static InputStream downloadConfig(final SnmpConfigurationEntry entry, final Platform5URLBuilder.Location location)
            throws IOException {
        return new ByteArrayInputStream(HTTPSUtilities.downloadFile(
                Platform5URLBuilder.buildPlatform5DownloadURL(entry.getTarget().getHostAddress(), Platform5URLBuilder.getPort(),
                        Platform5URLBuilder.FileType.CONFIG, location, null),
                entry.getUsername(), entry.getAuthenticationPassword()));
    }
}
