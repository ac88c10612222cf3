/*
 * Edits the kernel's service parameters for the web server, proxy, OPC service and subdomain
 * interface, plus a user preference for subdomain certificate checking. The constructor reads the
 * ServiceParameterInfo array from KernelControl, binds each widget to its ServiceParameter in
 * componentInfo, and fills the widgets through showValues. Listeners then keep dependent widgets
 * consistent. messageOK passes each widget's text to setParameterValue, which writes accepted text
 * into the shared parameter objects and records the previous value. If any field fails, those
 * values are restored. Otherwise the changes go to the kernel in order, a changed proxy port
 * updates the stored host, and requestKernelRestart runs when needed.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.beans.BeanPasswordField;
import com.renvaza.common.components.beans.BeanSeparator;
import com.renvaza.common.utils.HostPortSplitter;
import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.common.utils.applicationproperties.ApplicationProperty;
import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterValue;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Page of the Preferences dialog that handles settings to be stored at the kernel level (which essentially only depend
 * on the connected kernel instance).
 * 
 */
public class DialogPrefsServicesAccess extends IHVPanel {
    /**
     * Supplies the service parameter descriptions read once in the constructor. It is also the
     * target of setServiceParameter when messageOK sends accepted changes.
     */
    private final KernelControl kernelControl;
    /**
     * Parameters whose value changed during the current messageOK pass, in the order they were
     * checked. messageOK empties it at the start of every pass and again after a successful send.
     * Both the send loop and its rollback walk it in that order.
     */
    private final List<ServiceParameter> modifiedParameters = new ArraySet<ServiceParameter>();
    /**
     * The kernel's value of each parameter of modifiedParameters, put back when the pass is refused.
     */
    private final Map<ServiceParameter, ParameterValue> kernelValues = new HashMap<ServiceParameter, ParameterValue>();
    /**
     * Maps each editing widget, plus the OPC type label, to a ServiceParameter object taken from
     * infos. Because the values are the very objects held in infos, setting parameter.value
     * through this map changes what getServiceName finds by identity and what the kernel later
     * receives.
     */
    private final Map<JComponent, ServiceParameter> componentInfo = new HashMap<JComponent, ServiceParameter>();
    /**
     * Holds the foreground colour a label had when setFieldError turned it red, keyed by that
     * label. clearErrorFields and the password key handler put these colours back and drop the
     * entries.
     */
    private final Map<JComponent, Color> componentsForeground = new HashMap<JComponent, Color>();
    /**
     * Snapshot of the kernel's service parameters, taken once in the constructor. Every
     * ServiceParameter this page edits comes from it and is changed in place; no method here reads
     * the kernel's list again.
     */
    private final ServiceParameterInfo[] infos;
    
    // This value does not belong in the application property, it is used just to swap between
    // disable/enable values in the ports use default component without losing the last edited field.
    private String  tempValueHttpPort = null;
    /**
     * Proxy port text held while its use-default box is ticked, so unticking can restore it.
     * showValues seeds it with the kernel value.
     */
    private String  tempValueProxyPort = null;
    /**
     * Subdomain password held while the interface checkbox is off. sensitiveSubdomainInterface
     * empties the field at that point and puts this text back when the box is ticked again. It
     * stays null until the box is first turned off.
     */
    private String  tempValueSubdomainPassword = null;
    /**
     * OPC write flag held while the OPC service checkbox is off. It is null until
     * sensitiveOpcService first runs with the service unticked, and only then is it restored on
     * re-enabling.
     */
    private Boolean tempValueOpcGlobalWrite = null;
    /**
     * OPC UA HTTP port text held while its use-default box is ticked. showValues seeds it only
     * when the kernel reports a non-empty value.
     */
    private String  tempValueOpcUaHttpPort = null; 
    /**
     * OPC UA HTTPS port text held while its use-default box is ticked. showValues seeds it only
     * when the kernel reports a non-empty value.
     */
    private String  tempValueOpcUaHttpsPort = null;
    
    private JLabel SuperdomainLabel;
    private JRadioButton acceptAndStoreRadioButton;
    private JRadioButton acceptAnyRadioButton;
    private BeanPasswordField beanPasswordSubdomainInterfacePassword;
    private BeanSeparator beanSeparatorOpcService;
    private BeanSeparator beanSeparatorProxyService;
    private BeanSeparator beanSeparatorWebService;
    /**
     * Groups the three certificate-check radio buttons so that at most one is selected. messageOK
     * stores them as 0, 1 and 2, and showValues reads those numbers back.
     */
    private ButtonGroup buttonGroup1;
    private JCheckBox checkBoxAllowRemote;
    private JCheckBox checkBoxHidePassword;
    private JCheckBox checkBoxHttpEnabled;
    private JCheckBox checkBoxOpcEnabled;
    private JCheckBox checkBoxOpcTagValueWriteEnabled;
    private JCheckBox checkBoxOpcUaHttpPortUseDefault;
    private JCheckBox checkBoxOpcUaHttpsPortUseDefault;
    private JCheckBox checkBoxSubdomainInterfaceEnabled;
    private JCheckBox checkboxHttpPortUseDefault;
    private JCheckBox checkboxProxyPortUseDefault;
    private JComboBox jComboBoxHttpProto;
    private JLabel jLabelHttpEnabled;
    private JLabel jLabelHttpPort;
    private JLabel jLabelHttpProto;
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
    private JLabel labelHintOpcClient1;
    private JLabel labelHintOpcClient2;
    private JLabel labelOpcEnabled;
    private JLabel labelOpcServerType;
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
    private JRadioButton verifyCertificateRadioButton;
    
