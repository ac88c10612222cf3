/*
 * Builds a Swing preferences panel that shows and edits the service parameters the kernel reports
 * for the web server, the proxy service, the OPC service and the kernel subdomain interface. The
 * constructor lays out the widgets, fetches the ServiceParameterInfo array, binds each widget to
 * its ServiceParameter object in componentInfo and then fills the widgets in showValues, and that
 * order must hold. While the user edits, check-box handlers enable, lock or park dependent fields.
 * messageOK copies widget values into the shared parameter objects through setParameterValue and
 * collects the changed ones. It rolls them all back on any error; otherwise it sends each to
 * KernelControl, moves the GUI to a new kernel address after a proxy port change and calls
 * requestKernelRestart when a sent parameter needs a restart.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.HostPortSplitter;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.IndHiVisionConstants;
import com.renvaza.ihivision.components.IHVPanel;
import com.renvaza.ihivision.gui.IndHiVisionApplication;
import com.renvaza.ihivision.gui.component.IHVOptionPane;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Panel for service param preference.
 */
public class DialogPrefsServicesAccess extends IHVPanel {

    /**
     * Supplies the parameter descriptions once at construction and receives accepted changes from
     * messageOK through setServiceParameter.
     */
    private final KernelControl kernelControl;
    /**
     * all parameters, that were edited and changed
     */
    private final List<ServiceParameter> modifiedParameters = new ArraySet<>();
    /**
     * Holds the value each parameter had just before setParameterValue overwrote it, and only the
     * rollback in messageOK reads it. An entry is replaced on the next change of the same
     * parameter and is never removed.
     */
    private final Map<ServiceParameter, String> previousValues = new HashMap<>();
    /**
     * Holds the isDefined flag saved alongside previousValues, so that a rollback restores both
     * parts of the parameter value.
     */
    private final Map<ServiceParameter, Boolean> previousDefined = new HashMap<>();
    /**
     * Maps each input widget to the ServiceParameter object from infos that it edits.
     * initComponentInfo fills it once, and showValues, the handlers and messageOK read it. The
     * values are the very objects held in infos, and getServiceName depends on that identity.
     */
    private final Map<JComponent, ServiceParameter> componentInfo = new HashMap<>();
    /**
     * Holds the original foreground colour of each caption that setFieldError painted red in the
     * current messageOK pass, so that clearErrorFields can restore it at the start of the next
     * pass.
     */
    private final Map<JComponent, Color> componentsForeground = new HashMap<>();
    /**
     * Holds the parameter descriptions grouped by service, fetched once in the constructor; both
     * the widget binding and the service-name lookup walk this array.
     */
    private final ServiceParameterInfo[] infos;
    /**
     * Keeps the typed HTTP port while the field shows its default value, and puts it back when the
     * use-default box is cleared; showValues seeds it with the current value.
     */
    private String tempValueHttpPort = null;
    /**
     * Keeps the proxy port in the same way as tempValueHttpPort keeps the HTTP port.
     */
    private String tempValueProxyPort = null;
    /**
     * Keeps the password while the subdomain interface is off, because sensitiveSubdomainInterface
     * empties the password field then and writes this value back when the interface is switched on
     * again.
     */
    private String tempValueSubdomainPassword = null;
    /**
     * Holds the tag-write box state saved when the OPC service is switched off. It stays null
     * until the first switch-off, so switching on before that leaves the box as it is.
     */
    private Boolean tempValueOpcGlobalWrite = null;
    /**
     * Keeps the OPC UA HTTP port under the same rules as tempValueHttpPort, but showValues seeds
     * it only when the parameter value is not empty.
     */
    private String tempValueOpcUaHttpPort = null;
    /**
     * Keeps the OPC UA HTTPS port in the same way, seeded only when its parameter value is not
     * empty.
     */
    private String tempValueOpcUaHttpsPort = null;
    // <editor-fold defaultstate="collapsed" desc=" components">
    private BeanPasswordField beanPasswordSubdomainInterfacePassword;
    /**
     * Separators are section headings for the web server, proxy and OPC groups and are bound to no
     * parameter.
     */
    private BeanSeparator beanSeparatorOpcService;
    private BeanSeparator beanSeparatorProxyService;
    private BeanSeparator beanSeparatorWebService;
    /**
     * checkAllowRemote may tick this box, after asking the user, when the web server or the
     * subdomain interface is switched on.
     */
    private JCheckBox checkBoxAllowRemote;
    /**
     * Mask toggle for the subdomain password, initialised from UserPrefs in the constructor and
     * applied through sensitivePassword.
     */
    private JCheckBox checkBoxHidePassword;
    private JCheckBox checkBoxHttpEnabled;
    private JCheckBox checkBoxOpcEnabled;
    private JCheckBox checkBoxOpcTagValueWriteEnabled;
    private JCheckBox checkBoxOpcUaHttpPortUseDefault;
    private JCheckBox checkBoxOpcUaHttpsPortUseDefault;
    private JCheckBox checkBoxSubdomainInterfaceEnabled;
    private JCheckBox checkboxHttpPortUseDefault;
    private JCheckBox checkboxProxyPortUseDefault;
    /**
     * The protocol selector lists only http and https, and messageOK sends the selected item as
     * the parameter value.
     */
    private JComboBox jComboBoxHttpProto;
    private JLabel jLabelHttpEnabled;
    private JLabel jLabelHttpPort;
    private JLabel jLabelHttpProto;
    /**
     * Restart hints sit in column 4 and start disabled so that they render dimmed; showValues
     * shows each one only when its parameter is both restartRequired and changeable.
     */
    private JLabel jLabelRestartAllowRemote;
    private JLabel jLabelRestartHttpEnabled;
    private JLabel jLabelRestartHttpPort;
    private JLabel jLabelRestartHttpProto;
    private JLabel jLabelRestartOpcEnabled;
    private JLabel jLabelRestartProxyPort;
    private JLabel jLabelRestartSubdomainInterfacePassword;
    private JTextField jTextFieldHttpPort;
    private JTextField jTextFieldProxyPort;
    private JLabel labelAllowRemote;
    private JLabel labelBlanks;
    private JLabel labelFill;
    /**
     * These two hints carry the same restart text as the others but belong to the OPC UA HTTP and
     * HTTPS port rows.
     */
    private JLabel labelHintOpcClient1;
    private JLabel labelHintOpcClient2;
    private JLabel labelOpcEnabled;
    private JLabel labelOpcServerType;
    /**
     * Read-only line bound to the OpcSecureCorba parameter: showValues replaces its text and
     * sensitiveOpcService dims it, but messageOK never writes that parameter.
     */
    private JLabel labelOpcServiceType;
    private JLabel labelOpcTagValueWriteEnabled;
    private JLabel labelOpcUaHttpPort;
    private JLabel labelOpcUaHttpsPort;
    private JLabel labelProxyPort;
    private JLabel labelRestartOpcTagValueWriteEnabled;
    private JLabel labelRestartSubdomainInterfaceEnabled;
    private JLabel labelSubdomainInterfaceEnabled;
    private JLabel labelSubdomainInterfacePassword;
    private JLabel labelSubdomainInterfacePasswordRepeat;
    private JTextField textfieldOpcUaHttpPort;
    private JTextField textfieldOpcUaHttpsPort;
    // </editor-fold> // GEN-END:variables

    /**
     * Creates new form DialogPrefsServicesAccess
     */
    public DialogPrefsServicesAccess(IhvDialogContext context) {
        // The context supplies the KernelControl used both for reading and for writing parameters.
        super(context);
        // The widgets must exist before anything below touches them, including the hide-password
        // setup and the parameter binding.
        initComponents();
        kernelControl = context.getKernelControl();
        // Fetched after the widgets are built so that initComponentInfo, a few lines down, has
        // both sides of the binding.
        infos = kernelControl.getServiceParameterInfos();
        // The stored hide-password preference decides whether the subdomain password starts
        // masked; sensitivePassword then applies it to the field and to the retype caption.
        checkBoxHidePassword.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        sensitivePassword();
        // These sizes replace the 354 by 660 set inside initComponents, because they are applied
        // afterwards.
        this.setPreferredSize(new Dimension(300, 200));
        this.setMinimumSize(new Dimension(300, 200));
        // Binding must come before showValues, which uses each looked-up parameter directly, so
        // every widget it reads has to be bound here first.
        initComponentInfo();
        showValues();
    }

