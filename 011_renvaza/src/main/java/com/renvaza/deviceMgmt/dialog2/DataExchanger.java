package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.deviceMgmt.basedialog.AbstractContainer;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Brings a file, such as a certificate, to the device. A local file (a file URI) is uploaded over
 * the device's web server into the given storage; a file on a server is fetched by the device
 * itself through a file management action.
 */
class DataExchanger {

    /**
     * @param input where the file is
     * @param container the container the transfer is started from
     * @param agent the device
     * @param reload whether the dialog is loaded again afterwards
     * @param text the location as the user typed it, for messages
     * @param fileType the kind of file
     * @param storage where an uploaded file is stored
     * @param profile the configuration profile, empty for none
     * @param source source data of the file management action
     * @param destination destination data of the file management action
     */
    void processURI(final URI input, final AbstractContainer container, final AgentModel agent, final boolean reload,
            final String text, final Platform5URLBuilder.FileType fileType, final StorageType storage, final String profile,
            final OctetString source, final OctetString destination, final HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE type,
            final HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE item, final HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE sourceType,
            final HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE destinationType) {
        if (!"file".equals(input.getScheme())) {
            new FileManagementTask(container, source, destination,
                    FileManagementTask.createEntry(type, item, sourceType, destinationType)).execute();
            return;
        }
        final DataPanel dataPanel = container.getDataPanel();
        dataPanel.runInBackground(new DataPanel.AbstractBackgroundRunner<Void>(dataPanel) {
            @Override
            public Void doInBackground() throws Exception {
                final URL url = Platform5URLBuilder.buildPlatform5UploadURL(
                        agent.getTransportAddress().getTransportAddress().getHostAddress(), Platform5URLBuilder.getPort(),
                        fileType, storage == StorageType.NVM ? Platform5URLBuilder.Location.NMV : Platform5URLBuilder.Location.ENVM,
                        profile);
                final URLConnection connection = HTTPSUtilities.openConnection(url, agent.getSnmpConfig().getOriginalUserName(),
                        agent.getSnmpConfig().getAuthenticationPassword());
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(Files.readAllBytes(Paths.get(input)));
                }
                if (connection instanceof HttpURLConnection
                        && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(text + ": " + ((HttpURLConnection) connection).getResponseMessage());
                }
                return null;
            }

            @Override
            public void done(final Void result) {
                if (reload) {
                    dataPanel.load();
                }
            }
        });
    }
}