    /**
     * Order matters here. initComponents creates the widgets that initComponentInfo uses as map
     * keys, infos must be read before the map is built, and showValues needs the finished map. Run
     * earlier, showValues would fetch null parameters and throw NullPointerException.
     */
    public DialogPrefsServicesAccess(IhvDialogContext ihvDialogContext) {
        super(ihvDialogContext);
        initComponents();
        
        this.kernelControl = ihvDialogContext.getKernelControl();
        
        // The page works on these objects for its whole lifetime. Edits are stored into them
        // before anything is sent to the kernel.
        this.infos = kernelControl.getServiceParameterInfos();

        // init from user prefs
        checkBoxHidePassword.setSelected(UserPrefs.instance().getBoolProperty(UserPrefs.PROPERTY_HIDE_PASSWORDS));
        // Applies the loaded hide-passwords flag to the password bean before any value is shown in
        // it.
        sensitivePassword();
        
        // Runs after initComponents, so this 300 by 600 size replaces the 354 by 660 set there.
        setPreferredSize(new Dimension(300, 600));
        setMinimumSize(new Dimension(300, 600));
        
        // Initialize the combination between Hashmap components and ServiceParameter objects.
        initComponentInfo();
        
        // show the values
        showValues();
    }
    
    
    /**
     * Initialize components in the Hashmap.
     */
    private void initComponentInfo() {
    
        // Each parameter is matched first by its service name, then by its own name. A pair that
        // matches no case is ignored and leaves its widget unmapped. A pair seen twice replaces
        // the earlier entry, because put overwrites the value of an existing key.
        for (ServiceParameterInfo i : infos) {
            for (ServiceParameter p : i.parameters) {
                switch (i.serviceName) {
                    case "WebService":
                        switch (p.name) {
                            case "HttpPort":
                                componentInfo.put(jTextFieldHttpPort, p);
                                break;
                            case "HttpProto":
                                componentInfo.put(jComboBoxHttpProto, p);
                                break;
                            case "HttpEnabled":
                                componentInfo.put(checkBoxHttpEnabled, p);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "ProxyService":
                        switch (p.name) {
                            case "ProxyPort":
                                componentInfo.put(jTextFieldProxyPort, p);
                                break;
                            case "AllowRemote":
                                componentInfo.put(checkBoxAllowRemote, p);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "OpcService":
                        switch (p.name) {
                            case "OpcTagValueWriteEnabled":
                                componentInfo.put(checkBoxOpcTagValueWriteEnabled, p);
                                break;
                            case "OpcEnabled":
                                componentInfo.put(checkBoxOpcEnabled, p);
                                break;
                            case "OpcUaServerHttpPort":
                                componentInfo.put(textfieldOpcUaHttpPort, p);
                                break;
                            case "OpcUaServerHttpsPort":
                                componentInfo.put(textfieldOpcUaHttpsPort, p);
                                break;
                            case "OpcSecureCorba":
                            	// This parameter is bound to a label rather than an editor.
                            	// showValues only reads it to choose the UA or DA text, and
                            	// messageOK never submits it.
                            	componentInfo.put(labelOpcServiceType, p);
                            	break;
                            default:
                                break;
                        }
                       break;
                    case "IHVKernel":
                        switch (p.name) {
                            case "SubdomainInterfaceEnabled":
                                componentInfo.put(checkBoxSubdomainInterfaceEnabled, p);
                                break;
                            case "SubdomainInterfacePassword":
                                componentInfo.put(beanPasswordSubdomainInterfacePassword, p);
                                break;
                            default:
                                break;
                        }
                    default:
                        break;
                }
            }
        } 
    }
    
    
    /**
     * Used to enforce kernel restart after this preferences panel prompts for a change which requires a reboot.
     * <p>
     * Depending on which panel of the preferences dialog is active, only a subset of kernel properties can be modified
     * directly. This method can be hooked to such a panel to deal with properties that cannot be edited at runtime.
     * </p>
     */
    protected void requestKernelRestart() {
        /* default implementation does nothing */
    }
    
    
    /**
     * Creates every widget and places it on a GridBagLayout grid. Column 1 holds right-aligned
     * captions, column 2 the editors, column 3 the use-default boxes, column 4 the restart hints
     * and column 5 a weighted filler. Row numbers skip values; GridBagLayout gives empty rows no
     * height, so the gaps do not show. Captions are set as the literal strings given to setText.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        beanSeparatorWebService = new BeanSeparator();
        jLabelHttpEnabled = new JLabel();
        checkBoxHttpEnabled = new JCheckBox();
        jLabelRestartHttpEnabled = new JLabel();
        jLabelHttpProto = new JLabel();
        jComboBoxHttpProto = new JComboBox<String>();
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
        SuperdomainLabel = new JLabel();
        acceptAnyRadioButton = new JRadioButton();
        acceptAndStoreRadioButton = new JRadioButton();
        verifyCertificateRadioButton = new JRadioButton();

        // Replaced by the size the constructor sets once this method returns.
        setMinimumSize(new Dimension(354, 660));
        setPreferredSize(new Dimension(354, 660));
        setLayout(new GridBagLayout());

        beanSeparatorWebService.setName("");
        beanSeparatorWebService.setText("WEBSERVER_NAME");
        // A fresh constraints object is created for each widget, so settings from the previous
        // widget never carry over to the next.
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // Section separators span all six columns and use a larger top inset to space the sections
        // apart.
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorWebService, gridBagConstraints);

        jLabelHttpEnabled.setText("WEBSERVER_NAME:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpEnabled, gridBagConstraints);

        checkBoxHttpEnabled.setName("WEBSERVER_ENABLED");
        // Toggling the web server enables or disables its protocol and port widgets, and may ask
        // to allow remote access.
        checkBoxHttpEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHttpEnabledActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // ipadx adds 100 pixels of internal padding to the editor's width, keeping the editor
        // column wide enough to use.
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxHttpEnabled, gridBagConstraints);

        jLabelRestartHttpEnabled.setText("RESTART_REQUIRED");
        // Restart hints start disabled, so they are drawn greyed. showValues decides only whether
        // each one is visible.
        jLabelRestartHttpEnabled.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpEnabled, gridBagConstraints);

        jLabelHttpProto.setText("WEBSERVER_PROTOCOL:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpProto, gridBagConstraints);

        jComboBoxHttpProto.setName("WEBSERVER_PROTOCOL_VAL");
        // showValues selects one of these two items to match the kernel's protocol value. For a
        // non-editable combo box, setSelectedItem ignores an item that is not in the model, so an
        // unknown value leaves the first item, http, selected.
        jComboBoxHttpProto.setModel(new DefaultComboBoxModel<String>(new String[] { "http", "https" }));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jComboBoxHttpProto, gridBagConstraints);

        jLabelRestartHttpProto.setText("RESTART_REQUIRED");
        jLabelRestartHttpProto.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpProto, gridBagConstraints);

        jLabelHttpPort.setText("WEBSERVER_PORT:");
        jLabelHttpPort.setName("");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(jLabelHttpPort, gridBagConstraints);

        jTextFieldHttpPort.setName("WEBSERVER_PORT_VAL");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextFieldHttpPort, gridBagConstraints);

        checkboxHttpPortUseDefault.setText("USE_DEFAULT_VALUES");
        // Ticking shows the default port read-only. Unticking brings back the remembered text.
        checkboxHttpPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxHttpPortUseDefaultActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkboxHttpPortUseDefault, gridBagConstraints);

        jLabelRestartHttpPort.setText("RESTART_REQUIRED");
        jLabelRestartHttpPort.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartHttpPort, gridBagConstraints);

        beanSeparatorProxyService.setText("PROJECT_DATA_SERVER");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorProxyService, gridBagConstraints);

        labelAllowRemote.setText("ALLOW_REMOTE_ACCESS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelAllowRemote, gridBagConstraints);

        // The allow-remote checkbox has no listener. It changes only through the user or through
        // checkAllowRemote.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxAllowRemote, gridBagConstraints);

        jLabelRestartAllowRemote.setText("RESTART_REQUIRED");
        jLabelRestartAllowRemote.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartAllowRemote, gridBagConstraints);

        labelProxyPort.setText("REMOTE_ACCESS_PORT:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelProxyPort, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jTextFieldProxyPort, gridBagConstraints);

        checkboxProxyPortUseDefault.setText("USE_DEFAULT_VALUES");
        checkboxProxyPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkboxProxyPortUseDefaultActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkboxProxyPortUseDefault, gridBagConstraints);

        jLabelRestartProxyPort.setText("RESTART_REQUIRED");
        jLabelRestartProxyPort.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartProxyPort, gridBagConstraints);

        labelSubdomainInterfaceEnabled.setText("SLAVE_INTERFACE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelSubdomainInterfaceEnabled, gridBagConstraints);

        // Toggling the interface blanks or restores the password, and may ask to allow remote
        // access.
        checkBoxSubdomainInterfaceEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxSubdomainInterfaceEnabledActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxSubdomainInterfaceEnabled, gridBagConstraints);

        labelRestartSubdomainInterfaceEnabled.setText("RESTART_REQUIRED");
        labelRestartSubdomainInterfaceEnabled.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRestartSubdomainInterfaceEnabled, gridBagConstraints);

        labelSubdomainInterfacePassword.setText("SUBDOMAIN_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(7, 5, 4, 5);
        add(labelSubdomainInterfacePassword, gridBagConstraints);

        // The bean spans rows 10 and 11, level with both the password caption and the repeat
        // caption handed to it here.
        beanPasswordSubdomainInterfacePassword.setRepeatLabel(labelSubdomainInterfacePasswordRepeat);
        // Typing in the password restores its caption's colour after a failed OK.
        beanPasswordSubdomainInterfacePassword.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                beanPasswordSubdomainInterfacePasswordKeyTyped(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(beanPasswordSubdomainInterfacePassword, gridBagConstraints);

        jLabelRestartSubdomainInterfacePassword.setText("RESTART_REQUIRED");
        jLabelRestartSubdomainInterfacePassword.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(7, 5, 5, 5);
        add(jLabelRestartSubdomainInterfacePassword, gridBagConstraints);

        labelSubdomainInterfacePasswordRepeat.setText("RETYPE_PASSWORD:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(5, 5, 4, 5);
        add(labelSubdomainInterfacePasswordRepeat, gridBagConstraints);

        // The OPC section starts at row 16. Rows 12 to 14 hold the certificate radio buttons,
        // which are added at the end of this method.
        beanSeparatorOpcService.setText("OPCSERVICE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 16;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(15, 5, 5, 5);
        add(beanSeparatorOpcService, gridBagConstraints);

        labelOpcEnabled.setText("OPCSERVICE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelOpcEnabled, gridBagConstraints);

        // Toggling the service enables or disables the write flag and both UA port fields.
        checkBoxOpcEnabled.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcEnabledActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxOpcEnabled, gridBagConstraints);

        jLabelRestartOpcEnabled.setText("RESTART_REQUIRED");
        jLabelRestartOpcEnabled.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 17;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(jLabelRestartOpcEnabled, gridBagConstraints);

        labelOpcTagValueWriteEnabled.setText("OPCSERVICE_GLOBAL_WRITE_FLAG:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelOpcTagValueWriteEnabled, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(checkBoxOpcTagValueWriteEnabled, gridBagConstraints);

        labelRestartOpcTagValueWriteEnabled.setText("RESTART_REQUIRED");
        labelRestartOpcTagValueWriteEnabled.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 19;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelRestartOpcTagValueWriteEnabled, gridBagConstraints);

        labelOpcUaHttpPort.setText("OPC_UA_SERVER_PORT_HTTP:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelOpcUaHttpPort, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textfieldOpcUaHttpPort, gridBagConstraints);

        // These two labels act as the restart hints for the OPC UA port rows. showValues also
        // hides them, together with their row, when the kernel reports no port.
        labelHintOpcClient1.setText("RESTART_REQUIRED");
        labelHintOpcClient1.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelHintOpcClient1, gridBagConstraints);

        labelOpcUaHttpsPort.setText("OPC_UA_SERVER_PORT_HTTPS:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelOpcUaHttpsPort, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.ipadx = 100;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(textfieldOpcUaHttpsPort, gridBagConstraints);

        labelHintOpcClient2.setText("RESTART_REQUIRED");
        labelHintOpcClient2.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 4;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        add(labelHintOpcClient2, gridBagConstraints);

        // Its initial state comes from the user prefs in the constructor. Toggling it only changes
        // how the password bean shows its text; messageOK does not store it.
        checkBoxHidePassword.setText("HIDE_PASSWORDS");
        checkBoxHidePassword.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxHidePasswordActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 26;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.PAGE_END;
        gridBagConstraints.insets = new Insets(6, 5, 5, 5);
        add(checkBoxHidePassword, gridBagConstraints);

        // A blank label in column 0 keeps a narrow left margin.
        labelBlanks.setText("    ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 25;
        add(labelBlanks, gridBagConstraints);

        // This filler has the only non-zero weights, so it takes all extra width and height. The
        // form therefore stays packed at the top left when the page grows.
        labelFill.setText("              ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 25;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(labelFill, gridBagConstraints);

        // Placeholder text. showValues replaces it with the UA or DA text, chosen by the
        // OpcSecureCorba parameter.
        labelOpcServiceType.setText("OPC_SERVICE_TYPE_INFO");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(5, 10, 5, 5);
        add(labelOpcServiceType, gridBagConstraints);

        labelOpcServerType.setText("OPC_SERVER_TYPE:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 18;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(labelOpcServerType, gridBagConstraints);

        checkBoxOpcUaHttpPortUseDefault.setText("USE_DEFAULT_VALUES");
        checkBoxOpcUaHttpPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcUaHttpPortUseDefaultActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 20;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkBoxOpcUaHttpPortUseDefault, gridBagConstraints);

        checkBoxOpcUaHttpsPortUseDefault.setText("USE_DEFAULT_VALUES");
        checkBoxOpcUaHttpsPortUseDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                checkBoxOpcUaHttpsPortUseDefaultActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 21;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(1, 5, 1, 5);
        add(checkBoxOpcUaHttpsPortUseDefault, gridBagConstraints);

        SuperdomainLabel.setText("SUPERDOMAIN:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.anchor = GridBagConstraints.LINE_END;
        gridBagConstraints.insets = new Insets(4, 5, 4, 5);
        add(SuperdomainLabel, gridBagConstraints);

        acceptAnyRadioButton.setText("SUPERDOMAIN_ACCEPT_ANY_CERTIFICATE");
        // The group starts with no button selected. showValues selects one from the stored
        // preference.
        buttonGroup1.add(acceptAnyRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(acceptAnyRadioButton, gridBagConstraints);

        acceptAndStoreRadioButton.setText("SUPERDOMAIN_ACCEPT_AND_STORE");
        buttonGroup1.add(acceptAndStoreRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 13;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(acceptAndStoreRadioButton, gridBagConstraints);

        verifyCertificateRadioButton.setText("SUPERDOMAIN_VERIFY_AGAINST_TRUSTED");
        buttonGroup1.add(verifyCertificateRadioButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 14;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.LINE_START;
        gridBagConstraints.insets = new Insets(3, 5, 3, 5);
        add(verifyCertificateRadioButton, gridBagConstraints);

    }

    
    /**
     * Apply password visibility when user toggles corresponding checkbox.
     * 
     * @param evt
     */
    private void checkBoxHidePasswordActionPerformed(ActionEvent evt) {
        // Reads the checkbox each time, so the bean always follows the box's current state.
        sensitivePassword();
    }
    
    
    /**
     * When selected, remember the current port text and show the default value read-only; otherwise restore the
     * remembered value and make the text field editable again.
     * @param evt
     */
    private void checkboxHttpPortUseDefaultActionPerformed(ActionEvent evt) {

        // Ticking saves the current text before showing the parameter's default, so unticking can
        // bring it back. Example: the user typed 9000 and the default is 80. Ticking shows 80
        // read-only and keeps 9000; unticking shows the notice and restores 9000. The box is
        // hidden when the parameter is not changeable, so this handler cannot make a fixed field
        // editable.
        if (checkboxHttpPortUseDefault.isSelected()) {
            tempValueHttpPort = jTextFieldHttpPort.getText();
            // Looked up by the text field, the key initComponentInfo used for HttpPort.
            ServiceParameter paramPort = componentInfo.get(jTextFieldHttpPort);
            jTextFieldHttpPort.setText(paramPort.defaultValue.value);
            jTextFieldHttpPort.setEditable(false);
        } else {
            // The notice appears on every untick, whatever the value, and before the old text
            // returns.
            defaultPortDisabledRaisesDialogInfo();
            // Null only before showValues has run. In that case the default stays in the field but
            // becomes editable.
            if (tempValueHttpPort != null) {
                jTextFieldHttpPort.setText(tempValueHttpPort);
            }
            jTextFieldHttpPort.setEditable(true);
        }
    }
    
    
    /**
     * When selected, remember the current port text and show the default value read-only; otherwise restore the
     * remembered value and make the text field editable again.
     * @param evt
     */
    private void checkboxProxyPortUseDefaultActionPerformed(ActionEvent evt) {

        // Same save, show-default and restore cycle as the HTTP port, using tempValueProxyPort and
        // the parameter bound to the proxy port field.
        if (checkboxProxyPortUseDefault.isSelected()) {
            tempValueProxyPort = jTextFieldProxyPort.getText();
            ServiceParameter paramPort = componentInfo.get(jTextFieldProxyPort);
            jTextFieldProxyPort.setText(paramPort.defaultValue.value);
            jTextFieldProxyPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            if (tempValueProxyPort != null) {
                jTextFieldProxyPort.setText(tempValueProxyPort);
            }
            jTextFieldProxyPort.setEditable(true);
        }
    }
    

    /**
     * When Internal DataExchange Interface checkbox is pressed, pose values for Subdomain Password and Allow Remote.
     * @param evt
     */
    private void checkBoxSubdomainInterfaceEnabledActionPerformed(ActionEvent evt) {
        // Updates the password field first. checkAllowRemote then asks only when the box has just
        // been ticked, because it does nothing for false.
        sensitiveSubdomainInterface();
        checkAllowRemote(checkBoxSubdomainInterfaceEnabled.isSelected());
    }
 
    
    /**
     * Enable/disable OPC global write flag and set the previous value when activating the Opc service.
     * @param evt
     */
    private void checkBoxOpcEnabledActionPerformed(ActionEvent evt) {
        // When the service goes off, the global write flag is unticked and remembered; when it
        // comes back, the flag is restored.
        sensitiveOpcService();
    }
    
    
    /**
     * Enable/disable web service combo box and check Allow Remote access.
     * @param evt
     */
    private void checkBoxHttpEnabledActionPerformed(ActionEvent evt) {
        // Disabling the web server only greys its widgets. messageOK then skips validating the
        // port and protocol.
        sensitiveWebServer();
        checkAllowRemote(checkBoxHttpEnabled.isSelected());
    }
    
    
    /**
     * Disable/enable the OPC UA HTTP Port text field.
     * @param evt
     */
    private void checkBoxOpcUaHttpPortUseDefaultActionPerformed(ActionEvent evt) {

        // Same save, show-default and restore cycle as the other ports, using
        // tempValueOpcUaHttpPort.
        if (checkBoxOpcUaHttpPortUseDefault.isSelected()) {
            tempValueOpcUaHttpPort = textfieldOpcUaHttpPort.getText();
            ServiceParameter paramPort = componentInfo.get(textfieldOpcUaHttpPort);
            textfieldOpcUaHttpPort.setText(paramPort.defaultValue.value);
            textfieldOpcUaHttpPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            if (tempValueOpcUaHttpPort != null) {
                textfieldOpcUaHttpPort.setText(tempValueOpcUaHttpPort);
            }
            textfieldOpcUaHttpPort.setEditable(true);
        }
    }
    
    
    /**
     * Disable/enable the OPC UA HTTPS Port text field.
     * @param evt
     */
    private void checkBoxOpcUaHttpsPortUseDefaultActionPerformed(ActionEvent evt) {

        // Same save, show-default and restore cycle as the other ports, using
        // tempValueOpcUaHttpsPort.
        if (checkBoxOpcUaHttpsPortUseDefault.isSelected()) {
            tempValueOpcUaHttpsPort = textfieldOpcUaHttpsPort.getText();
            ServiceParameter paramPort = componentInfo.get(textfieldOpcUaHttpsPort);
            textfieldOpcUaHttpsPort.setText(paramPort.defaultValue.value);
            textfieldOpcUaHttpsPort.setEditable(false);
        } else {
            defaultPortDisabledRaisesDialogInfo();
            if (tempValueOpcUaHttpsPort != null) {
                textfieldOpcUaHttpsPort.setText(tempValueOpcUaHttpsPort);
            }
            textfieldOpcUaHttpsPort.setEditable(true);
        }
    }
    
    
    /**
     * Cancel the error field colour when the user starts to type in the subdomain password gadget.
     * @param evt
     */
    private void beanPasswordSubdomainInterfacePasswordKeyTyped(KeyEvent evt) {
        // Only the password caption is restored here. The repeat caption, turned red by the same
        // errors, stays red until the next clearErrorFields. remove returns null when the caption
        // was not highlighted, so typing then changes nothing.
        if (!componentsForeground.isEmpty()) {
            Color c = componentsForeground.remove(labelSubdomainInterfacePassword);
            if (c != null) {
                labelSubdomainInterfacePassword.setForeground(c);
            }
        }        
    }


    /**
     * Show notification when the default port check box has been unchecked.
     */
    private void defaultPortDisabledRaisesDialogInfo() {
        // Both the message and the title go through the Translator before display.
        Translator translator = Translator.instance();
        IHVOptionPane.showMessageDialog(this,
                translator.getTranslation("DEFAULT_PORT_CHANGE_MESSAGE"),
                translator.getTranslation("DEFAULT_PORT_CHANGE_NOTIFICATION"),
                JOptionPane.INFORMATION_MESSAGE);
    }
    
    
    /**
     * get the name of the Service that belong to a given ServiceParameter.
     * 
     * @param serviceParameter
     */
    private String getServiceName(ServiceParameter serviceParameter) {
        // Matches by object identity, which works because componentInfo holds the very objects in
        // infos. A parameter not found there yields the empty string, and messageOK passes that to
        // setServiceParameter as the service name.
        for (ServiceParameterInfo i : infos) {
            for (ServiceParameter p : i.parameters) {
                if (p == serviceParameter) {
                    return i.serviceName;
                }
            }
        }
	    return "";
    }
    
    
    /**
     * 
     * @param allowRemoteChecked These service parameters should also change the allow remote checkbox.
     */
    private void checkAllowRemote(boolean allowRemoteChecked) {
        // Asks only when the triggering box is ticked and allow remote is off. An answer of 0, the
        // value of JOptionPane.YES_OPTION, ticks allow remote. Any other answer leaves it off and
        // keeps the user's edit. Unticking a service never unticks allow remote.
        if (!(checkBoxAllowRemote.isSelected()) && allowRemoteChecked) {
            Translator translator = Translator.instance();
            int answer = IHVOptionPane.showConfirmDialog(this,
                                                      translator.getTranslation("${PARAM_DEPENDENCIES}\n- ${ALLOW_REMOTE_ACCESS}"), 
                                                      translator.getTranslation("QUESTION_TITLE"),
                                                      JOptionPane.YES_NO_OPTION, 
                                                      JOptionPane.QUESTION_MESSAGE);
            if (answer == 0) {
                checkBoxAllowRemote.setSelected(true);
            }
        }
    }
    
    
    /**
     * Resets fields that were strained colorwise to their original state.
     */
    private void clearErrorFields() {
        // Puts back every colour saved during the last pass, then empties the map so the next pass
        // starts with no highlights.
        for (Map.Entry<JComponent, Color> entry : componentsForeground.entrySet()) {
            entry.getKey().setForeground(entry.getValue());
        }
        componentsForeground.clear();
    }

    
    /**
     * Changes foreground color of the component and remembers the previous color to revert the
     * colorization on the next run.
     * @param component
     * @param showErrors 
     */
    private void setFieldError(final JComponent component,boolean showErrors) {
        // With showErrors false nothing is coloured or recorded, so a silent check leaves the page
        // looking unchanged. The colour saved is whatever the component shows at this moment.
        if (showErrors) {
            componentsForeground.put(component, component.getForeground());
            component.setForeground(Color.red);
        }
    }
    
    
    /**
     * Checks every field in a fixed order and continues after a failure, so one pass highlights
     * all bad fields. showErrors chooses between dialogs with red captions and a silent check.
     * Returns true only when every checked value was accepted and sent to the kernel.
     */
    @Override
    public boolean messageOK(boolean showErrors) {
        
        Translator translator = Translator.instance();
        
        // Drops earlier highlights first, so only this pass's errors stay red.
        clearErrorFields();
        
        // Rebuilt on each pass from the current widget contents.
        modifiedParameters.clear();
        
        boolean ok = true;
        
        // Prefs  Http: Enable Webserver
        if (!setParameterValue(componentInfo.get(checkBoxHttpEnabled), String.valueOf(checkBoxHttpEnabled.isSelected()),
                               showErrors)) {
            ok = false;
            setFieldError(jLabelHttpEnabled, showErrors);
        }

        // Prefs  HttpPort: Port
        // Prefs  Http: Protocol

        if (checkBoxHttpEnabled.isSelected()) {
            
            // The port and protocol are checked and submitted only while the web server box is
            // ticked. Otherwise their parameters keep their current values, whatever the widgets
            // show.
            if (!setParameterValue(componentInfo.get(jTextFieldHttpPort), jTextFieldHttpPort.getText(), showErrors)) {
                ok = false;
                setFieldError(jLabelHttpPort,showErrors);
            }
            // The cast holds because the combo model contains only the two strings set in
            // initComponents.
            if (!setParameterValue(componentInfo.get(jComboBoxHttpProto), (String) jComboBoxHttpProto.getSelectedItem(),
                                   showErrors)) {
                ok = false;
                setFieldError(jLabelHttpProto,showErrors);
            }
        }

        // Prefs  ProxyService: Allow remote access
        if (!setParameterValue(componentInfo.get(checkBoxAllowRemote), String.valueOf(checkBoxAllowRemote.isSelected()),
                               showErrors)) {
            // Allow remote is always submitted, whichever services are enabled.
            ok = false;
            setFieldError(labelAllowRemote,showErrors);
        }

        // Prefs  Proxy: Service Port
        if (!setParameterValue(componentInfo.get(jTextFieldProxyPort), jTextFieldProxyPort.getText(), showErrors)) {
            // A hidden or disabled field is still submitted; only a change from the parameter's
            // current text is recorded.
            ok = false;
            setFieldError(labelProxyPort, showErrors);
        }

        // Prefs  OpcService: Enable OPC Server
        if (!setParameterValue(componentInfo.get(checkBoxOpcEnabled), String.valueOf(checkBoxOpcEnabled.isSelected()),
                               showErrors)) {
            ok = false;
            setFieldError(labelOpcEnabled, showErrors);
        }

        // Prefs  OpcService: OpcUaServerHttpPort
        if (!setParameterValue(componentInfo.get(textfieldOpcUaHttpPort), textfieldOpcUaHttpPort.getText(), showErrors)) {
            // A hidden OPC UA port field still holds the empty text it was created with. That
            // equals the empty kernel value, so setParameterValue sees no change.
            ok = false;
            setFieldError(labelOpcUaHttpPort, showErrors);
        }
        
        // Prefs  OpcService: OpcUaServerHttpsPort
        if (!setParameterValue(componentInfo.get(textfieldOpcUaHttpsPort), textfieldOpcUaHttpsPort.getText(), showErrors)) {
            ok = false;
            setFieldError(labelOpcUaHttpsPort, showErrors);
        }

        // Prefs  OpcService: OpcTagValueWriteEnabled
        if (!setParameterValue(componentInfo.get(checkBoxOpcTagValueWriteEnabled), String.valueOf(checkBoxOpcTagValueWriteEnabled.isSelected()), showErrors)) {
            // While OPC is off, sensitiveOpcService keeps this box unticked and disabled, so the
            // write flag is submitted as false.
            ok = false;
            setFieldError(labelOpcTagValueWriteEnabled, showErrors);
        }
        
        // Prefs  IhvKernel: SubdomainInterfaceEnabled, SubdomainInterfacePassword
        if (!setParameterValue(componentInfo.get(checkBoxSubdomainInterfaceEnabled), String.valueOf(checkBoxSubdomainInterfaceEnabled.isSelected()), showErrors)) {
            ok = false;
            setFieldError(labelSubdomainInterfaceEnabled, showErrors);
        }
       
        
        // the password is only checked while the subdomain interface is enabled
        if (componentInfo.get(checkBoxSubdomainInterfaceEnabled).value.value.equals("true")) {
            // When checkPassword fails, only a dialog is shown. No caption turns red, and the
            // password is not submitted.
            if (!beanPasswordSubdomainInterfacePassword.checkPassword()) {
                ok = false;
                if (showErrors) {
                    IHVOptionPane
                        .showMessageDialog(this, translator.getTranslation("MSG_PASSWORDS_DIFFER"), translator
                                .getTranslation("ERROR"), JOptionPane.PLAIN_MESSAGE);
                }
            } else {
                // An empty password counts as an error. Both captions turn red and, with
                // showErrors, a format dialog appears.
                if (beanPasswordSubdomainInterfacePassword.getText().isEmpty()) {
                    ok = false;
                    setFieldError(labelSubdomainInterfacePassword, showErrors);
                    setFieldError(labelSubdomainInterfacePasswordRepeat, showErrors);
                    if (showErrors) {
                        IHVOptionPane.showMessageDialog(this, translator.getTranslation("PARAM_WRONG_FORMAT"), translator
                                .getTranslation("ERROR"), JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Runs even after the empty-password error, so empty text may still be recorded as
                // a change. The rollback below undoes it because ok is already false.
                if (!setParameterValue(componentInfo.get(beanPasswordSubdomainInterfacePassword),
                                       beanPasswordSubdomainInterfacePassword.getText(), showErrors)) {
                    ok = false;
                    setFieldError(labelSubdomainInterfacePassword, showErrors);
                    setFieldError(labelSubdomainInterfacePasswordRepeat, showErrors);
                }
            }
        }
        
        // Nothing is sent to the kernel unless every field passed; a refused pass puts the
        // kernel's values back, so that the next OK sends all that the user changed.
        if (!ok) {
            // Each parameter gets back the exact ParameterValue object saved in kernelValues, so
            // nothing is rebuilt. The entries stay in the map and are overwritten the next time
            // that parameter changes.
            for (ServiceParameter p : modifiedParameters) {
                p.value = kernelValues.get(p);
            }
            return false;
        } else {
            // Becomes true only if the kernel accepted at least one parameter flagged
            // restartRequired.
            boolean restartRequired = false;
            
            // if filters were successful we can now set the values on Kernel
            for (ServiceParameter p : modifiedParameters) {
                try {
                    // Parameters are sent one at a time, in the order they were checked. Example:
                    // HttpEnabled, HttpPort and ProxyPort are modified and HttpPort fails.
                    // HttpEnabled keeps its new value, already sent, while HttpPort and ProxyPort
                    // are rolled back to their previous values.
                    kernelControl.setServiceParameter(getServiceName(p), p.name, p.value.value);
                    if (p.restartRequired) {
                        restartRequired = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Starts at the failing parameter. Those before it were accepted by the kernel
                    // and keep their new values, which now match the kernel.
                    for (int i = modifiedParameters.indexOf(p); i < modifiedParameters.size(); i++) {
                        ServiceParameter q = modifiedParameters.get(i);
                        q.value = kernelValues.get(q);
                    }
                    IHVOptionPane.showMessageDialog(this, 
                                                 "Sorry, this should not happen. Please file a bug report.", 
                                                 "Error", 
                                                 JOptionPane.ERROR_MESSAGE);
                    // Returns before the host update, the certificate preference and the restart
                    // request, so none of these happen after a failed send.
                    return false;
                }
            }
            
            // revise project service proxy port address but only if the particular ProxyPort has been recently changed.
            for (ServiceParameter p : modifiedParameters) {
                // Runs only when ProxyPort was changed and sent in this pass. The break at the end
                // stops after the first such entry.
                if (p.name.equals("ProxyPort")) {
                    // Reads LastKernelHost from the GUI properties file. If it is absent or empty,
                    // localhost is used.
                    String lastKernelHostValue = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI
                            .getString(), "LastKernelHost");
                    if (lastKernelHostValue == null || lastKernelHostValue.isEmpty()) {
                        lastKernelHostValue = "localhost";
                    }
                    // Keeps only the host part. Example: the stored value is "kernelhost:1234" and
                    // the new proxy port is 5000. The split gives "kernelhost", and the result is
                    // "kernelhost:5000" unless 5000 equals the SOCKS port of the internal version,
                    // in which case the bare host is kept.
                    lastKernelHostValue = HostPortSplitter.splitHostAndPort(lastKernelHostValue)[0];
                    String proxyPortValue = p.value.value;
                    // use last kernel host and select the proxy Port.
                    if (IndHiVisionConstants.PortIndex.SOCKS.getPort(IndHiVisionConstants.IHV_VERSION_INTERNAL
                            .getVersionNumber()) != Integer.parseInt(proxyPortValue)) {
                        lastKernelHostValue = lastKernelHostValue + ":" + proxyPortValue;
                    }

                    // update Project Service manually
                    for (Frame fr : Frame.getFrames()) {
                        // Only the first frame that is an IndHiVisionApplication is given the new
                        // host and reconnected. If no such frame exists, the host is still written
                        // to the properties file below.
                        if (fr instanceof IndHiVisionApplication) {
                            ((IndHiVisionApplication) fr).updateConnectedHost(lastKernelHostValue);
                            ((IndHiVisionApplication) fr).forceHardReconnect();
                            break;
                        }
                    }
                    // store Project Service port address in the GUI properties file
                    PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
                                                     "LastKernelHost", lastKernelHostValue);
                    break;
                }
            }
            
            // store values into the user prefs
            if (acceptAnyRadioButton.isSelected()) {
                // The buttons map to 0, 1 and 2, the same cases showValues reads back. If no
                // button is selected, the final branch stores 2.
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK, 0);
            } else if (acceptAndStoreRadioButton.isSelected()) {
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK, 1);
            } else {
                // is third case selected
                UserPrefs.instance().setProperty(UserPrefs.PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK, 2);
            }
            
            // clear changes from the list
            modifiedParameters.clear();
            
            // requestKernelRestart is called at most once per pass. The base method does nothing;
            // a subclass can override it to act.
            if (restartRequired) {
                requestKernelRestart();
            }
        }

        // Reached only after all values were sent and the preferences stored.
        return true;
    }
    
    
    /**
     * Check parameters value in the Kernel ServiceParameterInfo component after preliminary
     * filtering with the Hashmap. 
     * @param parameter
     * @param value
     * @param showErrors
     */
    private boolean setParameterValue(ServiceParameter parameter, String value, boolean showErrors) {
        // check, if anything has been changed. if not, leave value, as it is
        if (!parameter.value.value.equals(value)) {
            // An unchanged value returns true without validation or recording, so fields the user
            // left alone never reach the kernel or the command-line warning. A changed value must
            // pass the parameter's validator class. If a command-line value is also defined, a
            // silent pass refuses it, and a shown pass asks OK/Cancel, where only answer 0,
            // JOptionPane.OK_OPTION, accepts.
            Translator translator = Translator.instance();
            
            if (ApplicationProperty.checkParameter(parameter.validatorClass, value)) {
                // Example: HttpPort is set on the command line and the user changes it from 80 to
                // 81. A silent pass returns false; a shown pass warns and continues only on OK.
                if (parameter.cmdLineValue.isDefined) {
                    // show dialog, that changing this value will have no effect
                    if (!showErrors) {
                        // if no errors are shown here manually, we return error (no user intervention)
                        return false;
                    }
                    int answer = IHVOptionPane.showConfirmDialog(this,
                            translator.getTranslation("CMDLINE_PARAM_WARNING"),
                            translator
                                    .getTranslation("WARNING"),
                            JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (answer != 0) {
                        return false;
                    }
                }
                // store the value into the parameter and remember it as modified, with the
                // kernel's value for a refused pass
                kernelValues.put(parameter, parameter.value);
                // Replaces the ParameterValue object rather than editing it, so the object saved
                // in kernelValues keeps the previous text. Every user-set value is built with true
                // as its second argument.
                parameter.value = new ParameterValue(value, true);
                // The order in which parameters are added here fixes the order in which messageOK
                // sends them.
                modifiedParameters.add(parameter);
            } else {
                if (showErrors) {
                    IHVOptionPane.showMessageDialog(this, translator
                            .getTranslation("PARAM_WRONG_FORMAT"), translator
                            .getTranslation("ERROR"),
                            JOptionPane.ERROR_MESSAGE);
                }
                // Refuses text the validator rejects; the caller turns the matching caption red.
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Show all values from the ServiceParameterInfos and set various gadget parameters accordingly
     * @return always true
     */
    private boolean showValues() {

        // Copies each mapped parameter into its widget. changeable decides whether a widget
        // accepts input. restartRequired together with changeable decides whether its restart hint
        // shows. A port equal to its defined default ticks the use-default box and makes the field
        // read-only. Each of the twelve mapped components must have a parameter, or the lookup
        // returns null and the method throws NullPointerException.
        ServiceParameter parameter;

        // Never changed below, so the method always returns true.
        boolean result = true;
        
        // now set all gadgets according to model contents
        // first: call update on all service parameterInfos found

        // Ws: port number
        parameter = componentInfo.get(jTextFieldHttpPort);

        // Example: value "80" with a defined default of "80" makes isDefaultValue true, so the
        // field is read-only and use-default is ticked. Without a defined default the box starts
        // unticked.
        boolean isDefaultValue = false;
        if (parameter.defaultValue.isDefined) {
            isDefaultValue = parameter.value.value.equals(parameter.defaultValue.value);
        }
        
        // Sets only editability here. sensitiveWebServer, called at the end, sets the enabled
        // state from the HTTP checkbox.
        jTextFieldHttpPort.setEditable(parameter.changeable && !isDefaultValue);
        jTextFieldHttpPort.setText(parameter.value.value);
        jLabelRestartHttpPort.setVisible(parameter.restartRequired && parameter.changeable);

        // additional checkbox
        checkboxHttpPortUseDefault.setVisible(parameter.changeable);
        checkboxHttpPortUseDefault.setSelected(isDefaultValue);
        // Seeds the saved text with the kernel value, so unticking a box that started ticked
        // restores that value.
        tempValueHttpPort = parameter.value.value;

        // Ws: protocol http or https
        parameter = componentInfo.get(jComboBoxHttpProto);
        jComboBoxHttpProto.setEnabled(parameter.changeable);
        jComboBoxHttpProto.setSelectedItem(parameter.value.value);
        jLabelRestartHttpProto.setVisible(parameter.restartRequired && parameter.changeable);

        // Ws: enable web server
        parameter = componentInfo.get(checkBoxHttpEnabled);
        checkBoxHttpEnabled.setEnabled(parameter.changeable);
        // Boolean.valueOf returns true only for "true", ignoring case; any other text, including
        // null, unticks the box.
        checkBoxHttpEnabled.setSelected(Boolean.valueOf(parameter.value.value));
        jLabelRestartHttpEnabled.setVisible(parameter.restartRequired && parameter.changeable);

        // ProxyService: allow remote
        parameter = componentInfo.get(checkBoxAllowRemote);
        checkBoxAllowRemote.setEnabled(parameter.changeable);
        checkBoxAllowRemote.setSelected(Boolean.valueOf(parameter.value.value));
        jLabelRestartAllowRemote.setVisible(parameter.restartRequired && parameter.changeable);

        // Proxy: port number
        parameter = componentInfo.get(jTextFieldProxyPort);
        
        isDefaultValue = false;
        if (parameter.defaultValue.isDefined) {
            isDefaultValue = parameter.value.value.equals(parameter.defaultValue.value);
        }
        
        jTextFieldProxyPort.setEditable(parameter.changeable && !isDefaultValue);
        jTextFieldProxyPort.setText(parameter.value.value);
        jLabelRestartProxyPort.setVisible(parameter.restartRequired && parameter.changeable);

        // additional check box
        checkboxProxyPortUseDefault.setVisible(parameter.changeable);
        checkboxProxyPortUseDefault.setSelected(isDefaultValue);
        tempValueProxyPort = parameter.value.value;


        // OpcService: enable Opc server
        parameter = componentInfo.get(checkBoxOpcEnabled);
        checkBoxOpcEnabled.setEnabled(parameter.changeable);
        checkBoxOpcEnabled.setSelected(Boolean.valueOf(parameter.value.value));
        jLabelRestartOpcEnabled.setVisible(parameter.restartRequired && parameter.changeable);

        // OpcService: Open Platform Communications type DA or UA
        parameter = componentInfo.get(labelOpcServiceType);
        // A value of "true" shows the UA text; anything else shows the DA text.
        labelOpcServiceType.setText(Boolean.valueOf(parameter.value.value) ? "OPC_SERVICE_INFO_UA" :

        "OPC_SERVICE_INFO_DA");

        // OpcService: enable Opc global write flag
        parameter = componentInfo.get(checkBoxOpcTagValueWriteEnabled);
        checkBoxOpcTagValueWriteEnabled.setEnabled(parameter.changeable);
        checkBoxOpcTagValueWriteEnabled.setSelected(Boolean.valueOf(parameter.value.value));
        labelRestartOpcTagValueWriteEnabled.setVisible(parameter.restartRequired && parameter.changeable);

        // OpcUaServerHttpPort
        parameter = componentInfo.get(textfieldOpcUaHttpPort);
        
        // An empty kernel value hides the whole OPC UA HTTP port row. The field then keeps its
        // empty initial text, so messageOK records no change for it.
        if (parameter.value.value.isEmpty()) {
            labelOpcUaHttpPort.setVisible(false);
            textfieldOpcUaHttpPort.setVisible(false);
            labelHintOpcClient1.setVisible(false);
            checkBoxOpcUaHttpPortUseDefault.setVisible(false);
        } else {
            labelOpcUaHttpPort.setVisible(true);
            textfieldOpcUaHttpPort.setVisible(true);
    
            isDefaultValue = false;
            if (parameter.defaultValue.isDefined) {
                isDefaultValue = parameter.value.value.equals(parameter.defaultValue.value);
            }
    
            textfieldOpcUaHttpPort.setEditable(parameter.changeable && !isDefaultValue);
            textfieldOpcUaHttpPort.setText(parameter.value.value);
            labelHintOpcClient1.setVisible(parameter.restartRequired && parameter.changeable);
    
            // additional checkbox
            checkBoxOpcUaHttpPortUseDefault.setVisible(parameter.changeable);
            checkBoxOpcUaHttpPortUseDefault.setSelected(isDefaultValue);
            
            tempValueOpcUaHttpPort = parameter.value.value;
        }

        // OpcUaServerHttpsPort
        parameter = componentInfo.get(textfieldOpcUaHttpsPort);
        
        // Same rule as the HTTP port row: an empty kernel value hides the HTTPS port row and
        // leaves its text empty.
        if (parameter.value.value.isEmpty()) {
            labelOpcUaHttpsPort.setVisible(false);
            textfieldOpcUaHttpsPort.setVisible(false);
            labelHintOpcClient2.setVisible(false);
            checkBoxOpcUaHttpsPortUseDefault.setVisible(false);
        } else {
            labelOpcUaHttpsPort.setVisible(true);
            textfieldOpcUaHttpsPort.setVisible(true);
            
            isDefaultValue = false;
            if (parameter.defaultValue.isDefined) {
                isDefaultValue = parameter.value.value.equals(parameter.defaultValue.value);
            }
    
            textfieldOpcUaHttpsPort.setEditable(parameter.changeable && !isDefaultValue);
            textfieldOpcUaHttpsPort.setText(parameter.value.value);
            labelHintOpcClient2.setVisible(parameter.restartRequired && parameter.changeable);
    
            // additional checkbox
            checkBoxOpcUaHttpsPortUseDefault.setVisible(parameter.changeable);
            checkBoxOpcUaHttpsPortUseDefault.setSelected(isDefaultValue);
            tempValueOpcUaHttpsPort = parameter.value.value;
        }

        
        // IHVKernel: enable internal data exchange interface
        parameter = componentInfo.get(checkBoxSubdomainInterfaceEnabled);
        checkBoxSubdomainInterfaceEnabled.setEnabled(parameter.changeable);
        checkBoxSubdomainInterfaceEnabled.setSelected(Boolean.valueOf(parameter.value.value));
        labelRestartSubdomainInterfaceEnabled.setVisible(parameter.restartRequired && parameter.changeable);

        // IHVKernel: internal data exchange interface password
        parameter = componentInfo.get(beanPasswordSubdomainInterfacePassword);
        // Loaded even when the interface is off. In that case sensitiveSubdomainInterface, called
        // at the end, moves the text into tempValueSubdomainPassword and blanks the field.
        beanPasswordSubdomainInterfacePassword.setText(parameter.value.value);
        jLabelRestartSubdomainInterfacePassword.setVisible(parameter.restartRequired && parameter.changeable);
        
        
        int certificateCheckPreferences;
        try { 
            // If reading the preference throws, 0 is used, which selects the first button.
            certificateCheckPreferences = UserPrefs.instance().getIntProperty(UserPrefs.PROPERTY_SUBDOMAIN_CERTIFICATE_CHECK);
           } catch (Exception e) {
               certificateCheckPreferences = 0;
           }
        
        // A value outside 0 to 2 selects no button. A later successful OK then stores 2 through
        // the final else in messageOK.
        switch (certificateCheckPreferences) {
            case 0: acceptAnyRadioButton.setSelected(true);
                    acceptAndStoreRadioButton.setSelected(false);
                    verifyCertificateRadioButton.setSelected(false);                
                    break;
            case 1: acceptAnyRadioButton.setSelected(false);
                    acceptAndStoreRadioButton.setSelected(true);
                    verifyCertificateRadioButton.setSelected(false);                
                    break;
            case 2: acceptAnyRadioButton.setSelected(false);
                    acceptAndStoreRadioButton.setSelected(false);
                    verifyCertificateRadioButton.setSelected(true);   
        }
        
        // set the visibilities in different combinations
        sensitiveWebServer();
        // These helpers run after the checkboxes are set, so each sees the kernel's state.
        // sensitiveOpcService may untick the write box and remember it;
        // sensitiveSubdomainInterface may blank the password.
        sensitiveOpcService();
        sensitiveSubdomainInterface();
        
        return result;
    }
    
    
    /**
     * Synchronize elements of the Web Server panel.
     */
    private void sensitiveWebServer() {
        // Sets the enabled state, while the use-default handlers set editability. The user can
        // type into the port only when both allow it.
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
     * Synchronize elements of the OPC panel. tempValueOpcGlobalWrite remembers the write flag while the service is
     * disabled.
     */
    private void sensitiveOpcService() {
        // On enabling, the remembered write flag returns if the service was turned off earlier. On
        // disabling, the flag is saved and the box unticked. Example: write is ticked and OPC is
        // unticked, so true is saved and the box cleared; when OPC is ticked again, the box is
        // ticked again. The UA use-default boxes are not touched here.
        if (checkBoxOpcEnabled.isSelected()) {
            checkBoxOpcTagValueWriteEnabled.setEnabled(true);
            
            if (tempValueOpcGlobalWrite != null) {
                checkBoxOpcTagValueWriteEnabled.setSelected(tempValueOpcGlobalWrite.booleanValue());
            }
            textfieldOpcUaHttpPort.setEnabled(true);
            textfieldOpcUaHttpsPort.setEnabled(true);
        } else {
            checkBoxOpcTagValueWriteEnabled.setEnabled(false);
            tempValueOpcGlobalWrite = Boolean.valueOf(checkBoxOpcTagValueWriteEnabled.isSelected());
            checkBoxOpcTagValueWriteEnabled.setSelected(false);
            textfieldOpcUaHttpPort.setEnabled(false);
            textfieldOpcUaHttpsPort.setEnabled(false);
        }
        // The type label is greyed whenever the OPC service box is unticked.
        labelOpcServiceType.setEnabled(checkBoxOpcEnabled.isSelected());
    }

    
    /**
     * Synchronize elements of the IHV Kernel slave interface panel.
     */
    private void sensitiveSubdomainInterface() {
        // Disabling saves the password text and empties the field. Enabling restores the saved
        // text if there is any, so flipping the box twice keeps the password. messageOK checks the
        // password only while the interface is on.
        boolean status = checkBoxSubdomainInterfaceEnabled.isSelected();
        labelSubdomainInterfacePassword.setEnabled(status);
        beanPasswordSubdomainInterfacePassword.setEnabled(status);
        
        if (status) {
            // enabled
            if (tempValueSubdomainPassword != null) {
                beanPasswordSubdomainInterfacePassword.setText(tempValueSubdomainPassword);
            }
        } else {
            // disabled
            tempValueSubdomainPassword = beanPasswordSubdomainInterfacePassword.getText();
            beanPasswordSubdomainInterfacePassword.setText("");
        }
    }

    
    /**
     * Toggle shown text of passwords
     */
    private void sensitivePassword() {
        boolean status = checkBoxHidePassword.isSelected();
        // A ticked hide box means the bean shows no plain text, hence the negation.
        beanPasswordSubdomainInterfacePassword.setShowPassword(!status);
    }
}
