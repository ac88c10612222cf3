package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.http.HTTPSUtilities;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/**
 * Saves the device's support information (its switch dump), downloaded from the device's web
 * server, as a file in the chosen directory; the file is named after the device's address.
 * Runs in the background of the dialog and names the saved file when done.
 */
public class SwitchDumpPanel extends DataPanel.AbstractBackgroundRunner<File> {

    private final DataPanel dataPanel;

    private final String directory;

    public SwitchDumpPanel(DataPanel dataPanel, String directory) {
        super(dataPanel);
        this.dataPanel = dataPanel;
        this.directory = directory;
    }

    @Override
    public File doInBackground() throws Exception {
        AgentModel agent = dataPanel.getAgent();
        String address = agent.getTransportAddress().getTransportAddress().getHostAddress();
        URL url = Platform5URLBuilder.buildPlatform5DownloadURL(address, Platform5URLBuilder.getPort(),
                Platform5URLBuilder.FileType.SUPPORT_INFO);
        byte[] data = HTTPSUtilities.downloadFile(url, agent.getSnmpConfig().getOriginalUserName(),
                agent.getSnmpConfig().getAuthenticationPassword());
        File file = new File(directory, address + "_" + Platform5URLBuilder.FileType.SUPPORT_INFO.getDescription());
        Files.write(file.toPath(), data);
        return file;
    }

    @Override
    public void done(File file) {
        OptionPane.showMessageDialog(dataPanel, Dialog2Utilities.getFormattedString("dialog.report.message.saved",
                new Object[] { file.getAbsolutePath() }));
    }

    @Override
    public String getStartInfo() {
        return Dialog2Utilities.getString("dialog.report.button");
    }
}
