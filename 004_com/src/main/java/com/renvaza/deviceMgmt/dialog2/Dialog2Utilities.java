/*
 * Provides static helpers for the dialog panels of the device manager. These cover resource-string
 * lookup in one bundle, building data panels and MIB-bound elements, row sorters and entry filters
 * that pick ports by type and by LAG/LRE membership, and SNMP reads of VLAN and port lists. The
 * static initializer installs a handler that turns extended SNMP error PDUs into localized text,
 * and it fills the trap-cause tables that getTrapCauseText reads. Nested classes supply a MAU type
 * combo editor, a background poller that reloads MAU state and refreshes a table model, a
 * background writer of file-server credentials used by processSFTPURL, and a text editor that maps
 * blank input to an inactive value.
 */
package com.renvaza.deviceMgmt.dialog2;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.ViewUtils;
import com.renvaza.deviceMgmt.basedialog.BaseDialogUtilities;
import com.renvaza.deviceMgmt.basedialog.BaseElement;
import com.renvaza.deviceMgmt.basedialog.ButtonArea;
import com.renvaza.deviceMgmt.basedialog.DataPanel;
import com.renvaza.deviceMgmt.basedialog.MtTableModel;
import com.renvaza.deviceMgmt.basedialog.Operation;
import com.renvaza.deviceMgmt.basedialog.SNMPContainer;
import com.renvaza.deviceMgmt.basedialog.editor.Editor;
import com.renvaza.deviceMgmt.basedialog.editor.RadioButtonEditor;
import com.renvaza.deviceMgmt.basedialog.editor.TextFieldFormat;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLAGFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseLREFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseRoutingFilter;
import com.renvaza.deviceMgmt.basedialog.filter.BaseUPNFilter;
import com.renvaza.deviceMgmt.basedialog.filter.Filter;
import com.renvaza.deviceMgmt.basedialog.table.ComboBoxCellEditor;
import com.renvaza.deviceMgmt.basedialog.table.TextCellEditor;
import com.renvaza.deviceMgmt.dialog2.configuration.NonInterpretableURIException;
import com.renvaza.deviceMgmt.products.WebIf.ProductDefaults;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.deviceMgmt.utils.Utilities;
import com.renvaza.deviceMgmt.utils.WebInterfaceMode;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibEnum;
import com.renvaza.network.mib.constants.HM2_DIAGNOSTIC_MIB;
import com.renvaza.network.mib.constants.HM2_FILEMGMT_MIB;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.ErrorPduException;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableUtilities;
import com.renvaza.network.snmp.table.SNMPAgent;
import com.renvaza.network.snmp.table.TableEntryList;
import com.renvaza.network.utils.MauTypeConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableRowSorter;

/**
 * Not instantiable; its only state is the static tables, filled once in the static initializer and
 * read later by getTrapCauseText.
 */
public class Dialog2Utilities {
    /**
     * Base name of the bundle behind getString; every dialog, mibVar and trap-cause key in this
     * class is looked up in it.
     */
    static final String RESOURCEBUNDLE = "com.renvaza.deviceMgmt.dialog2.Resources";
    /**
     * Prefix and suffixes that build dialog keys of the form dialog.<prefix>.title,
     * dialog.<prefix>.tree and dialog.<prefix>.icon.
     */
    private static final String DIALOG = "dialog.";
    private static final String TREE = ".tree";
    private static final String TITLE = ".title";
    private static final String ICON = ".icon";
    /**
     * Maps device-monitoring trap cause numbers to the resource keys of their text.
     */
    private static final Map<Integer, String> DEV_MON_TRAP_CAUSE = new HashMap<Integer, String>();
    /**
     * Maps device-security trap cause numbers to the resource keys of their text.
     */
    private static final Map<Integer, String> DEV_SEC_TRAP_CAUSE = new HashMap<Integer, String>();
    /**
     * Union of both tables, built at the end of the static block; getTrapCauseText reads only this
     * one. Because the security table is merged second, a cause number present in both would keep
     * the security key.
     */
    private static final Map<Integer, String> TRAP_CAUSE_RESOURCE = new HashMap<Integer, String>();

