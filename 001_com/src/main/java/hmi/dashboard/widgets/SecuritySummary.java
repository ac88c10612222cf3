/*
 * Summarises security state in two stacked areas: a count of vulnerable devices on top and, below
 * it, the rogue-device and configuration-signature-change counts with warning icons. initGui
 * builds this layout and must run before processDashboardData, which uses the fields it creates.
 * On each update, the vulnerable-device count and the two text counts are shown with a trend
 * against the previous data set. The unconfigured-signature count and the detection flag only
 * toggle the hint icons. The container's inner background follows the worst status in the data
 * set.
 */
package hmi.dashboard.widgets;

import hmi.dashboard.core.DashboardWidgetComponent;
import hmi.dashboard.core.widget.ObjectSummaryField;
import hmi.dashboard.core.widget.RoundedCornerPanel;
import hmi.dashboard.core.widget.TextFieldDeclaration;
import hmi.dashboard.core.widget.TextFieldInfo;
import hmi.dashboard.model.DashboardDataKey;
import hmi.dashboard.model.DashboardDataSet;
import hmi.dashboard.model.DashboardDataSetKeyValue;
import hmi.dashboard.model.DashboardStatus;
import hmi.dashboard.model.DashboardValue;

import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class SecuritySummary extends DashboardWidgetComponent {

    private ObjectSummaryField issuesField;

    /**
     * These are declarations only; the matching TextFieldInfo rows are created in initGui.
     */
    private final TextFieldDeclaration rogueDeviceField = new TextFieldDeclaration(DashboardDataKey.ROGUE_DEVICE_COUNT, "ROGUE_DEVICES", "", true, null);
    private final TextFieldDeclaration confSigChangeField = new TextFieldDeclaration(DashboardDataKey.CONF_SIGNATURE_CHANGE_COUNT, "CONF_SIGNATURE_CHANGES", "", true, null);
    private TextFieldInfo rogueDeviceInfo;
    private TextFieldInfo confSigChangeInfo;
    private RoundedCornerPanel textFieldPanel;

    public SecuritySummary() {
        super("${SECURITY_SUMMARY}", true);
    }

    @Override
    protected void initGui() {
        // The issue field takes its colors from this widget's status helpers, so its look follows
        // the status passed with each count.
        issuesField = new ObjectSummaryField(getLanguageTranslator().getTranslation("${VULNERABLE_DEVICES}"), "ISSUES_FIELD") {
            @Override
            protected ColorInfo getColorInfo(DashboardStatus status) {
                return new ColorInfo(getStatusForeground(status), getStatusBackground(status), getStatusBorder());
            }
        };
        JPanel outerPanel = getContainer();
        // Two rows in one column, 5 pixels apart: the issue field on top, the text-field panel
        // below.
        outerPanel.setLayout(new GridLayout(2, 1, 0, 5));
        outerPanel.add(issuesField);
        outerPanel.setOpaque(false);

        textFieldPanel = new RoundedCornerPanel();
        textFieldPanel.setLayout(new GridBagLayout());
        outerPanel.add(textFieldPanel);
        rogueDeviceInfo = new TextFieldInfo(rogueDeviceField, getLanguageTranslator(), "");
        // Rows 0 and 1 of the grid-bag panel, with rogue devices above signature changes.
        rogueDeviceInfo.addToPanel(textFieldPanel, 0);
        confSigChangeInfo = new TextFieldInfo(confSigChangeField, getLanguageTranslator(), "");
        confSigChangeInfo.addToPanel(textFieldPanel, 1);
        textFieldPanel.setOpaque(false);

        // A failed image read is only printed; the tooltips and opacity below are set either way.
        try {
            BufferedImage img = ImageIO.read(this.getClass().getClassLoader().getResourceAsStream("hmi/dashboard/data/icons/warning.png"));
            Image iconImg = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
            confSigChangeInfo.hintIcon.setIcon(new ImageIcon(iconImg));
            rogueDeviceInfo.hintIcon.setIcon(new ImageIcon(iconImg));

        } catch (IOException e) {
            e.printStackTrace();
        }

        confSigChangeInfo.hintIcon.setToolTipText(getLanguageTranslator().getTranslation("${CONF_SIG_CONFIGURATION_ISSUE}"));
        confSigChangeInfo.hintIcon.setOpaque(false);

        rogueDeviceInfo.hintIcon.setToolTipText(getLanguageTranslator().getTranslation("${ROGUE_DEVICE_DETECTION_CONFIGURATION_ISSUE}"));
        rogueDeviceInfo.hintIcon.setOpaque(false);
        
        getContainer().setDrawFrame(false);
    }

    @Override
    public void processDashboardData(DashboardDataSet dataSet) {
        DashboardStatus status = dataSet.getWorstResponseStatus();

        // Panel colors are reapplied on every update to follow the current default and container
        // backgrounds.
        textFieldPanel.setInnerBackground(getDefaultBackground());
        textFieldPanel.setBackground(getContainer().getBackground());
        DashboardDataSetKeyValue dataSetMap = (DashboardDataSetKeyValue) dataSet;
        DashboardDataSetKeyValue previousDataSetMap = (DashboardDataSetKeyValue) getPreviousDataSet();
        for (DashboardDataKey key : dataSetMap.getResponseDataKeys()) {
            DashboardValue value = dataSetMap.getResponseValue(key);
            // The value from the previous data set feeds the trend comparisons below.
            DashboardValue previousValue = DashboardDataSetKeyValue.getPreviousValue(key, previousDataSetMap, value);

            // Keys without a type are skipped.
            if (null != key.type) {
                switch (key.type) {
                case SecurityIssuesDeviceCount:
                    issuesField.setCount((Integer) value.value, value.compareTo(previousValue), value.status);
                    break;
                case ConfSigUnconfiguredCount:
                    int unconfigured = (Integer) value.value;
                    // Any unconfigured signature shows the signature-change warning: a count of 2
                    // shows it, 0 hides it.
                    confSigChangeInfo.hintIcon.setVisible(unconfigured > 0);
                    break;
                case RogueDeviceDetectionActive:
                    boolean rogueDeviceDetectionActive = (Boolean) value.value;
                    // The rogue-device icon shows when detection is off, that is, when the flag is
                    // false.
                    rogueDeviceInfo.hintIcon.setVisible(!rogueDeviceDetectionActive);
                    break;
                default:
                    // Non-String values are shown through String.valueOf, while String values are
                    // treated as translation keys.
                    String val = String.valueOf(value.value);
                    if (value.value instanceof String) {
                        val = getLanguageTranslator().getTranslation(val);
                    }

                    TextFieldInfo fieldInfo = null;
                    switch (key.type) {
                    case ConfSigChangeCount:
                        fieldInfo = confSigChangeInfo;
                        break;
                    case RogueDeviceCount:
                        fieldInfo = rogueDeviceInfo;
                        break;
                    default:
                        // A response key type other than the five handled here throws, so any
                        // newly requested key needs its own case.
                        throw new IllegalArgumentException("Field not handled: " + key.type);
                    }

                    fieldInfo.textField.setText(val);
                    fieldInfo.textField.setBorder(createTextFieldStatusBorder(value.status));
                    // compareTo against the previous value gives the trend, which getTrendString
                    // turns into the label text.
                    int trend = value.compareTo(previousValue);
                    String trendString = getTrendString(trend);
                    fieldInfo.trendLabel.setText(trendString);
                    break;
                }
            }

        }

        // Set after the loop, from the worst status among all responses.
        getContainer().setInnerBackground(getStatusBackground(status));
    }

    @Override
    public DashboardDataSet getRequest() {
        DashboardDataSet request = new DashboardDataSetKeyValue();
        request.addRequestKey(DashboardDataKey.SECURITY_ISSUES_DEVICE_COUNT);
        request.addRequestKey(DashboardDataKey.ROGUE_DEVICE_COUNT);
        request.addRequestKey(DashboardDataKey.CONF_SIGNATURE_CHANGE_COUNT);
        request.addRequestKey(DashboardDataKey.CONF_SIGNATURE_UNCONFIGURED_COUNT);
        request.addRequestKey(DashboardDataKey.ROGUE_DEVICE_DETECTION_ACTIVE);
        return request;

    }

    @Override
    protected boolean isConfigured() {
        return true;
    }

}
