/*
 * Shows the running firmware's file name and release numbers from one fixed row of the software
 * version table and, when the flag asks for it, adds an update row. The constructor chooses the
 * row and its four columns; the base record container does the loading. The update button turns
 * the typed text into a URI, either a local file or a server URL, and passes it to DataExchanger
 * together with the firmware copy action, which does the transfer. Text that is neither an
 * absolute path nor a valid URI stops at an error dialog.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.components.optionPane.OptionPane;
import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.basedialog.FrameLayoutManager;
import com.renvaza.deviceMgmt.basedialog.GridBagConstraintsExt;
import com.renvaza.deviceMgmt.basedialog.RecordContainer;
import com.renvaza.deviceMgmt.dialog2.configuration.StorageType;
import com.renvaza.deviceMgmt.httpDataExchange.Platform5URLBuilder;
import com.renvaza.network.mib.constants.HM2_DEVMGMT_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The head of the software dialog: the running firmware (its file name and version, from the
 * software version row of location RAM, type firmware, index 1). With the firmware update
 * feature a URL field and an update button follow: a file on a server is fetched by the device,
 * a local file is uploaded to it.
 */
public class SoftwarePanel extends RecordContainer {

    public SoftwarePanel(boolean withUpdate) {
        // The frame holds elements 0 to 3, which are the file name and the major, minor and bugfix
        // release numbers, in the order setAttributeName lists them below.
        super(new FrameLayoutManager(new FrameLayoutManager.Frame(Dialog2Utilities.getString("dialog.software.frame.version.title"),
                new GridBagConstraintsExt(new Point(0, 0), GridBagConstraintsExt.Fill.horizontal),
                Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3))));
        setTableName("hm2DevMgmtSwVersEntry");
        // The row index has three parts: the RAM location, the firmware file type and index 1.
        setInstance(new Oid(new Oid[] { new Oid(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_LOCATION.RAM.intValue()),
                new Oid(HM2_DEVMGMT_MIB.HM2_DEV_MGMT_SW_FILE_TYPE.FIRMWARE.intValue()), new Oid(1) }));
        setAttributeName(Dialog2Utilities.createElement("hm2DevMgmtSwFileName"),
                Dialog2Utilities.createElement("hm2DevMgmtSwMajorRelNum"),
                Dialog2Utilities.createElement("hm2DevMgmtSwMinorRelNum"),
                Dialog2Utilities.createElement("hm2DevMgmtSwBugfixRelNum"));
        // The update panel goes in row 1, under the version frame in row 0.
        if (withUpdate) {
            getLayoutManager().add(createUpdatePanel(), new GridBagConstraintsExt(new Point(0, 1),
                    GridBagConstraintsExt.Fill.horizontal));
        }
    }

    private JPanel createUpdatePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        final JTextField url = new JTextField(40);
        JButton update = new JButton(Dialog2Utilities.getString("dialog.software.button.update.text"));
        update.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                URI input;
                try {
                    URI u = new File(url.getText()).isAbsolute() ? null : new URI(url.getText());
                    // A text with no scheme, such as fw.bin, is taken as a file relative to the
                    // working directory; File.toURI makes it absolute.
                    input = u == null || u.getScheme() == null ? new File(url.getText()).toURI() : u;
                } catch (URISyntaxException ex) {
                    // Relative text that is no valid URI ends here, for example "my fw.bin" with
                    // its space. The message type 0 is JOptionPane.ERROR_MESSAGE.
                    OptionPane.showMessageDialog(url, Dialog2Utilities.getFormattedString("global.string.wrongURL",
                            new Object[] { url.getText() }), Dialog2Utilities.getString("global.string.error"), 0);
                    return;
                }
                // Both the raw text and its URI are passed on. The URI's text is the source name
                // and the destination name is empty, for a copy of the firmware item from server
                // to system with NVM as the storage type.
                new DataExchanger().processURI(input, SoftwarePanel.this, getAgent(), true, url.getText(),
                        Platform5URLBuilder.FileType.FIRMWARE, StorageType.NVM, "", OctetString.valueOf(input.toString()),
                        OctetString.EMPTY, HM2_FILEMGMT_MIB.HM2_FM_ACTION_TYPE.COPY, HM2_FILEMGMT_MIB.HM2_FM_ACTION_ITEM_TYPE.FIRMWARE,
                        HM2_FILEMGMT_MIB.HM2_FM_ACTION_SOURCE_TYPE.SERVER, HM2_FILEMGMT_MIB.HM2_FM_ACTION_DESTINATION_TYPE.SYSTEM);
            }
        });
        // The field comes before the button in the left-aligned row.
        panel.add(url);
        panel.add(update);
        return panel;
    }
}