    /**
     * Walks every parameter of every service and stores the widget that edits it, matching first
     * the service name and then the parameter name. Names not listed are skipped, so such
     * parameters are never shown or sent. If the same service and parameter name appeared twice,
     * the later object would replace the earlier one, because Map.put overwrites.
     */
    private void initComponentInfo() {
        for (final ServiceParameterInfo info : infos) {
            for (final ServiceParameter parameter : info.parameters) {
                switch (info.serviceName) {
                    case "WebService":
                        switch (parameter.name) {
                            case "HttpEnabled":
                                componentInfo.put(checkBoxHttpEnabled, parameter);
                                break;
                            case "HttpProto":
                                componentInfo.put(jComboBoxHttpProto, parameter);
                                break;
                            case "HttpPort":
                                componentInfo.put(jTextFieldHttpPort, parameter);
                                break;
                        }
                        break;
                    case "ProxyService":
                        switch (parameter.name) {
                            case "ProxyPort":
                                componentInfo.put(jTextFieldProxyPort, parameter);
                                break;
                            case "AllowRemote":
                                componentInfo.put(checkBoxAllowRemote, parameter);
                                break;
                        }
                        break;
                    case "OpcService":
                        switch (parameter.name) {
                            case "OpcEnabled":
                                componentInfo.put(checkBoxOpcEnabled, parameter);
                                break;
                            case "OpcUaServerHttpPort":
                                componentInfo.put(textfieldOpcUaHttpPort, parameter);
                                break;
                            case "OpcUaServerHttpsPort":
                                componentInfo.put(textfieldOpcUaHttpsPort, parameter);
                                break;
                            case "OpcSecureCorba":
                                // This parameter is bound to a label, not to an input; it only
                                // picks the text that showValues displays.
                                componentInfo.put(labelOpcServiceType, parameter);
                                break;
                            case "OpcTagValueWriteEnabled":
                                componentInfo.put(checkBoxOpcTagValueWriteEnabled, parameter);
                                break;
                        }
                        break;
                    // Both subdomain parameters are reported under the kernel's own service name
                    // rather than under a separate service.
                    case "IHVKernel":
                        switch (parameter.name) {
                            case "SubdomainInterfaceEnabled":
                                componentInfo.put(checkBoxSubdomainInterfaceEnabled, parameter);
                                break;
                            case "SubdomainInterfacePassword":
                                componentInfo.put(beanPasswordSubdomainInterfacePassword, parameter);
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * overwrite this to get notified when a restart is necessary.
     */
    protected void requestKernelRestart() {

    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        // The GridBagLayout uses column 0 as a blank margin, column 1 for right-aligned captions,
        // column 2 for inputs, column 3 for use-default boxes, column 4 for restart hints and
        // column 5 as a stretching filler. Rows 1 to 4 hold the web server, rows 6 to 11 the proxy
        // and subdomain settings, rows 13 to 18 the OPC service, row 22 the fillers and row 23 the
        // hide-password box.
        beanSeparatorWebService = new BeanSeparator();
        jLabelHttpEnabled = new JLabel();
        checkBoxHttpEnabled = new JCheckBox();
        jLabelRestartHttpEnabled = new JLabel();
        jLabelHttpProto = new JLabel();
        jComboBoxHttpProto = new JComboBox<>();
        jLabelRestartHttpProto = new JLabel();
        jLabelHttpPort = new JLabel();
        jTextFieldHttpPort = new JTextField();
        checkboxHttpPortUseDefault = new JCheckBox();
        jLabelRestartHttpPort = new JLabel();
        beanSeparatorProxyService = new BeanSeparator();
        labelAllowRemote = new JLabel();
        checkBoxAllowRemote = new JCheckBox();
        jLabelRestartAllowRemote = new JLabel();
        labelProxyPort = new JLabel();
        jTextFieldProxyPort = new JTextField();
        checkboxProxyPortUseDefault = new JCheckBox();
        jLabelRestartProxyPort = new JLabel();
        labelSubdomainInterfaceEnabled = new JLabel();
        checkBoxSubdomainInterfaceEnabled = new JCheckBox();
        labelRestartSubdomainInterfaceEnabled = new JLabel();
        labelSubdomainInterfacePassword = new JLabel();
        beanPasswordSubdomainInterfacePassword = new BeanPasswordField();
        jLabelRestartSubdomainInterfacePassword = new JLabel();
        labelSubdomainInterfacePasswordRepeat = new JLabel();
        beanSeparatorOpcService = new BeanSeparator();
        labelOpcEnabled = new JLabel();
        checkBoxOpcEnabled = new JCheckBox();
        jLabelRestartOpcEnabled = new JLabel();
        labelOpcTagValueWriteEnabled = new JLabel();
        checkBoxOpcTagValueWriteEnabled = new JCheckBox();
        labelRestartOpcTagValueWriteEnabled = new JLabel();
        labelOpcUaHttpPort = new JLabel();
        textfieldOpcUaHttpPort = new JTextField();
        labelHintOpcClient1 = new JLabel();
        labelOpcUaHttpsPort = new JLabel();
        textfieldOpcUaHttpsPort = new JTextField();
        labelHintOpcClient2 = new JLabel();
        checkBoxHidePassword = new JCheckBox();
        labelBlanks = new JLabel();
        labelFill = new JLabel();
        labelOpcServiceType = new JLabel();
        labelOpcServerType = new JLabel();
        checkBoxOpcUaHttpPortUseDefault = new JCheckBox();
        checkBoxOpcUaHttpsPortUseDefault = new JCheckBox();

        // The constructor overrides these sizes with its later 300 by 200 calls.
        setMinimumSize(new Dimension(354, 660));
        setPreferredSize(new Dimension(354, 660));
        setLayout(new GridBagLayout());

        beanSeparatorWebService.setName(""); // NOI18N
        beanSeparatorWebService.setText("WEBSERVER_NAME"); // NOI18N
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 6;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        // Separators span all six columns and get a larger top inset so that each section starts
        // with a gap.
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorWebService, gridBagConstraints1);

        jLabelHttpEnabled.setText("WEBSERVER_NAME:"); // NOI18N
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints2.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpEnabled, gridBagConstraints2);

        checkBoxHttpEnabled.setName("WEBSERVER_ENABLED"); // NOI18N
        checkBoxHttpEnabled.setToolTipText("");
        // Ticking the web server box re-enables its dependent fields and may ask whether to turn
        // on remote access.
        checkBoxHttpEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHttpEnabledActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 2;
        gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
        // An ipadx of 100 adds internal padding to the width of the inputs in column 2, so narrow
        // controls such as check boxes take the same width as the text fields.
        gridBagConstraints3.ipadx = 100;
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHttpEnabled, gridBagConstraints3);

        jLabelRestartHttpEnabled.setText("RESTART_REQUIRED"); // NOI18N
        // showValues decides whether this hint is visible; it stays disabled throughout, so when
        // shown it always looks dimmed.
        jLabelRestartHttpEnabled.setEnabled(false);
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 4;
        gridBagConstraints4.gridy = 2;
        gridBagConstraints4.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpEnabled, gridBagConstraints4);

        jLabelHttpProto.setText("WEBSERVER_PROTOCOL:"); // NOI18N
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 1;
        gridBagConstraints5.gridy = 3;
        gridBagConstraints5.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints5.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpProto, gridBagConstraints5);

        jComboBoxHttpProto.setName("WEBSERVER_PROTOCOL_VAL"); // NOI18N
        // The list holds only these two entries. showValues selects the parameter value here, and
        // a non-editable JComboBox ignores a value it does not contain, so the previous selection
        // stays.
        jComboBoxHttpProto.setModel(new DefaultComboBoxModel<>(new String[] { "http", "https" }));
        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.gridx = 2;
        gridBagConstraints6.gridy = 3;
        gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints6.ipadx = 100;
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
        add(jComboBoxHttpProto, gridBagConstraints6);

        jLabelRestartHttpProto.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartHttpProto.setEnabled(false);
        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 4;
        gridBagConstraints7.gridy = 3;
        gridBagConstraints7.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints7.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpProto, gridBagConstraints7);