    static {
        // Runs when this class is first loaded, so BaseDialogUtilities has this converter for
        // extended error PDUs only after some code has used Dialog2Utilities.
        BaseDialogUtilities.setSnmpExtErrorControl(new BaseDialogUtilities.SnmpExtErrorControl() {
            @Override
            public String getLocalizedMessage(ErrorPduException e) {
                StringBuilder builder = new StringBuilder();
                Oid oid = e.getExtendErrorObjectIdentity();
                // Any occurrence of the company's enterprise OID text is replaced by the
                // Renvaza base OID. This lets the MIB lookup resolve the attribute under the
                // base tree.
                Oid externalOID = new Oid(oid.toString().replace(CompanyDefaults.getString("GLOBAL_ENTERPRISE_OID"), MibTableEntry.RENVAZA_OID.toString()));
                MibAttribute ma = Mib.getMib().getMibAttribute(externalOID, true);
                // Attributes the MIB does not know are reported by their OID text alone, and the
                // error's parameters are dropped.
                if (ma == null) {
                    // without resource String
                    builder.append(externalOID.toString());
                } else {
                    // The text is the MessageFormat pattern under mibVar.<attribute name> in the
                    // company's extended resource path; the error's parameter list fills its
                    // placeholders, so a pattern with {0} and parameters ["5"] shows 5 in place of
                    // {0}.
                    String resourcePath = Utilities.getString("mibVar." + ma.getName(), CompanyDefaults.getString("GLOBAL_EXT_MIB_VAR_RESSOURCE_PATH"));
                    MessageFormat mf = new MessageFormat(resourcePath, JPanel.getDefaultLocale());
                    builder.append(mf.format(e.getParameterList().toArray(new String[0])));
                }
                return builder.toString();
            }

        });
        // Monitoring causes; the ones tested in getTrapCauseText also get an index-based suffix or
        // argument there.
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.POWER_SUPPLY, "mibVar.hm2DevMonStatusTrapCause.enum.psState");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.LINK_FAILURE, "mibVar.hm2DevMonStatusTrapCause.enum.linkFailure");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.TEMPERATURE, "mibVar.hm2DevMonStatusTrapCause.enum.temperature");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.FAN_FAILURE, "mibVar.hm2DevMonStatusTrapCause.enum.fanFailure");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.MODULE_REMOVAL, "mibVar.hm2DevMonStatusTrapCause.enum.moduleRemoval");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.EXT_NVM_REMOVAL, "mibVar.hm2DevMonStatusTrapCause.enum.acaRemoval");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.EXT_NVM_NOT_IN_SYNC, "mibVar.hm2DevMonStatusTrapCause.enum.acaNotInSync");
        DEV_MON_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.RING_REDUNDANCY, "mibVar.hm2DevMonStatusTrapCause.enum.redNotGuaranteed");

        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.PASSWORD_CHANGE, "mibVar.hm2DevSecStatusTrapCause.enum.passwordChange");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.PASSWORD_MIN_LENGTH, "mibVar.hm2DevSecStatusTrapCause.enum.passwordMinLenght");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.PASSWORD_STRENGTH_NOT_CONFIGURED, "mibVar.hm2DevSecStatusTrapCause.enum.passwordStrengthNotConfigured");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.BYPASS_PASSWORD_STRENGTH, "mibVar.hm2DevSecStatusTrapCause.enum.byPassPasswordStrenght");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.TELNET_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.telnetEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.HTTP_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.httpEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.SNMP_UNSECURE, "mibVar.hm2DevSecStatusTrapCause.enum.snmpUnsecure");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.SYSMON_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.sysMonEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.EXT_NVM_UPDATE_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.extNVMUpdateEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.NO_LINK, "mibVar.hm2DevSecStatusTrapCause.enum.noLink");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.HIDISC_WRITE_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.hiDiscWriteEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.EXTNVM_LOAD_UNSECURE, "mibVar.hm2DevSecStatusTrapCause.enum.loadUnsecure");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.IEC_61850_MMS_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.iec61850Enabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.HTTPS_CERTIFICATE_WARNING, "mibVar.hm2DevSecStatusTrapCause.enum.httpsCertificateWarning");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.MODBUS_TCP_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.modbusTCPEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.ETHERNET_IP_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.ethernetIPEnabled");
        DEV_SEC_TRAP_CAUSE.put(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.PROFINET_IO_ENABLED, "mibVar.hm2DevSecStatusTrapCause.enum.profinetIOEnabled");


        // Both tables are copied into the combined map, monitoring first and security second.
        TRAP_CAUSE_RESOURCE.putAll(DEV_MON_TRAP_CAUSE);
        TRAP_CAUSE_RESOURCE.putAll(DEV_SEC_TRAP_CAUSE);
    }

    /**
     * Returns the ifIndexes that pass a UPN filter built from the non-physical-port filter string,
     * querying the agent through BaseDialogUtilities.
     */
    public static List<Integer> getPhysicalPortList(SNMPAgent agent) throws Exception {
        return getIfIndexList(agent, new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter()));
    }

    /**
     * Checks whether the given file transfer type is one of the types supported by the device.
     */
    @SuppressWarnings("unchecked")
    public static boolean checkSupportedURLs(String transferType, AgentModel agentModel) {
        // The agent model property must hold the product's transfer types. An empty list is
        // treated as a device without file transfer and raises a RuntimeException rather than
        // returning false.
        List<ProductDefaults.FileTransferType> supportedTypes = (List<ProductDefaults.FileTransferType>) agentModel.getProperty("supportedFileTransferTypes");
        if (supportedTypes.isEmpty()) {
            throw new RuntimeException("File transfer is not supported");
        }
        for (ProductDefaults.FileTransferType type : supportedTypes) {
            // Names are compared with equals, so the match is exact and case-sensitive.
            if (type.getName().equals(transferType)) {
                return true;
            }
        }
        return false;
    }

    private Dialog2Utilities() {
        // Utility class -> constructor never called
    }

    @SuppressWarnings("deprecation")
    public static DataPanel createDataPanel(String title, BitSet operations, SNMPContainer container) {
        // Builds the panel from resources first, then binds it to the SNMP container.
        DataPanel dataPanel = createDataPanel(title, operations);
        dataPanel.applyModel(container);
        return dataPanel;
    }

    public static DataPanel createDataPanel(String title, BitSet operations, WebInterfaceMode webInterfaceMode) {
        // Copies the requested operations, so clearing bits never alters the caller's set.
        BitSet newBitSet = new BitSet();
        newBitSet.or(operations);

        // Offline mode removes write and load; for example, a set holding WRITE, LOAD and one
        // other operation keeps only that other one.
        if (webInterfaceMode.isOffline()) {
            newBitSet.clear(Operation.WRITE.getId());
            newBitSet.clear(Operation.LOAD.getId());
        }
        return createDataPanel(title, newBitSet);
    }

    public static DataPanel createDataPanel(String title, BitSet operations, SNMPContainer container, WebInterfaceMode webInterfaceMode) {
        // Same copy-and-clear as the overload above, then binds the container through the first
        // overload.
        BitSet newBitSet = new BitSet();
        newBitSet.or(operations);

        if (webInterfaceMode.isOffline()) {
            newBitSet.clear(Operation.WRITE.getId());
            newBitSet.clear(Operation.LOAD.getId());
        }
        return createDataPanel(title, newBitSet, container);
    }

    /**
     * Each of these wrappers passes one EntryFilter string to createUPNFilter and differs only in
     * which port kinds the string names.
     */
    public static TableRowSorter<MtTableModel> createNonPhysicalAndNonLagPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonPhysicalAndNonLagPortFilter());
    }

    public static TableRowSorter<MtTableModel> createNonPhysicalAndNonLREAndNonLagPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonPhysicalAndNonLREAndNonLagPortFilter());
    }

    public static TableRowSorter<MtTableModel> createNonPhysicalPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonPhysicalPortFilter());
    }

    public static TableRowSorter<MtTableModel> createNonCPUPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonCPUPortFilter());
    }

    public static TableRowSorter<MtTableModel> createCPUPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getCPUPortFilter());
    }

    public static TableRowSorter<MtTableModel> createNonPhysicalAndNonLagAndNonVlanPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonPhysicalAndNonLagAndNonVlanPortFilter());
    }

    public static TableRowSorter<MtTableModel> createNonPhysicalAndNonLREPortFilter(MtTableModel model) {
        return createUPNFilter(model, EntryFilter.getNonPhysicalAndNonLREPortFilter());
    }

    public static TableRowSorter<MtTableModel> createUPNFilter(MtTableModel model, String filterString) {
        // One row filter instance serves twice: the sorter applies it to rows, and the model is
        // given the same instance through addFilterExt.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        MtTableModel.UPNEntryFilter rowFilter = new MtTableModel.UPNEntryFilter(filterString);
        sorter.setRowFilter(rowFilter);
        model.addFilterExt(rowFilter);
        return sorter;
    }

    public static TableRowSorter<MtTableModel> createMultipleUPNFilter(MtTableModel model, String... filterString) {
        // Every UPN filter string must accept a row, because they are joined with
        // RowFilter.andFilter; with no strings, every row passes. Unlike createUPNFilter, none of
        // these filters is registered with the model.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        List<RowFilter<MtTableModel, Integer>> rowFilterList = new ArrayList<>();
        for (String upnFilterString : filterString) {
            rowFilterList.add(new MtTableModel.UPNEntryFilter(upnFilterString));
        }
        sorter.setRowFilter(RowFilter.andFilter(rowFilterList));
        return sorter;
    }

    /**
     * Combines the model's LAG filter with the non-physical-port UPN string through
     * createLAGAndUPNFilter.
     */
    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLAGAndLagFilter(MtTableModel model) {
        return createLAGAndUPNFilter(model, EntryFilter.getNonPhysicalPortFilter());
    }

    /**
     * Combines the LRE filter with the string for non-physical and non-LRE ports.
     */
    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLREFilter(MtTableModel model) {
        return createLREAndUPNFilter(model, EntryFilter.getNonPhysicalAndNonLREPortFilter());
    }

    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLREAndLREFilter(MtTableModel model) {
        return createLREAndUPNFilter(model, EntryFilter.getNonPhysicalPortFilter());
    }

    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLREMemberOfLagFilter(MtTableModel model) {
        return createLAGAndLREAndUPNFilter(model, EntryFilter.getNonPhysicalAndNonLREAndNonLagPortFilter());
    }

    public static TableRowSorter<MtTableModel> createVlanOtherMemberOfLREAndLREMemberOfLagAndLagFilter(MtTableModel model) {
        // Builds the same filter as createVlanOtherMemberOfLREAndLREFilter: the LRE filter plus
        // the non-physical-port string.
        return createLREAndUPNFilter(model, EntryFilter.getNonPhysicalPortFilter());
    }

    private static TableRowSorter<MtTableModel> createLAGAndLREAndUPNFilter(MtTableModel model, String filterString) {
        // A row must pass the LAG, LRE and UPN filters together. The LAG and LRE filters are
        // registered with the model through addRequestable and the UPN filter through
        // addFilterExt, each under its own kind.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        List<RowFilter<MtTableModel, Integer>> rowFilterList = new ArrayList<>();

        MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
        MtTableModel.LREFilter lreFilter = new MtTableModel.LREFilter();
        MtTableModel.UPNEntryFilter upnFilter = new MtTableModel.UPNEntryFilter(filterString);
        rowFilterList.add(lagFilter);
        rowFilterList.add(lreFilter);
        rowFilterList.add(upnFilter);

        sorter.setRowFilter(RowFilter.andFilter(rowFilterList));
        model.addRequestable(lagFilter);
        model.addRequestable(lreFilter);
        model.addFilterExt(upnFilter);
        return sorter;
    }

    private static TableRowSorter<MtTableModel> createLAGAndUPNFilter(MtTableModel model, String filterString) {
        // Two-filter variant of createLAGAndLREAndUPNFilter, using only the LAG and UPN filters
        // with the same registration calls.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        List<RowFilter<MtTableModel, Integer>> rowFilterList = new ArrayList<>();
        MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
        MtTableModel.UPNEntryFilter upnFilter = new MtTableModel.UPNEntryFilter(filterString);
        rowFilterList.add(lagFilter);
        rowFilterList.add(upnFilter);
        sorter.setRowFilter(RowFilter.andFilter(rowFilterList));
        model.addRequestable(lagFilter);
        model.addFilterExt(upnFilter);
        return sorter;
    }

    private static TableRowSorter<MtTableModel> createLREAndUPNFilter(MtTableModel model, String filterString) {
        // Two-filter variant of createLAGAndLREAndUPNFilter, using only the LRE and UPN filters
        // with the same registration calls.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        List<RowFilter<MtTableModel, Integer>> rowFilterList = new ArrayList<>();
        MtTableModel.LREFilter lreFilter = new MtTableModel.LREFilter();
        MtTableModel.UPNEntryFilter upnFilter = new MtTableModel.UPNEntryFilter(filterString);
        rowFilterList.add(lreFilter);
        rowFilterList.add(upnFilter);
        sorter.setRowFilter(RowFilter.andFilter(rowFilterList));
        model.addRequestable(lreFilter);
        model.addFilterExt(upnFilter);
        return sorter;
    }

    public static TableRowSorter<MtTableModel> createLAGFilter(MtTableModel model, RowFilter<MtTableModel, Integer> filter) {
        // Combines the LAG filter with any caller filter. The caller's filter is also registered
        // with the model only when it is a FilterExt; otherwise only the sorter uses it.
        TableRowSorter<MtTableModel> sorter = new TableRowSorter<>(model);
        MtTableModel.LAGFilter lagFilter = new MtTableModel.LAGFilter();
        List<RowFilter<MtTableModel, Integer>> rowFilterList = new ArrayList<>();
        rowFilterList.add(lagFilter);
        rowFilterList.add(filter);

        sorter.setRowFilter(RowFilter.andFilter(rowFilterList));
        model.addRequestable(lagFilter);
        if (filter instanceof MtTableModel.FilterExt) {
            model.addFilterExt((MtTableModel.FilterExt) filter);
        }
        return sorter;
    }

    public static String getString(String key) throws MissingResourceException {
        // Looks up a key in the dialog2 bundle; a missing key raises MissingResourceException.
        return Utilities.getString(key, RESOURCEBUNDLE);
    }

    /**
     * Returns a translation string for a HM2 MIB Variables using the resource file. Prefix "mibVar." is added.
     *
     * @param key: HM2 MIB Variable (e.g. hm2SysContact_ID).
     */
    public static String getMibString(String key) throws MissingResourceException {
        return getString("mibVar." + key);
    }

    public static String getIconString(String key) throws MissingResourceException {
        // For example, key ports gives the value of dialog.ports.icon.
        return getString(DIALOG + key + ICON);
    }

    public static String getTreeString(String key) throws MissingResourceException {
        // Prefers dialog.<key>.tree and falls back to dialog.<key>.title; if both are missing, the
        // exception from the second lookup propagates.
        String s = null;

        try {
            s = getString(DIALOG + key + TREE);
        } catch (MissingResourceException e) {
            s = getString(DIALOG + key + TITLE);
        }
        return s;
    }

    public static String getTitleString(String key) throws MissingResourceException {
        // Mirror of getTreeString: the title key comes first and the tree key is the fallback.
        String s = null;

        try {
            s = getString(DIALOG + key + TITLE);
        } catch (MissingResourceException e) {
            s = getString(DIALOG + key + TREE);
        }
        return s;
    }

    public static String[] getString(String[] keys) throws MissingResourceException {
        // Looks up each key in order into an array of equal length; the first missing key aborts
        // the whole call.
        String[] strings = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            strings[i] = getString(keys[i]);
        }
        return strings;
    }

    public static String getFormattedString(String key, Object... arguments) throws MissingResourceException {
        // The bundle string is a MessageFormat pattern; for example, 'Port {0}' with argument 3
        // gives 'Port 3'.
        MessageFormat format = new MessageFormat(getString(key));
        return format.format(arguments);
    }

    public static BaseElement createElement(String attribute) {
        // The label is the bundle text of mibVar.<attribute>, so the attribute needs a resource
        // entry or MissingResourceException is thrown.
        return new BaseElement(attribute, getString("mibVar." + attribute));
    }

    /**
     * Creates an element with an empty text label.
     *
     * @param attribute
     * @return
     */
    public static BaseElement createElementWithoutLabel(String attribute) {
        return new BaseElement(attribute, "");
    }

    /**
     * Creates an element with an "invisible" (null) label.
     *
     * @param attribute
     * @return
     */
    public static BaseElement createElementUnvisibleLabel(String attribute) {
        return new BaseElement(attribute, null);
    }

    public static MtTableModel.CombinedAttributeElement createCombinedStringElement(String key, final List<String> attributeList) {
        // Shows several MIB attributes as one dotted string and writes it back split into the same
        // attributes, in the order of attributeList.
        return new MtTableModel.CombinedAttributeElement(getString(key), attributeList, String.class) {
            @Override
            public String combine(MibTableEntry entry) {
                // Joins the attribute values with dots; four attributes holding 192, 168, 1 and 10
                // give 192.168.1.10.
                StringBuilder value = new StringBuilder();
                Iterator<String> iterator = attributeList.iterator();
                while (iterator.hasNext()) {
                    value.append(entry.getValue2(iterator.next()));
                    if (iterator.hasNext()) {
                        value.append(".");
                    }
                }
                return value.toString();
            }

            @Override
            public TableEntryList getWriteableList(MibTableEntry entry, Object newValue) {
                TableEntryList entryList = new TableEntryList();
                String strNewValue = (String) newValue;
                String[] values = strNewValue.split("\\.");

                for (int i = 0; i < values.length; i++) {
                    entryList.add(attributeList.get(i), Integer.valueOf(values[i]));
                }

                return entryList;
            }
        };
    }

    public static DataPanel createDataPanel(String resourcePrefix, BitSet operations) {
        // Uses the default help-button set.
        return createDataPanel(resourcePrefix, operations, ButtonArea.Support.HELP_BUTTON_SET);
    }

    public static DataPanel createDataPanel(String resourcePrefix, BitSet operations, BitSet helpButton) {
        // The title comes from dialog.<prefix>.title with no fallback to the tree key, unlike
        // getTitleString. The same prefix is passed as the help name and forms the icon key.
        DataPanel dataPanel = new DataPanel(getString(DIALOG + resourcePrefix + TITLE), operations, helpButton);
        dataPanel.setHelpName(resourcePrefix);
        dataPanel.setIcon(ViewUtils.getImage(getIconString(resourcePrefix)));
        return dataPanel;
    }

    /**
     * This method removes all components in the root pane and adds a borderless button showing the given text.
     *
     * @param component
     * @param text
     */
    public static void showInRootPane(Component component, String text) {
        // The component must be inside a root pane for getRootPane to find one; everything already
        // in that pane is removed.
        JRootPane pane = SwingUtilities.getRootPane(component);
        pane.removeAll();
        pane.revalidate();
        pane.repaint();

        // With BorderLayout, add without a constraint places the button in the center, so it fills
        // the pane.
        pane.setLayout(new BorderLayout());

        JButton waitLabel = new JButton(text);
        pane.add(waitLabel);
        // Without a border, the button reads as plain text.
        waitLabel.setBorder(null);

        // Revalidate and repaint again so the new button is laid out and drawn.
        pane.revalidate();
        pane.repaint();
    }

    public static List<Integer> getIfIndexList(SNMPAgent agent, Filter filter) throws Exception {
        // Delegates to BaseDialogUtilities with the caller's filter.
        return BaseDialogUtilities.getIfIndexList(agent, filter);
    }

    public static List<Integer> getVlanList(SNMPAgent agent) throws Exception {
        List<Integer> vlanList = new ArrayList<>();
        // Reads the static VLAN table, fetching only the row-status column. Each entry's
        // dot1qVlanIndex is read as a gauge and narrowed to int, giving one VLAN id per row in
        // iterator order.
        DefaultMibTable mibTable = new DefaultMibTable(agent, new String[] { "dot1qVlanStaticRowStatus" });
        mibTable.refreshTable();
        Iterator<MibTableEntry> iterator = mibTable.getIterator();
        while (iterator.hasNext()) {
            vlanList.add(iterator.next().getGaugeValue("dot1qVlanIndex").intValue());
        }
        return vlanList;
    }

    public static List<Integer> getDynamicVlanList(SNMPAgent agent) throws Exception {
        List<Integer> vlanList = new ArrayList<>();
        // Same as getVlanList but over the current VLAN table. The standard table factory builds
        // it without an agent, so the agent is attached before refreshTable reads from it.
        DefaultMibTable mibTable = DefaultMibTable.createStandardMibTable("dot1qVlanCurrentEntry");
        mibTable.setAgent(agent);
        mibTable.refreshTable();
        Iterator<MibTableEntry> iterator = mibTable.getIterator();
        while (iterator.hasNext()) {
            vlanList.add(iterator.next().getGaugeValue("dot1qVlanIndex").intValue());
        }
        return vlanList;
    }

    public static Filter createVlanOtherMemberOfLAGFilter() {
        // An entry must pass both the LAG filter and the non-physical, non-LAG port string.
        List<Filter> filterList = new ArrayList<>();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonLagPortFilter());
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    /**
     * Builds the same filter as createVlanOtherFilter: the LAG filter plus the non-physical,
     * non-VLAN port string.
     */
    public static Filter createOtherMemberOfLAGandLAGFilter() {
        List<Filter> filterList = new ArrayList<Filter>();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonVlanPortFilter());
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createVlanOtherFilter() {
        List<Filter> filterList = new ArrayList<>();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonVlanPortFilter());
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createVlanOtherMemberOfLAGAndLAGFilter() {
        List<Filter> filterList = new ArrayList<>();
        // Only one filter is wrapped, so the and-combination behaves like this UPN filter alone.
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonLagAndNonVlanPortFilter());
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalLRENonMemberOfLREFilter() {
        List<Filter> filterList = new ArrayList<>();
        // An entry must pass both the LRE filter and the non-physical, non-LRE port string.
        BaseLREFilter lreFilter = new BaseLREFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonLREPortFilter());
        filterList.add(lreFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalLAGNonMemberOfLAGFilter() {
        List<Filter> filterList = new ArrayList<Filter>();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonLagPortFilter());
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalLRELAGNonMemberOfLRENonMemberOfLAGFilter() {
        List<Filter> filterList = new ArrayList<Filter>();
        // Three-way variant: the LRE filter, the LAG filter and the non-physical, non-LRE, non-LAG
        // string must all accept an entry.
        BaseLREFilter lreFilter = new BaseLREFilter();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalAndNonLREAndNonLagPortFilter());
        filterList.add(lreFilter);
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalNonMemberOfLREFilter() {
        List<Filter> filterList = new ArrayList<Filter>();
        BaseLREFilter lreFilter = new BaseLREFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter());
        filterList.add(lreFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalNonMemberOfLRENonMemberOfLAGFilter() {
        List<Filter> filterList = new ArrayList<Filter>();
        // Same three-way structure, but with the plain non-physical-port string.
        BaseLREFilter lreFilter = new BaseLREFilter();
        BaseLAGFilter lagFilter = new BaseLAGFilter();
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter());
        filterList.add(lreFilter);
        filterList.add(lagFilter);
        filterList.add(upnFilter);
        return Filter.andFilter(filterList);
    }

    public static Filter createPhysicalRoutingPortFilter() {
        List<Filter> filterlist = new ArrayList<Filter>();
        // Combines the non-physical-port string with the routing filter; an entry must pass both.
        BaseUPNFilter upnFilter = new BaseUPNFilter(EntryFilter.getNonPhysicalPortFilter());
        BaseRoutingFilter routingFilter = new BaseRoutingFilter();
        filterlist.add(upnFilter);
        filterlist.add(routingFilter);
        return Filter.andFilter(filterlist);
    }

    public static RadioButtonEditor createOperationRadioButtonEditor() {
        // Enum values 1 and 2 stand for on and off, each labelled from the global radio-button
        // texts.
        return new RadioButtonEditor(new MibEnum(new MibEnum.Entry[] { new MibEnum.Entry(1, getString("global.radiobutton.on.text")), new MibEnum.Entry(2, getString("global.radiobutton.off.text")) }));
    }

    /**
     * For each edited row, offers only the MAU types the port reports as supported, and stores the
     * chosen type as its OID.
     */
    static class MauTypeComboBoxEditor extends ComboBoxCellEditor<MauTypeConstants.MauType> {
        
        public MauTypeComboBoxEditor() {
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            /* bei jedem Edit-Vorgang wird der ComboEditor neu geladen, d.h. die Liste muss neu bestückt
             * werden. Ausserdem ist im Fall, dass sich die Auswahlmöglichkeiten für ein Element nicht
             * ändern, die die zuletzt eingestellte Auswahl zu setzen
             */
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            JComboBox comboBox = (JComboBox)editorComponent;
            // Items from the previous edit are removed so each row gets its own list.
            comboBox.removeAllItems();
            Object currentItem = null;
            MtTableModel model = (MtTableModel)table.getModel();
            MibTableEntry entry = model.getEntryAtIndex(row);
            // The supported types arrive as a bit string where a set bit i offers MAU type number
            // i. For example, bits 3 and 5 give the types for 3 and 5 in ascending order, and
            // numbers MauTypeConstants does not know are skipped.
            OctetString bitStringMauTypes = entry.getOctetStringValue("ifMauTypeListBits");
            if(bitStringMauTypes != null) {
                BitSet mauTypeList = bitStringMauTypes.toBitSet();
                // length() is one past the highest set bit, so the loop reaches every set bit.
                for(int i=0; i<mauTypeList.length(); i++) {
                    if(mauTypeList.get(i) == true) {
                        MauTypeConstants.MauType mauType = MauTypeConstants.getMauType(i);
                        if(mauType != null) {
                            comboBox.addItem(mauType);
                            // The cell value is an OID; the type with the same OID becomes the
                            // selection, and if none matches the combo keeps its default
                            // selection.
                            if(value != null && mauType.getMauTypeOid().equals(value)) {
                                currentItem = mauType;
                            }
                        }
                    }
                }
            }
            if(currentItem != null) {
                comboBox.setSelectedItem(currentItem);
            }
           return component;
        }
        
        @Override
        public Object getCellEditorValue() {
            // Returns the OID of the selected type, the same form the cell value has.
            return ((MauTypeConstants.MauType)getComponent().getSelectedItem()).getMauTypeOid();
        }
    }
    
    /**
     * Waits, then repeatedly re-reads MAU type, media availability and autoneg config for the
     * given table rows, and refreshes the table model after each pass.
     */
    static class MauTypePoller extends SwingWorker<Void,Void> {
        private final MibTable mibTable;
        private final int initialWaittime;
        private final List<Integer> rowList;
        private final MtTableModel tm;
        
        public MauTypePoller(MtTableModel tm, MibTable mibTable, int initialWaittime, List<Integer> rowList) {
            this.tm = tm;
            this.mibTable = mibTable;
            this.initialWaittime = initialWaittime;
            this.rowList = rowList;
        }
        
        @Override
        protected Void doInBackground() throws Exception {
            try {
                boolean isPorttypeCopperAndAutonegOn = true;
                Thread.sleep(initialWaittime);
                // Two passes always run. A third runs only if the second found a row whose
                // ifMauAutoNegConfig reads 2; with config 1 on every row, polling stops after two
                // passes.
                for(int i=0; i < 3 && (i==0 || i==1 || isPorttypeCopperAndAutonegOn == true); i++) {
                    // The flag is reset at the start of each pass, so only the latest pass decides
                    // whether another follows.
                    isPorttypeCopperAndAutonegOn = false;
                    // Holding the table lock keeps a pass's reloads from interleaving with other
                    // code that synchronizes on the same lock.
                    synchronized (mibTable.getTableLock()) {
                        for(Integer row:rowList) {
                            MibTableEntry entry = mibTable.getEntryAtIndex(row);
                            entry.reloadValue2("ifMauType");
                            entry.reloadValue2("ifMauMediaAvailable");
                            // Only rows that have the autoneg attribute can request the third
                            // pass.
                            if(entry.containsAttributeName("ifMauAutoNegConfig")) {
                                if(((Integer) entry.reloadValue2("ifMauAutoNegConfig")).equals(2)) {
                                    isPorttypeCopperAndAutonegOn = true;
                                }
                            }
                        }
                    }
                    // Requests a call to process on the event thread; SwingWorker may merge
                    // several requests, so process can run fewer times than there are passes.
                    publish();
                }
            } catch (InterruptedException e) {
            } catch (IndexOutOfBoundsException e) {
            } catch (AttributeNotDefinedException e) {
            } catch (SnmpException e) {
            } catch (VarBindException e) {
            }
            // Interruption, a row index outside the table, or an SNMP or attribute error ends
            // polling without reporting; values reloaded before the failure stay in the entries.
            return null;
        }
        
        @Override
        protected void process(List<Void> chunks) {
            // Runs on the event thread and makes the view re-read every row of the model.
            tm.fireTableDataChanged();
        }
    }

    /**
     * Writes the file-server user name and password to the agent off the event thread; failures
     * open an exception dialog over the parent.
     */
    public static class AuthentificationWriter extends DataPanel.AbstractBackgroundRunner<Void> {
        private final OctetString userName, password;
        private final SNMPAgent agent;

        public AuthentificationWriter(Component parent, SNMPAgent agent, OctetString userName, OctetString password) {
            super(parent);
            this.agent = agent;
            this.userName = userName;
            this.password = password;
        }

        @Override
        public Void doInBackground() throws Exception {
            // Two separate scalar sets: if the password write fails, the user name has already
            // been written.
            MibTableUtilities.setScalarVariable(agent, "hm2FMServerUserName", userName);
            MibTableUtilities.setScalarVariable(agent, "hm2FMServerPassword", password);
            return null;
        }

        @Override
        public void backgroundExceptionOccured(Exception e) {
            BaseDialogUtilities.showExceptionDialog(getParentForMessageDialog(), e);
        }
    }

    public static OctetString processSFTPURL(URI uri, DataPanel dataPanel, String fileTransferProtocol) throws NonInterpretableURIException {
        // ftp/sftp url may contain a password/username
        try {
            // A URI without user info cannot supply credentials and is rejected.
            if (uri.getRawUserInfo() == null) {
                throw new NonInterpretableURIException(uri.toString());
            }
            // Only the first two colon-separated parts are used, so a password containing a raw
            // colon is cut at it; user info without a colon is rejected.
            String[] sa = uri.getRawUserInfo().split(":");
            if (sa.length < 2) {
                throw new NonInterpretableURIException(uri.toString());
            }
            // URLDecoder turns percent escapes back into characters and '+' into a space; a
            // malformed escape raises IllegalArgumentException, which is mapped to
            // NonInterpretableURIException below.
            String user = URLDecoder.decode(sa[0], "UTF-8");
            String password = URLDecoder.decode(sa[1], "UTF-8");
            dataPanel.runInBackground(new AuthentificationWriter(dataPanel, dataPanel.getAgent(), OctetString.valueOf(user), OctetString.valueOf(password)));
        } catch (UnsupportedEncodingException e) {
            throw new NonInterpretableURIException(uri.toString());
        } catch (IllegalArgumentException e) {
            throw new NonInterpretableURIException(uri.toString());
        }
        // set URL without password/username
        return OctetString.valueOf(fileTransferProtocol + "://" + uri.toString().substring(uri.toString().indexOf("@") + 1));
    }
    
    /**
     * Reads hm2FMNvmState up to six times (i from 0 through 5) and sleeps one second after each
     * busy read. It returns the last state read, which is still BUSY after about six seconds if
     * every read was busy.
     */
    public static Integer pollNVMStatus(AgentModel agentModel) throws SnmpException, SnmpException, InterruptedException {
        Integer nvmState = null;
        Integer maxRetries = 5;
        for (int i = 0; i <= maxRetries; i++) {
            nvmState = (Integer) MibTableUtilities.readScalarVariable(agentModel, "hm2FMNvmState");
            if (nvmState.equals(HM2_FILEMGMT_MIB.HM2_FM_NVM_STATE.BUSY)) {
                // wait one second and retry while NVM state is still in busy mode
                Thread.sleep(1000);
            } else {
                break;
            }
        }
        return nvmState;
    }

    /**
     * Turns a trap index into a short name that getTrapCauseText appends to, or formats into, the
     * cause text.
     */
    private static abstract class TrapCauseIndexConverter {
        public abstract String convert(Integer index);
    }

    private static class ExternalNVMConverter extends TrapCauseIndexConverter {
        private ExternalNVMConverter() {
        }

        @Override
        public String convert(Integer index) {
            // Indexes 1 to 3 map to storage types; any other index throws, for example 4 gives '4
            // not defined'.
            switch (index) {
            case 1:
                return "SD";
            case 2:
                return "USB";
            case 3:
                return "SERIAL";
            default:
                throw new RuntimeException(index + " not defined");
            }
        }
    }

    private static class RedundancyConverter extends TrapCauseIndexConverter {
        private RedundancyConverter() {
        }

        @Override
        public String convert(Integer index) {
            // Indexes 1 to 4 map to redundancy protocol names; any other index throws in the same
            // way.
            switch (index) {
            case 1:
                return "MRP";
            case 2:
                return "PRP";
            case 3:
                return "HSR";
            case 4:
                return "DLR";
            default:
                throw new RuntimeException(index + " not defined");
            }            
        }
    }

    /**
     * Returns the localized text for a trap cause, or null when the cause is in neither table.
     * Link-failure and no-link causes append the port id from the ifIndex converter, power supply
     * appends the raw index (for example ' 2'), and ring redundancy appends the protocol name. The
     * NVM and module-removal causes instead format the index into the text's {0} placeholder.
     */
    public static String getTrapCauseText(AgentModel agentModel, Integer trapCause, Integer index) {
        String resourcePath = null;
        String trapCauseText = TRAP_CAUSE_RESOURCE.get(trapCause);
        if (trapCauseText != null) {
            // Here resourcePath receives the looked-up text, while trapCauseText keeps the key for
            // the branches that reformat from the key.
            resourcePath = getString(TRAP_CAUSE_RESOURCE.get(trapCause));

            // Branches are tested in order with equals, so a security cause whose number equals an
            // earlier monitoring constant takes that monitoring branch.
            if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.LINK_FAILURE)) {
                resourcePath += " " + agentModel.getIfIndexConverter().getPortID(index);
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.POWER_SUPPLY)) {
                resourcePath += " " + Integer.toString(index);
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.RING_REDUNDANCY)) {
                resourcePath += " " + new RedundancyConverter().convert(index);
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.EXT_NVM_NOT_IN_SYNC) || trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.EXT_NVM_REMOVAL)) {
                // For example, EXT_NVM_REMOVAL with index 2 formats the text with USB as {0}.
                resourcePath = Dialog2Utilities.getFormattedString(trapCauseText, new Object[] { new ExternalNVMConverter().convert(index) });
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_MON_TRAP_CAUSE.MODULE_REMOVAL)) {
                // The module number is formatted into {0} as a number, not converted to a name.
                resourcePath = Dialog2Utilities.getFormattedString(trapCauseText, new Object[] { index });
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.NO_LINK)) {
                resourcePath += " " + agentModel.getIfIndexConverter().getPortID(index);
            } else if (trapCause.equals(HM2_DIAGNOSTIC_MIB.HM2_DEV_SEC_TRAP_CAUSE.EXT_NVM_UPDATE_ENABLED)) {
                resourcePath = Dialog2Utilities.getFormattedString(trapCauseText, new Object[] { new ExternalNVMConverter().convert(index) });
            }
        }
        return resourcePath;
    }

    /**
     * This class shows an empty cell whenever editing starts, to avoid having an editor loaded with the inactive display value
     */
    public static class MappingEditor extends TextCellEditor<Object> {

        /**
         * A blank field, or the inactive word compared ignoring case, becomes inactiveStatus. Any
         * other text is parsed by the MIB format of mibName, which may throw
         * InvalidValueException.
         */
        public MappingEditor(String mibName, final Number inactiveStatus, final String inactiveStatusLexical) {
            super(new TextFieldFormat.MIBFormat(mibName) {
                @Override
                public Object getValue(JTextField textField) throws Editor.InvalidValueException {
                    if (textField.getText().isEmpty()) {
                        return inactiveStatus;
                    } else if (textField.getText().equalsIgnoreCase(inactiveStatusLexical)) {
                        return inactiveStatus;
                    }
                    return super.getValue(textField);
                }
            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            Component cellEditorComponent = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            JTextField textField = (JTextField) cellEditorComponent;
            // Clears the field after the superclass has loaded the cell value, so editing starts
            // empty; committing the empty field yields inactiveStatus.
            textField.setText("");
            return cellEditorComponent;
        }
    }
}