        jLabelHttpPort.setText("WEBSERVER_PORT:"); // NOI18N
        jLabelHttpPort.setName(""); // NOI18N
        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 1;
        gridBagConstraints8.gridy = 4;
        gridBagConstraints8.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints8.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpPort, gridBagConstraints8);

        jTextFieldHttpPort.setName("WEBSERVER_PORT_VAL"); // NOI18N
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.ipadx = 100;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.insets = new Insets(5, 5, 5, 5);
        add(jTextFieldHttpPort, gridBagConstraints9);

        checkboxHttpPortUseDefault.setText("USE_DEFAULT_VALUES"); // NOI18N
        // The use-default box swaps the port text for the parameter default and back; see its
        // handler.
        checkboxHttpPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxHttpPortUseDefaultActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
        gridBagConstraints10.gridx = 3;
        gridBagConstraints10.gridy = 4;
        gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints10.insets = new Insets(1, 5, 1, 5);
        add(checkboxHttpPortUseDefault, gridBagConstraints10);

        jLabelRestartHttpPort.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartHttpPort.setEnabled(false);
        GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
        gridBagConstraints11.gridx = 4;
        gridBagConstraints11.gridy = 4;
        gridBagConstraints11.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints11.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpPort, gridBagConstraints11);

        beanSeparatorProxyService.setText("PROJECT_DATA_SERVER"); // NOI18N
        GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
        gridBagConstraints12.gridx = 0;
        gridBagConstraints12.gridy = 6;
        gridBagConstraints12.gridwidth = 6;
        gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints12.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorProxyService, gridBagConstraints12);

        labelAllowRemote.setText("ALLOW_REMOTE_ACCESS:"); // NOI18N
        GridBagConstraints gridBagConstraints13 = new GridBagConstraints();
        gridBagConstraints13.gridx = 1;
        gridBagConstraints13.gridy = 7;
        gridBagConstraints13.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints13.insets = new Insets(4, 5, 4, 5);
        add(labelAllowRemote, gridBagConstraints13);

        checkBoxAllowRemote.setToolTipText("");
        GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
        gridBagConstraints14.gridx = 2;
        gridBagConstraints14.gridy = 7;
        gridBagConstraints14.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints14.ipadx = 100;
        gridBagConstraints14.anchor = GridBagConstraints.WEST;
        gridBagConstraints14.insets = new Insets(5, 5, 5, 5);
        add(checkBoxAllowRemote, gridBagConstraints14);

        jLabelRestartAllowRemote.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartAllowRemote.setEnabled(false);
        GridBagConstraints gridBagConstraints15 = new GridBagConstraints();
        gridBagConstraints15.gridx = 4;
        gridBagConstraints15.gridy = 7;
        gridBagConstraints15.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints15.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartAllowRemote, gridBagConstraints15);

        labelProxyPort.setText("REMOTE_ACCESS_PORT:"); // NOI18N
        GridBagConstraints gridBagConstraints16 = new GridBagConstraints();
        gridBagConstraints16.gridx = 1;
        gridBagConstraints16.gridy = 8;
        gridBagConstraints16.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints16.insets = new Insets(4, 5, 4, 5);
        add(labelProxyPort, gridBagConstraints16);

        GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
        gridBagConstraints17.gridx = 2;
        gridBagConstraints17.gridy = 8;
        gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints17.ipadx = 100;
        gridBagConstraints17.anchor = GridBagConstraints.WEST;
        gridBagConstraints17.insets = new Insets(5, 5, 5, 5);
        add(jTextFieldProxyPort, gridBagConstraints17);

        checkboxProxyPortUseDefault.setText("USE_DEFAULT_VALUES"); // NOI18N
        checkboxProxyPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxProxyPortUseDefaultActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
        gridBagConstraints18.gridx = 3;
        gridBagConstraints18.gridy = 8;
        gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints18.insets = new Insets(1, 5, 1, 5);
        add(checkboxProxyPortUseDefault, gridBagConstraints18);

        jLabelRestartProxyPort.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartProxyPort.setEnabled(false);
        GridBagConstraints gridBagConstraints19 = new GridBagConstraints();
        gridBagConstraints19.gridx = 4;
        gridBagConstraints19.gridy = 8;
        gridBagConstraints19.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints19.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartProxyPort, gridBagConstraints19);

        labelSubdomainInterfaceEnabled.setText("SLAVE_INTERFACE:"); // NOI18N
        GridBagConstraints gridBagConstraints20 = new GridBagConstraints();
        gridBagConstraints20.gridx = 1;
        gridBagConstraints20.gridy = 9;
        gridBagConstraints20.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints20.insets = new Insets(4, 5, 4, 5);
        add(labelSubdomainInterfaceEnabled, gridBagConstraints20);

        checkBoxSubdomainInterfaceEnabled.setToolTipText("");
        // Switching the subdomain interface toggles the password field and may ask whether to turn
        // on remote access.
        checkBoxSubdomainInterfaceEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxSubdomainInterfaceEnabledActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
        gridBagConstraints21.gridx = 2;
        gridBagConstraints21.gridy = 9;
        gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints21.ipadx = 100;
        gridBagConstraints21.anchor = GridBagConstraints.WEST;
        gridBagConstraints21.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSubdomainInterfaceEnabled, gridBagConstraints21);

        labelRestartSubdomainInterfaceEnabled.setText("RESTART_REQUIRED"); // NOI18N
        labelRestartSubdomainInterfaceEnabled.setEnabled(false);
        GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
        gridBagConstraints22.gridx = 4;
        gridBagConstraints22.gridy = 9;
        gridBagConstraints22.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints22.insets = new Insets(5, 5, 5, 5);
        add(labelRestartSubdomainInterfaceEnabled, gridBagConstraints22);

        labelSubdomainInterfacePassword.setText("SUBDOMAIN_PASSWORD:"); // NOI18N
        GridBagConstraints gridBagConstraints23 = new GridBagConstraints();
        gridBagConstraints23.gridx = 1;
        gridBagConstraints23.gridy = 10;
        gridBagConstraints23.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints23.insets = new Insets(7, 5, 4, 5);
        add(labelSubdomainInterfacePassword, gridBagConstraints23);

        // The password bean spans columns 2 to 3 and rows 10 to 11, so it fills the space beside
        // both the password caption and the retype caption in row 11.
        GridBagConstraints gridBagConstraints24 = new GridBagConstraints();
        gridBagConstraints24.gridx = 2;
        gridBagConstraints24.gridy = 10;
        gridBagConstraints24.gridwidth = 2;
        gridBagConstraints24.gridheight = 2;
        gridBagConstraints24.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints24.anchor = GridBagConstraints.WEST;
        add(beanPasswordSubdomainInterfacePassword, gridBagConstraints24);

        jLabelRestartSubdomainInterfacePassword.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartSubdomainInterfacePassword.setEnabled(false);
        GridBagConstraints gridBagConstraints25 = new GridBagConstraints();
        gridBagConstraints25.gridx = 4;
        gridBagConstraints25.gridy = 10;
        gridBagConstraints25.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints25.insets = new Insets(7, 5, 5, 5);
        add(jLabelRestartSubdomainInterfacePassword, gridBagConstraints25);

        labelSubdomainInterfacePasswordRepeat.setText("RETYPE_PASSWORD:"); // NOI18N
        GridBagConstraints gridBagConstraints26 = new GridBagConstraints();
        gridBagConstraints26.gridx = 1;
        gridBagConstraints26.gridy = 11;
        gridBagConstraints26.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints26.insets = new Insets(5, 5, 4, 5);
        add(labelSubdomainInterfacePasswordRepeat, gridBagConstraints26);

        beanSeparatorOpcService.setText("OPCSERVICE"); // NOI18N
        GridBagConstraints gridBagConstraints27 = new GridBagConstraints();
        gridBagConstraints27.gridx = 0;
        gridBagConstraints27.gridy = 13;
        gridBagConstraints27.gridwidth = 6;
        gridBagConstraints27.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints27.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorOpcService, gridBagConstraints27);

        labelOpcEnabled.setText("OPCSERVICE:"); // NOI18N
        GridBagConstraints gridBagConstraints28 = new GridBagConstraints();
        gridBagConstraints28.gridx = 1;
        gridBagConstraints28.gridy = 14;
        gridBagConstraints28.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints28.insets = new Insets(4, 5, 4, 5);
        add(labelOpcEnabled, gridBagConstraints28);

        checkBoxOpcEnabled.setToolTipText("");
        // Switching OPC toggles its dependent fields and saves or restores the tag-write box.
        checkBoxOpcEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcEnabledActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints29 = new GridBagConstraints();
        gridBagConstraints29.gridx = 2;
        gridBagConstraints29.gridy = 14;
        gridBagConstraints29.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints29.ipadx = 100;
        // The OPC inputs anchor at LINE_START while the web and proxy inputs use WEST; in a
        // left-to-right layout both place them at the left edge of the cell.
        gridBagConstraints29.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints29.insets = new Insets(5, 5, 5, 5);
        add(checkBoxOpcEnabled, gridBagConstraints29);

        jLabelRestartOpcEnabled.setText("RESTART_REQUIRED"); // NOI18N
        jLabelRestartOpcEnabled.setEnabled(false);
        GridBagConstraints gridBagConstraints30 = new GridBagConstraints();
        gridBagConstraints30.gridx = 4;
        gridBagConstraints30.gridy = 14;
        gridBagConstraints30.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints30.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartOpcEnabled, gridBagConstraints30);

        labelOpcTagValueWriteEnabled.setText("OPCSERVICE_GLOBAL_WRITE_FLAG:"); // NOI18N
        GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
        gridBagConstraints31.gridx = 1;
        gridBagConstraints31.gridy = 16;
        gridBagConstraints31.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints31.insets = new Insets(4, 5, 4, 5);
        add(labelOpcTagValueWriteEnabled, gridBagConstraints31);

        checkBoxOpcTagValueWriteEnabled.setToolTipText("");
        GridBagConstraints gridBagConstraints32 = new GridBagConstraints();
        gridBagConstraints32.gridx = 2;
        gridBagConstraints32.gridy = 16;
        gridBagConstraints32.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints32.ipadx = 100;
        gridBagConstraints32.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints32.insets = new Insets(5, 5, 5, 5);
        add(checkBoxOpcTagValueWriteEnabled, gridBagConstraints32);

        labelRestartOpcTagValueWriteEnabled.setText("RESTART_REQUIRED"); // NOI18N
        labelRestartOpcTagValueWriteEnabled.setEnabled(false);
        GridBagConstraints gridBagConstraints33 = new GridBagConstraints();
        gridBagConstraints33.gridx = 4;
        gridBagConstraints33.gridy = 16;
        gridBagConstraints33.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints33.insets = new Insets(5, 5, 5, 5);
        add(labelRestartOpcTagValueWriteEnabled, gridBagConstraints33);

        labelOpcUaHttpPort.setText("OPC_UA_SERVER_PORT_HTTP:"); // NOI18N
        GridBagConstraints gridBagConstraints34 = new GridBagConstraints();
        gridBagConstraints34.gridx = 1;
        gridBagConstraints34.gridy = 17;
        gridBagConstraints34.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints34.insets = new Insets(4, 5, 4, 5);
        add(labelOpcUaHttpPort, gridBagConstraints34);

        GridBagConstraints gridBagConstraints35 = new GridBagConstraints();
        gridBagConstraints35.gridx = 2;
        gridBagConstraints35.gridy = 17;
        gridBagConstraints35.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints35.ipadx = 100;
        gridBagConstraints35.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints35.insets = new Insets(5, 5, 5, 5);
        add(textfieldOpcUaHttpPort, gridBagConstraints35);

        // Carries the same restart text as the other hints, shown for the OPC UA HTTP port row.
        labelHintOpcClient1.setText("RESTART_REQUIRED"); // NOI18N
        labelHintOpcClient1.setEnabled(false);
        GridBagConstraints gridBagConstraints36 = new GridBagConstraints();
        gridBagConstraints36.gridx = 4;
        gridBagConstraints36.gridy = 17;
        gridBagConstraints36.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints36.insets = new Insets(5, 5, 5, 5);
        add(labelHintOpcClient1, gridBagConstraints36);

        labelOpcUaHttpsPort.setText("OPC_UA_SERVER_PORT_HTTPS:"); // NOI18N
        GridBagConstraints gridBagConstraints37 = new GridBagConstraints();
        gridBagConstraints37.gridx = 1;
        gridBagConstraints37.gridy = 18;
        gridBagConstraints37.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints37.insets = new Insets(4, 5, 4, 5);
        add(labelOpcUaHttpsPort, gridBagConstraints37);

        GridBagConstraints gridBagConstraints38 = new GridBagConstraints();
        gridBagConstraints38.gridx = 2;
        gridBagConstraints38.gridy = 18;
        gridBagConstraints38.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints38.ipadx = 100;
        gridBagConstraints38.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints38.insets = new Insets(5, 5, 5, 5);
        add(textfieldOpcUaHttpsPort, gridBagConstraints38);

        labelHintOpcClient2.setText("RESTART_REQUIRED"); // NOI18N
        labelHintOpcClient2.setEnabled(false);
        GridBagConstraints gridBagConstraints39 = new GridBagConstraints();
        gridBagConstraints39.gridx = 4;
        gridBagConstraints39.gridy = 18;
        gridBagConstraints39.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints39.insets = new Insets(5, 5, 5, 5);
        add(labelHintOpcClient2, gridBagConstraints39);

        checkBoxHidePassword.setText("HIDE_PASSWORDS"); // NOI18N
        checkBoxHidePassword.setToolTipText("");
        // The hide-password box only changes masking; this panel does not write the choice back to
        // UserPrefs.
        checkBoxHidePassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints40 = new GridBagConstraints();
        gridBagConstraints40.gridx = 0;
        gridBagConstraints40.gridy = 23;
        gridBagConstraints40.gridwidth = 2;
        gridBagConstraints40.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints40.insets = new Insets(6, 5, 5, 5);
        add(checkBoxHidePassword, gridBagConstraints40);

        // The four spaces give column 0 a width, so it acts as a left margin.
        labelBlanks.setText("    ");
        GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
        gridBagConstraints41.gridx = 0;
        gridBagConstraints41.gridy = 22;
        add(labelBlanks, gridBagConstraints41);

        labelFill.setText("              ");
        GridBagConstraints gridBagConstraints42 = new GridBagConstraints();
        gridBagConstraints42.gridx = 5;
        gridBagConstraints42.gridy = 22;
        // This is the only component with weights, so extra width goes to column 5 and extra
        // height to row 22, which pushes the hide-password box in row 23 to the bottom.
        gridBagConstraints42.fill = GridBagConstraints.BOTH;
        gridBagConstraints42.weightx = 1.0;
        gridBagConstraints42.weighty = 1.0;
        add(labelFill, gridBagConstraints42);

        // Placeholder text; showValues replaces it according to the OpcSecureCorba value.
        labelOpcServiceType.setText("OPC_SERVICE_TYPE_INFO"); // NOI18N
        GridBagConstraints gridBagConstraints43 = new GridBagConstraints();
        gridBagConstraints43.gridx = 2;
        gridBagConstraints43.gridy = 15;
        gridBagConstraints43.gridwidth = 2;
        gridBagConstraints43.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints43.anchor = GridBagConstraints.LINE_START;
        // The larger left inset indents the server-type text slightly against the inputs above it.
        gridBagConstraints43.insets = new Insets(5, 10, 5, 5);
        add(labelOpcServiceType, gridBagConstraints43);

        labelOpcServerType.setText("OPC_SERVER_TYPE:"); // NOI18N
        GridBagConstraints gridBagConstraints44 = new GridBagConstraints();
        gridBagConstraints44.gridx = 1;
        gridBagConstraints44.gridy = 15;
        gridBagConstraints44.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints44.insets = new Insets(4, 5, 4, 5);
        add(labelOpcServerType, gridBagConstraints44);

        checkBoxOpcUaHttpPortUseDefault.setText("USE_DEFAULT_VALUES"); // NOI18N
        // The two OPC UA use-default boxes in rows 17 and 18 follow the same tick and untick
        // pattern as the HTTP and proxy port boxes.
        checkBoxOpcUaHttpPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcUaHttpPortUseDefaultActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
        gridBagConstraints45.gridx = 3;
        gridBagConstraints45.gridy = 17;
        gridBagConstraints45.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints45.insets = new Insets(1, 5, 1, 5);
        add(checkBoxOpcUaHttpPortUseDefault, gridBagConstraints45);

        checkBoxOpcUaHttpsPortUseDefault.setText("USE_DEFAULT_VALUES"); // NOI18N
        checkBoxOpcUaHttpsPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcUaHttpsPortUseDefaultActionPerformed(evt);
            }
        });
        GridBagConstraints gridBagConstraints46 = new GridBagConstraints();
        gridBagConstraints46.gridx = 3;
        gridBagConstraints46.gridy = 18;
        gridBagConstraints46.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints46.insets = new Insets(1, 5, 1, 5);
        add(checkBoxOpcUaHttpsPortUseDefault, gridBagConstraints46);
    }// </editor-fold>

    /**
     * Re-applies masking each time the hide-password box is clicked.
     */
    private void checkBoxHidePasswordActionPerformed(ActionEvent evt) { // GEN-FIRST:event_checkBoxHidePasswordActionPerformed
        sensitivePassword();
    }                                                                    // GEN-LAST:event_checkBoxHidePasswordActionPerformed

    /**
     * Ticking stores the typed port in tempValueHttpPort, shows the parameter default and locks
     * the field. Unticking first shows an information dialog, then restores the stored text and
     * unlocks the field. Example: field 8080 with default 80; ticking shows 80 read-only and
     * unticking brings back 8080. Because messageOK reads the field, the default text is what gets
     * sent while the box is ticked.
     */
    private void checkboxHttpPortUseDefaultActionPerformed(ActionEvent evt) { //GEN-FIRST:event_checkboxHttpPortUseDefaultActionPerformed
        if (checkboxHttpPortUseDefault.isSelected()) {
            // Saved before overwriting, or the user's value would be lost on untick.
            tempValueHttpPort = jTextFieldHttpPort.getText();
            final ServiceParameter sp = componentInfo.get(jTextFieldHttpPort);
            jTextFieldHttpPort.setText(sp.defaultValue.value);
            jTextFieldHttpPort.setEditable(false);
        } else {
            // The dialog appears on every untick, before the restore.
            defaultPortDisabledRaisesDialogInfo();
            // when user disables the check-box the values that where saved before are inserted
            if (tempValueHttpPort != null) {
                jTextFieldHttpPort.setText(tempValueHttpPort);
            }
            jTextFieldHttpPort.setEditable(true);
        }
    }                                                                           //GEN-LAST:event_checkboxHttpPortUseDefaultActionPerformed

    /**
     * Follows the same pattern as the HTTP port handler, applied to the proxy port and
     * tempValueProxyPort; a changed proxy port later also updates the stored kernel host in
     * messageOK.
     */
    private void checkboxProxyPortUseDefaultActionPerformed(ActionEvent evt) {  // GEN-FIRST:event_checkboxProxyPortUseDefaultActionPerformed
        if (checkboxProxyPortUseDefault.isSelected()) {
            tempValueProxyPort = jTextFieldProxyPort.getText();
            final ServiceParameter param = componentInfo.get(jTextFieldProxyPort);
            jTextFieldProxyPort.setText(param.defaultValue.value);
            jTextFieldProxyPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            // when user disables the check-box the values that where saved before are inserted
            if (tempValueProxyPort != null) {
                jTextFieldProxyPort.setText(tempValueProxyPort);
            }
            jTextFieldProxyPort.setEditable(true);
        }
    }                                                                                  // GEN-LAST:event_checkboxProxyPortUseDefaultActionPerformed

    /**
     * Updates the password field first and then, if the interface is now on, offers to enable
     * remote access.
     */
    private void checkBoxSubdomainInterfaceEnabledActionPerformed(ActionEvent evt) {   // GEN-FIRST:event_checkBoxSubdomainInterfaceEnabledActionPerformed
        sensitiveSubdomainInterface();
        checkAllowRemote(checkBoxSubdomainInterfaceEnabled.isSelected());
    } // GEN-LAST:event_checkBoxSubdomainInterfaceEnabledActionPerformed

    private void checkBoxOpcEnabledActionPerformed(ActionEvent evt) {  // GEN-FIRST:event_checkBoxOpcEnabledActionPerformed
        sensitiveOpcService();
    }                                                                  // GEN-LAST:event_checkBoxOpcEnabledActionPerformed

    /**
     * Enables or disables protocol, port and use-default box first and then, if the web server is
     * now on, offers to enable remote access.
     */
    private void checkBoxHttpEnabledActionPerformed(ActionEvent evt) { // GEN-FIRST:event_checkBoxHttpEnabledActionPerformed
        sensitiveWebServer();
        checkAllowRemote(checkBoxHttpEnabled.isSelected());
    }                                                                  // GEN-LAST:event_checkBoxHttpEnabledActionPerformed

    /**
     * Gives the OPC UA HTTP port the same tick and untick behaviour as the HTTP port handler; the
     * field must be bound in componentInfo, which happens only when the kernel reports
     * OpcUaServerHttpPort.
     */
    private void checkBoxOpcUaHttpPortUseDefaultActionPerformed(ActionEvent evt) { //GEN-FIRST:event_checkBoxOpcUaHttpPortUseDefaultActionPerformed
        if (checkBoxOpcUaHttpPortUseDefault.isSelected()) {
            tempValueOpcUaHttpPort = textfieldOpcUaHttpPort.getText();
            final ServiceParameter param = componentInfo.get(textfieldOpcUaHttpPort);
            textfieldOpcUaHttpPort.setText(param.defaultValue.value);
            textfieldOpcUaHttpPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            //when user disables the check-box the values that where saved before are inserted
            if (tempValueOpcUaHttpPort != null) {
                textfieldOpcUaHttpPort.setText(tempValueOpcUaHttpPort);
            }
            textfieldOpcUaHttpPort.setEditable(true);
        }
    } // GEN-LAST:event_checkBoxOpcUaHttpPortUseDefaultActionPerformed

    /**
     * Gives the OPC UA HTTPS port the same tick and untick behaviour, which needs
     * OpcUaServerHttpsPort to have been bound.
     */
    private void checkBoxOpcUaHttpsPortUseDefaultActionPerformed(ActionEvent evt) { //GEN-FIRST:event_checkBoxOpcUaHttpsPortUseDefaultActionPerformed
        if (checkBoxOpcUaHttpsPortUseDefault.isSelected()) {
            tempValueOpcUaHttpsPort = textfieldOpcUaHttpsPort.getText();
            final ServiceParameter param = componentInfo.get(textfieldOpcUaHttpsPort);
            textfieldOpcUaHttpsPort.setText(param.defaultValue.value);
            textfieldOpcUaHttpsPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            //when user disables the check-box the values that where saved before are inserted
            if (tempValueOpcUaHttpsPort != null) {
                textfieldOpcUaHttpsPort.setText(tempValueOpcUaHttpsPort);
            }
            textfieldOpcUaHttpsPort.setEditable(true);
        }
    } // GEN-LAST:event_checkBoxOpcUaHttpsPortUseDefaultActionPerformed

    /**
     * Present dialog for user notification
     */
    private void defaultPortDisabledRaisesDialogInfo() {
        // The dialog only informs and offers no cancel; the untick proceeds whatever the user
        // clicks.
        final Translator tr = Translator.instance();
        IHVOptionPane.showMessageDialog(this, tr.getTranslation("DEFAULT_PORT_CHANGE_MESSAGE"),
                tr.getTranslation("DEFAULT_PORT_CHANGE_NOTIFICATION"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Finds the service that owns a parameter by object identity, not by name, which works because
     * componentInfo holds the very objects in infos; two services with a parameter of the same
     * name therefore still resolve apart. Returns an empty string when the object is not found.
     */
    private String getServiceName(final ServiceParameter param) {
        for (final ServiceParameterInfo info : infos) {
            for (final ServiceParameter p : info.parameters) {
                if (p == param) {
                    return info.serviceName;
                }
            }
        }
        return "";
    }

    /**
     * Prompts only when a service was just switched on while remote access is off. Yes ticks the
     * allow-remote box and No leaves it off; switching a service off never changes it. The
     * translator receives a template with two placeholders joined by a newline.
     */
    private void checkAllowRemote(boolean serviceIsSelected) {
        if (!checkBoxAllowRemote.isSelected() && serviceIsSelected) {
            final Translator tr = Translator.instance();
            final String message = tr.getTranslation(
                    "${PARAM_DEPENDENCIES}\n"
                    + "- ${ALLOW_REMOTE_ACCESS}");

            final int option = IHVOptionPane.showConfirmDialog(this, message,
                    tr.getTranslation("QUESTION_TITLE"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

            if (option == JOptionPane.YES_OPTION) {
                checkBoxAllowRemote.setSelected(true);
            }
        }
    }

    /**
     * Restores every caption painted red in the previous pass and then forgets it, so each
     * messageOK starts with normal colours.
     */
    private void clearErrorFields() {
        for (final Map.Entry<JComponent, Color> e : componentsForeground.entrySet()) {
            e.getKey().setForeground(e.getValue());
        }
        componentsForeground.clear();
    }

    /**
     * Does nothing during a silent pass; otherwise it records the caption's current colour and
     * paints it red.
     */
    private void setFieldError(JComponent label, boolean markError) {
        if (markError) {
            componentsForeground.put(label, label.getForeground());
            label.setForeground(Color.RED);
        }
    }

    /**
     * Validates every widget into its parameter and then sends the changes. With markError true,
     * errors raise dialogs and red captions, and command-line-set parameters ask for confirmation.
     * With markError false nothing is shown, and any change to a command-line-set parameter counts
     * as an error. Returns false on any validation error, declined confirmation or failed send,
     * and true otherwise.
     */
    @Override
    public boolean messageOK(boolean markError) {
        final Translator tr = Translator.instance();
        clearErrorFields();
        // Passes that returned false leave their list filled, so it is emptied before collecting.
        modifiedParameters.clear();
        boolean errorFound = false;

        // Checking continues after a failure so that every bad field is marked in one pass;
        // errorFound only records that at least one failed.
        if (!setParameterValue(componentInfo.get(checkBoxHttpEnabled),
                String.valueOf(checkBoxHttpEnabled.isSelected()), markError)) {
            errorFound = true;
            setFieldError(jLabelHttpEnabled, markError);
        }
        // Port and protocol are validated and sent only while the web server is on; otherwise
        // their stored values stay untouched even if the fields hold other text.
        if (checkBoxHttpEnabled.isSelected()) {
            if (!setParameterValue(componentInfo.get(jTextFieldHttpPort), jTextFieldHttpPort.getText(), markError)) {
                errorFound = true;
                setFieldError(jLabelHttpPort, markError);
            }
            if (!setParameterValue(componentInfo.get(jComboBoxHttpProto),
                    (String) jComboBoxHttpProto.getSelectedItem(), markError)) {
                errorFound = true;
                setFieldError(jLabelHttpProto, markError);
            }
        }
        if (!setParameterValue(componentInfo.get(checkBoxAllowRemote),
                String.valueOf(checkBoxAllowRemote.isSelected()), markError)) {
            errorFound = true;
            setFieldError(labelAllowRemote, markError);
        }
        // Unlike the web server port, the proxy port is checked regardless of any enable box.
        if (!setParameterValue(componentInfo.get(jTextFieldProxyPort), jTextFieldProxyPort.getText(), markError)) {
            errorFound = true;
            setFieldError(labelProxyPort, markError);
        }
        if (!setParameterValue(componentInfo.get(checkBoxOpcEnabled), String.valueOf(checkBoxOpcEnabled.isSelected()),
                markError)) {
            errorFound = true;
            setFieldError(labelOpcEnabled, markError);
        }
        if (!setParameterValue(componentInfo.get(textfieldOpcUaHttpPort), textfieldOpcUaHttpPort.getText(),
                markError)) {
            errorFound = true;
            setFieldError(labelOpcUaHttpPort, markError);
        }
        if (!setParameterValue(componentInfo.get(textfieldOpcUaHttpsPort), textfieldOpcUaHttpsPort.getText(),
                markError)) {
            errorFound = true;
            setFieldError(labelOpcUaHttpsPort, markError);
        }
        // While OPC is off, sensitiveOpcService has unticked this box. Example: a stored true
        // meets the text false, so the change is recorded and false is sent.
        if (!setParameterValue(componentInfo.get(checkBoxOpcTagValueWriteEnabled),
                String.valueOf(checkBoxOpcTagValueWriteEnabled.isSelected()), markError)) {
            errorFound = true;
            setFieldError(labelOpcTagValueWriteEnabled, markError);
        }
        if (!setParameterValue(componentInfo.get(checkBoxSubdomainInterfaceEnabled),
                String.valueOf(checkBoxSubdomainInterfaceEnabled.isSelected()), markError)) {
            errorFound = true;
            setFieldError(labelSubdomainInterfaceEnabled, markError);
        }
        // Read back from the parameter, which setParameterValue has just updated from the check
        // box; if that update failed, the old stored value decides instead. The string test works
        // because String.valueOf(true) yields exactly true.
        final ServiceParameter subdomainEnabled = componentInfo.get(checkBoxSubdomainInterfaceEnabled);
        if (subdomainEnabled.value.value.equals("true")) {
            // When the two password entries differ, the empty check and the password send below
            // are skipped.
            if (!beanPasswordSubdomainInterfacePassword.checkPassword()) {
                errorFound = true;
                setFieldError(labelSubdomainInterfacePasswordRepeat, markError);
                if (markError == true) {
                    IHVOptionPane.showMessageDialog(this, tr.getTranslation("MSG_PASSWORDS_DIFFER"),
                            tr.getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
                }
            } else {
                // An empty password is an error, yet the value is still passed to
                // setParameterValue below; since errorFound is set, the rollback undoes it.
                if (beanPasswordSubdomainInterfacePassword.getText().isEmpty()) {
                    errorFound = true;
                    setFieldError(labelSubdomainInterfacePassword, markError);
                    if (markError == true) {
                        IHVOptionPane.showMessageDialog(this, tr.getTranslation("PARAM_WRONG_FORMAT"),
                                tr.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                if (!setParameterValue(componentInfo.get(beanPasswordSubdomainInterfacePassword),
                        beanPasswordSubdomainInterfacePassword.getText(), markError)) {
                    errorFound = true;
                    setFieldError(labelSubdomainInterfacePassword, markError);
                }
            }
        }

        // Nothing is sent if any field failed. Values accepted earlier in this pass are put back
        // to what their parameter objects held before, so the next pass sees them as changes.
        if (errorFound) {
            // Each listed parameter had its previousValues entry rewritten in this pass, so these
            // are the values from before this pass.
            for (final ServiceParameter param : modifiedParameters) {
                param.value.value = previousValues.get(param);
                param.value.isDefined = previousDefined.get(param);
            }
            return false;
        }

        // Becomes true if any parameter sent in this loop is flagged restartRequired.
        boolean restartRequired = false;
        for (final ServiceParameter param : modifiedParameters) {
            try {
                // Parameters are sent in the order the checks above added them. An exception stops
                // the loop: parameters sent before it stay applied at the kernel, the local
                // objects keep their new values and the list is left for the next pass to clear.
                kernelControl.setServiceParameter(getServiceName(param), param.name, param.value.value);
                if (param.restartRequired) {
                    restartRequired = true;
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                IHVOptionPane.showMessageDialog(this, "Sorry, this should not happen. Please file a bug report.",
                        "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        // Once every send has succeeded, a changed ProxyPort also moves the GUI to the new kernel
        // address; the loop breaks, so only the first such parameter is handled.
        for (final ServiceParameter param : modifiedParameters) {
            if (param.name.equals("ProxyPort")) {
                final String key = IndHiVisionConstants.PROPERTIES_FILE_GUI.getString();
                // LastKernelHost may hold host or host:port, and a missing or empty entry falls
                // back to localhost.
                String kernelHostAndPort = PropertyFileHelper.readProperty(key, "LastKernelHost");
                if (kernelHostAndPort == null || kernelHostAndPort.isEmpty()) {
                    kernelHostAndPort = "localhost";
                }
                // append the port only if it differs from the default SOCKS port
                String host = HostPortSplitter.splitHostAndPort(kernelHostAndPort)[0];
                final String port = param.value.value;
                // Example: a stored hostA:5000 and a new port 6000 give hostA:6000 when 6000 is
                // not the SOCKS port for the internal version, and plain hostA when it is.
                if (IndHiVisionConstants.PortIndex.SOCKS
                        .getPort(IndHiVisionConstants.IHV_VERSION_INTERNAL.getVersionNumber()) != Integer
                                .parseInt(port))
                {
                    host += ":" + port;
                }

                // make new host visible
                for (final Frame f : Frame.getFrames()) {
                    // Only the first application frame found is updated and reconnected; with none
                    // open, the loop does nothing and only the property file changes.
                    if (f instanceof IndHiVisionApplication) {
                        final IndHiVisionApplication ihv = (IndHiVisionApplication) f;
                        ihv.updateConnectedHost(host);
                        ihv.forceHardReconnect();
                        break;
                    }
                }
                // remember the new host as the last kernel host
                PropertyFileHelper.writeProperty(key, "LastKernelHost", host);
                break;
            }
        }

        // Emptied only on success, because the failure paths return before this.
        modifiedParameters.clear();

        // The hook runs after all sends and the host update; the base version does nothing, so
        // subclasses decide how to react.
        if (restartRequired == true) {
            requestKernelRestart();
        }
        return true;
    }

    /**
     * Writes a new value into the shared parameter object when it differs from the stored one and
     * returns false when it cannot. An unchanged value returns true and is not sent. A changed
     * value must pass ApplicationProperty.checkParameter with the parameter's validator class.
     * Then, if the parameter was set on the kernel command line, a silent pass refuses it and an
     * interactive pass asks for OK. Example: stored HttpPort 80 and field 8080, valid and not
     * command-line set: previousValues gets 80, the value becomes 8080 with isDefined true, and
     * the parameter joins modifiedParameters.
     */
    private boolean setParameterValue(ServiceParameter aParam, String aValue, boolean markError) {
        if (!aParam.value.value.equals(aValue)) {
            final Translator tr = Translator.instance();
            if (ApplicationProperty.checkParameter(aParam.validatorClass, aValue)) {
                if (aParam.cmdLineValue.isDefined) {
                    if (markError == false) {
                        return false;
                    }
                    final int option = IHVOptionPane.showConfirmDialog(this,
                            tr.getTranslation("CMDLINE_PARAM_WARNING"), tr.getTranslation("WARNING"),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (option != JOptionPane.OK_OPTION) {
                        return false;
                    }
                }
                // Saved before overwriting so that the rollback in messageOK can undo this pass.
                previousValues.put(aParam, aParam.value.value);
                previousDefined.put(aParam, aParam.value.isDefined);
                // Any accepted change marks the value as defined, including a change back to the
                // default text.
                aParam.value.isDefined = true;
                aParam.value.value = aValue;
                modifiedParameters.add(aParam);
            } else {
                // In a silent pass the failure is reported only through the return value.
                if (markError == true) {
                    IHVOptionPane.showMessageDialog(this, tr.getTranslation("PARAM_WRONG_FORMAT"),
                            tr.getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Copies each bound parameter into its widget. The value is shown, changeable sets the enabled
     * or editable state, restartRequired together with changeable shows the hint, and for ports a
     * match with the default decides whether the use-default box starts ticked. It runs only from
     * the constructor, and the sensitivity helpers at the end adjust the dependent fields to the
     * check-box states just set.
     */
    private boolean showValues() {
        boolean error = true;
        ServiceParameter param;

        param = componentInfo.get(jTextFieldHttpPort);
        // A port counts as default only when a default is defined and equals the current value;
        // such a field starts read-only with its use-default box ticked. Example: value 80 with
        // default 80 defined gives a locked field, while value 8080 stays editable if the
        // parameter is changeable.
        final boolean isDefaultHttpPort = param.defaultValue.isDefined
                && param.value.value.equals(param.defaultValue.value);
        jTextFieldHttpPort.setEditable(param.changeable && !isDefaultHttpPort);
        jTextFieldHttpPort.setText(param.value.value);
        jLabelRestartHttpPort.setVisible(param.restartRequired && param.changeable);
        // A parameter that cannot be changed hides its use-default box, which leaves a read-only
        // field.
        checkboxHttpPortUseDefault.setVisible(param.changeable);
        checkboxHttpPortUseDefault.setSelected(isDefaultHttpPort);
        tempValueHttpPort = param.value.value;

        param = componentInfo.get(jComboBoxHttpProto);
        jComboBoxHttpProto.setEnabled(param.changeable);
        jComboBoxHttpProto.setSelectedItem(param.value.value);
        jLabelRestartHttpProto.setVisible(param.restartRequired && param.changeable);

        param = componentInfo.get(checkBoxHttpEnabled);
        checkBoxHttpEnabled.setEnabled(param.changeable);
        // Boolean.valueOf yields true only for the text true in any letter case, so an empty or
        // other value shows as unticked.
        checkBoxHttpEnabled.setSelected(Boolean.valueOf(param.value.value));
        jLabelRestartHttpEnabled.setVisible(param.restartRequired && param.changeable);

        param = componentInfo.get(checkBoxAllowRemote);
        checkBoxAllowRemote.setEnabled(param.changeable);
        checkBoxAllowRemote.setSelected(Boolean.valueOf(param.value.value));
        jLabelRestartAllowRemote.setVisible(param.restartRequired && param.changeable);

        param = componentInfo.get(jTextFieldProxyPort);
        final boolean bIsDefaultProxyPort = param.defaultValue.isDefined
                && param.value.value.equals(param.defaultValue.value);
        jTextFieldProxyPort.setEditable(param.changeable && !bIsDefaultProxyPort);
        jTextFieldProxyPort.setText(param.value.value);
        jLabelRestartProxyPort.setVisible(param.restartRequired && param.changeable);
        checkboxProxyPortUseDefault.setVisible(param.changeable);
        checkboxProxyPortUseDefault.setSelected(bIsDefaultProxyPort);
        tempValueProxyPort = param.value.value;

        // Opc Service
        param = componentInfo.get(checkBoxOpcEnabled);
        checkBoxOpcEnabled.setEnabled(param.changeable);
        checkBoxOpcEnabled.setSelected(Boolean.valueOf(param.value.value));
        jLabelRestartOpcEnabled.setVisible(param.restartRequired && param.changeable);

        param = componentInfo.get(labelOpcServiceType);
        // OpcSecureCorba picks which info text the label shows: true gives the UA text and
        // anything else gives the DA text.
        labelOpcServiceType.setText(Boolean.valueOf(param.value.value) ? "OPC_SERVICE_INFO_UA" : "OPC_SERVICE_INFO_DA");

        param = componentInfo.get(checkBoxOpcTagValueWriteEnabled);
        checkBoxOpcTagValueWriteEnabled.setEnabled(param.changeable);
        checkBoxOpcTagValueWriteEnabled.setSelected(Boolean.valueOf(param.value.value));
        labelRestartOpcTagValueWriteEnabled.setVisible(param.restartRequired && param.changeable);

        param = componentInfo.get(textfieldOpcUaHttpPort);
        // An empty value hides the caption, field and restart hint of the OPC UA HTTP port row.
        // Because showValues runs only from the constructor, the row stays hidden for the life of
        // the panel.
        if (param.value.value.isEmpty()) {
            labelOpcUaHttpPort.setVisible(false);
            textfieldOpcUaHttpPort.setVisible(false);
            labelHintOpcClient1.setVisible(false);
        } else {
            labelOpcUaHttpPort.setVisible(true);
            textfieldOpcUaHttpPort.setVisible(true);
            final boolean isDefaultOpcUaHttpPort = param.defaultValue.isDefined
                    && param.value.value.equals(param.defaultValue.value);
            textfieldOpcUaHttpPort.setEditable(param.changeable && !isDefaultOpcUaHttpPort);
            textfieldOpcUaHttpPort.setText(param.value.value);
            labelHintOpcClient1.setVisible(param.restartRequired && param.changeable);
            checkBoxOpcUaHttpPortUseDefault.setVisible(param.changeable);
            checkBoxOpcUaHttpPortUseDefault.setSelected(isDefaultOpcUaHttpPort);
            tempValueOpcUaHttpPort = param.value.value;
        }

        param = componentInfo.get(textfieldOpcUaHttpsPort);
        // The HTTPS row follows the same rule: an empty value hides its caption, field and hint.
        if (param.value.value.isEmpty()) {
            labelOpcUaHttpsPort.setVisible(false);
            textfieldOpcUaHttpsPort.setVisible(false);
            labelHintOpcClient2.setVisible(false);
        } else {
            labelOpcUaHttpsPort.setVisible(true);
            textfieldOpcUaHttpsPort.setVisible(true);
            final boolean isDefaultOpcUaHttpsPort = param.defaultValue.isDefined
                    && param.value.value.equals(param.defaultValue.value);
            textfieldOpcUaHttpsPort.setEditable(param.changeable && !isDefaultOpcUaHttpsPort);
            textfieldOpcUaHttpsPort.setText(param.value.value);
            labelHintOpcClient2.setVisible(param.restartRequired && param.changeable);
            checkBoxOpcUaHttpsPortUseDefault.setVisible(param.changeable);
            checkBoxOpcUaHttpsPortUseDefault.setSelected(isDefaultOpcUaHttpsPort);
            tempValueOpcUaHttpsPort = param.value.value;
        }

        // Subdomain Interface
        param = componentInfo.get(checkBoxSubdomainInterfaceEnabled);
        checkBoxSubdomainInterfaceEnabled.setEnabled(param.changeable);
        checkBoxSubdomainInterfaceEnabled.setSelected(Boolean.valueOf(param.value.value));
        labelRestartSubdomainInterfaceEnabled.setVisible(param.restartRequired && param.changeable);
        param = componentInfo.get(beanPasswordSubdomainInterfacePassword);
        // The password is shown from the stored value even when the interface is off;
        // sensitiveSubdomainInterface below then moves it into tempValueSubdomainPassword and
        // empties the field.
        beanPasswordSubdomainInterfacePassword.setText(param.value.value);
        jLabelRestartSubdomainInterfacePassword.setVisible(param.restartRequired && param.changeable);

        // Called last so that the enabled states follow the check boxes just filled.
        sensitiveWebServer();
        sensitiveOpcService();
        sensitiveSubdomainInterface();

        return error;
    }

    /**
     * (De-)activates all sensitive input components in WebServer panel
     */
    private void sensitiveWebServer() {
        // Only the enabled state changes; whether the port field is editable stays as showValues
        // or the use-default handler left it.
        if (checkBoxHttpEnabled.isSelected()) {
            jComboBoxHttpProto.setEnabled(true);
            jTextFieldHttpPort.setEnabled(true);
            checkboxHttpPortUseDefault.setEnabled(true);
        } else {
            jComboBoxHttpProto.setEnabled(false);
            jTextFieldHttpPort.setEnabled(false);
            checkboxHttpPortUseDefault.setEnabled(false);
        }
    }

    /**
     * (De-)activates all sensitive input components in OpcService panel
     */
    private void sensitiveOpcService() {
        // Switching off saves the tag-write state and unticks the box, so messageOK sends false
        // for it while OPC is off; switching on restores the saved state. Example: with a stored
        // write flag of true, switching OPC off and on again first unticks the box and then ticks
        // it again.
        if (checkBoxOpcEnabled.isSelected()) {
            checkBoxOpcTagValueWriteEnabled.setEnabled(true);
            if (tempValueOpcGlobalWrite != null) {
                checkBoxOpcTagValueWriteEnabled.setSelected(tempValueOpcGlobalWrite);
            }
            textfieldOpcUaHttpPort.setEnabled(true);
            textfieldOpcUaHttpsPort.setEnabled(true);
        } else {
            checkBoxOpcTagValueWriteEnabled.setEnabled(false);
            tempValueOpcGlobalWrite = checkBoxOpcTagValueWriteEnabled.isSelected();
            checkBoxOpcTagValueWriteEnabled.setSelected(false);
            textfieldOpcUaHttpPort.setEnabled(false);
            textfieldOpcUaHttpsPort.setEnabled(false);
        }
        // The server-type line dims together with the OPC service.
        labelOpcServiceType.setEnabled(checkBoxOpcEnabled.isSelected());
    }

    /**
     * (De-)activates all sensitive input components in Subdomain Interface panel
     */
    private void sensitiveSubdomainInterface() {
        // Switching off moves the password into tempValueSubdomainPassword and empties the field,
        // and switching on puts it back. messageOK validates and sends the password only while the
        // interface is on, so the emptied field is never sent.
        if (checkBoxSubdomainInterfaceEnabled.isSelected()) {
            beanPasswordSubdomainInterfacePassword.setEnabled(true);
            if (tempValueSubdomainPassword != null) {
                beanPasswordSubdomainInterfacePassword.setText(tempValueSubdomainPassword);
            }
        } else {
            beanPasswordSubdomainInterfacePassword.setEnabled(false);
            tempValueSubdomainPassword = beanPasswordSubdomainInterfacePassword.getText();
            beanPasswordSubdomainInterfacePassword.setText("");
        }
    }

    /**
     * Shows or hides the subdomain password depending on the hide-password check box
     */
    private void sensitivePassword() {
        // When hiding is on, the retype caption is shown and setShowPassword receives false. When
        // hiding is off, the caption is hidden and setShowPassword receives true.
        final boolean bHol = checkBoxHidePassword.isSelected();
        labelSubdomainInterfacePasswordRepeat.setVisible(bHol);
        beanPasswordSubdomainInterfacePassword.setShowPassword(!bHol);
    }

}
