package com.renvaza.ihivision.model;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.StringListProperties;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.export.ExportFormat;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.GuiContainerAttributes;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionInfo;
import com.renvaza.ihivision.model.corba.project.GuiContainerConnectionsElsewhereInfo;
import com.renvaza.ihivision.model.corba.project.HistoryValueEntry;
import com.renvaza.ihivision.model.corba.project.InventoryData;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.PortInfo;
import com.renvaza.ihivision.model.corba.project.PropertyInfo;
import com.renvaza.ihivision.model.corba.project.PropertyTypeInfo;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.model.corba.project.SuccessAndInfo;
import com.renvaza.network.snmp.DeviceCredentialsEntry;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.logging.Logger;

/**
 * CORBA servant over one Project. Each call takes the project read lock for queries or the write
 * lock for changes, and releases it in finally. The lock comes back from
 * getProjectReadLock/getProjectWriteLock already held, since no lock() call is made here.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA implements RemoteProjectConstants, ContainerListener,
        PropertyChangeListener {

    private final Project project;
    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);

    @Override
    public PortInfo[] getPortInfoList(int guiContainer, boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PortInfo> infos = new ArrayList<PortInfo>();
            for (GuiContainerImpl gc : childList) {
                // Links are neither reported nor descended into. Any other visible child is
                // searched when recursive is set, even if it is not a port.
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isPort()) {
                    PortInfo pi = RemoteProjectUtils.getPortInfo(project, id);
                    if (pi != null) {
                        infos.add(pi);
                    }
                }
                if (recursive) {
                    infos.addAll(Arrays.asList(getPortInfoList(id, recursive)));
                }
            }
            return infos.toArray(new PortInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PropertyTypeInfo[] getPropertyTypeInfoList(int guiContainer, boolean recursive) {
        // Gathers every property type under the container, duplicates included, before merging.
        // The merge is a linear scan per entry, so cost grows quadratically with the entry count.
        PropertyTypeInfo[] ret = getPropertyTypeInfoListRaw(guiContainer, recursive);
        List<PropertyTypeInfo> list = new ArrayList<PropertyTypeInfo>();
        for (PropertyTypeInfo p : ret) {
            PropertyTypeInfo found = null;
            for (PropertyTypeInfo pti : list) {
                // Entries count as the same type when category, PSM module id and type name all
                // match. The first one seen is kept and later ones only add their parent label.
                if (pti.category.equals(p.category) && pti.psmModuleId.equals(p.psmModuleId)
                        && pti.propertyTypeName.equals(p.propertyTypeName)) {
                    found = pti;
                    break;
                }
            }
            // Wraps the parent label as a "${...}" token. Two parents "A" and "B" sharing a type
            // give "${A}, ${B}". An empty parent label stays "", and because contains("") is true
            // it never adds a separator.
            String newLabel = p.parentLabel.isEmpty() ? "" : "${" + p.parentLabel + "}";
            if (found != null) {
                if (!found.parentLabel.contains(newLabel)) {
                    found.parentLabel += ", " + newLabel;
                }
            } else {
                // Rewrites the entry taken from the raw list, so the kept object carries the token
                // form and not the plain parent label.
                p.parentLabel = newLabel;
                list.add(p);
            }
        }
        ret = list.toArray(new PropertyTypeInfo[list.size()]);
        return ret;
    }

    private PropertyTypeInfo[] getPropertyTypeInfoListRaw(int guiContainer, boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PropertyTypeInfo> infos = new ArrayList<PropertyTypeInfo>();
            for (GuiContainerImpl gc : childList) {
                ModelContainer mc = gc.getModelContainer();
                Device dev = null;
                // Hides children whose device is not visible. Unlike the other list methods, this
                // one does not consult project.isVisibleContainer.
                if (((mc != null) && ((dev = mc.getDevice()) != null)) && !dev.isVisible()) {
                    continue;
                }
                if (gc.isLink()) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isProperty() || gc.isContainer()) {
                    PropertyTypeInfo info = RemoteProjectUtils.getPropertyTypeInfo(project, id);
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (recursive) {
                    // The recursive call takes the read lock again while it is still held. Nesting
                    // depth follows container depth.
                    infos.addAll(Arrays.asList(getPropertyTypeInfoListRaw(id, recursive)));
                }
            }
            return infos.toArray(new PropertyTypeInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public PropertyTypeInfo getPropertyTypeInfo(int guiContainer) {
        return RemoteProjectUtils.getPropertyTypeInfo(project, guiContainer);
    }

    @Override
    public PropertyInfo getPropertyInfo(int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getPropertyInfo(project, guiContainer);
    }

    @Override
    public PropertyInfo[] getPropertyInfoList(int guiContainer, String psmName, String propertyTypeName,
            boolean recursive) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            GuiContainerImpl[] childList = gci.getChildList().toArray(new GuiContainerImpl[0]);
            List<PropertyInfo> infos = new ArrayList<PropertyInfo>();
            for (GuiContainerImpl gc : childList) {
                if (gc.isLink() || !project.isVisibleContainer(gc)) {
                    continue;
                }
                int id = project.getId(gc);
                if (gc.isProperty() || gc.isContainer()) {
                    ModelContainer mc = gc.getModelContainer();
                    // Property and container nodes are expected to have a model container and a
                    // property type, and there is no null check here.
                    PropertyType gcPropertyType = mc.getPropertyType();
                    String gcPsmName = gcPropertyType.getPsm().getName();
                    // User-defined types are matched by the PSM of their parent, not by the PSM of
                    // the type itself.
                    if (mc.isUserDefined()) {
                        gcPsmName = mc.getParentPsm().getName();
                    }
                    String gcPropertyTypeName = mc.getPropertyTypeName();
                    // An empty or null psmName matches every PSM. propertyTypeName is compared
                    // directly and must not be null.
                    if (((psmName == null) || (psmName.length() == 0) || psmName.equals(gcPsmName))
                            && propertyTypeName.equals(gcPropertyTypeName)) {
                        PropertyInfo pi = RemoteProjectUtils.getPropertyInfo(project, id);
                        if (pi != null) {
                            infos.add(pi);
                        }
                    }
                }
                if (recursive) {
                    infos.addAll(Arrays.asList(getPropertyInfoList(id, psmName, propertyTypeName, recursive)));
                }
            }
            return infos.toArray(new PropertyInfo[infos.size()]);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public GuiContainerConnectionInfo[] getChildGuiConnectionInfos(int guiContainer)
            throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getChildGuiConnectionInfos(project, guiContainer);
    }

    @Override
    public GuiContainerConnectionInfo getGuiConnectionInfo(int parent, int connection)
            throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getGuiConnectionInfo(project, parent, connection);
    }

    @Override
    public GuiContainerConnectionsElsewhereInfo[] getGuiConnectionsElsewhereInfos(int[] guiContainers) {
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerConnectionsElsewhereInfo> infos1 = new ArrayList<GuiContainerConnectionsElsewhereInfo>();
            int i = 0;
            for (i = 0; i < guiContainers.length; ++i) {
                GuiContainerImpl gci = project.getGuiContainer(guiContainers[i]);
                GuiContainerConnectionsElsewhereInfo info = RemoteProjectUtils.getGuiConnectionsElsewhereInfo(project,
                        gci);
                if (info != null) {
                    infos1.add(info);
                }
            }
            return infos1.toArray(new GuiContainerConnectionsElsewhereInfo[infos1.size()]);
        } catch (Exception e) {
            return new GuiContainerConnectionsElsewhereInfo[0];
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean getDetermineStatus(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getUserModelStatus().getDetermineStatus();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isDetermineStatusEnabled(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getUserModelStatus().isDetermineStatusEnabled();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean getForwardStatus(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getForwardStatus();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean getUserEnteredValue(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            // A user-defined property type takes precedence over the regular property type. A
            // missing regular type reads as false.
            UserDefPropertyType udpt = project.getGuiContainer(guiContainer).getModelContainer()
                    .getUserDefPropertyType();
            if (udpt != null) {
                return udpt.getUserEnteredValue();
            }
            PropertyType pt = project.getGuiContainer(guiContainer).getModelContainer().getPropertyType();
            if (pt == null) {
                return false;
            }
            return pt.isUserEnteredValue();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean getIsText(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            return project.getGuiContainer(guiContainer).getIsText();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void manageDevice(int guiContainer, boolean manage) {
        Lock lock = getProjectWriteLock();
        Device device = null;
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            // An IP device is handled on its own. Otherwise only its direct children that are IP
            // devices are handled, and deeper levels are not visited.
            if (gc.isIpDevice()) {
                device = gc.getDevice();
                project.manageDevice(device, manage);
                // One audit event is written per device changed, with the local OS user name as
                // the actor.
                EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        System.getProperty("user.name"), "", "",
                        "Device " + (manage ? "managed" : "unmanaged") + " successfully with IP: " + device.getIpAddr());
            } else {
                System.err.println("manageDevice(): guiContainer: " + guiContainer + ", manage: " + manage);
                for (GuiContainerImpl gcChild : gc.getChildList()) {
                    if (gcChild.isIpDevice()) {
                        device = gcChild.getDevice();
                        project.manageDevice(device, manage);
                        EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                                System.getProperty("user.name"), "", "",
                                "Device " + (manage ? "managed" : "unmanaged") + " successfully with IP: "
                                        + device.getIpAddr());
                    }
                }
            }
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            EventManager.instance().addAuditTrailEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"), "", "", "Device could not be "
                            + (manage ? "managed" : "unmanaged") + " with IP: " + (device != null ? device.getIpAddr() : ""));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getNumHistoryValueEntries(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(guiContainer).getModelContainer();
            return mc.getHistoryValueList().size();
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return 0;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public HistoryValueEntry[] getHistoryValueEntries(int guiContainer, int idx, int num) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(guiContainer).getModelContainer();
            // idx and num are passed through unchecked. Any failure, such as a bad container id,
            // gives an empty array after logging.
            return RemoteProjectUtils.hvList2hveArray(mc.getHistoryValueList(), mc, idx, num);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        } finally {
            lock.unlock();
        }
        return new HistoryValueEntry[0];
    }

    @Override
    public HistoryValueEntry[] getHistoryForProperty(int gcProperty) {
        Lock lock = getProjectReadLock();
        try {
            ModelContainer mc = project.getGuiContainer(gcProperty).getModelContainer();
            return RemoteProjectUtils.hvList2hveArray(mc.getHistoryValueList(), mc);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        } finally {
            lock.unlock();
        }
        return new HistoryValueEntry[0];
    }

    @Override
    public String getIpAddr(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getIpAddr();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getSnmpConfigEntry(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            Device d = gci.getDevice();
            DeviceCredentialsEntry snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(d, true)
                    .getSnmpConfigurationEntry();
            return snmpConfig.toString();
        } catch (Exception e) {
            return "";
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int getSnmpPortNo(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getSnmpPort();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean isUserGenerated(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.isUserGenerated();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int nameDevice(int guiContainer) {
        HiVisionModel.Success success = HiVisionModel.Success.ERROR;

        Device device = null;
        // The lock only covers looking up the device. Naming runs after it is released, so the
        // HiVisionModel calls are not made under the project read lock.
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            device = gci.getModelContainer().getDevice();
        } finally {
            lock.unlock();
        }
        if (device != null) {
            success = HiVisionModel.instance().setDeviceName(device, true);
            // Port names are set only when setting the device name succeeded.
            if (success == HiVisionModel.Success.SUCCESS) {
                success = HiVisionModel.instance().setPortNames(device, true);
            }
        }
        // The ordinal of Success is the return value, so reordering that enum changes what remote
        // callers receive. A container without a device gives ERROR.
        return success.ordinal();
    }

    @Override
    public int[] getAllObjectsForInventory() {
        Lock lock = getProjectReadLock();
        try {
            List<GuiContainerImpl> ret = RemoteProjectUtils.getAllObjectsForInventory(project.getRootMap());
            List<Integer> gcList = new ArrayList<Integer>();
            for (GuiContainerImpl gc : ret) {
                // Containers whose id cannot be resolved are left out silently, so the array may
                // be shorter than the inventory list.
                try {
                    gcList.add(project.getId(gc));
                } catch (Exception e) {
                }
            }
            int gcs[] = new int[gcList.size()];
            for (int i = 0; i < gcList.size(); ++i) {
                gcs[i] = gcList.get(i);
            }
            return gcs;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getHiConfigUrl(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            Device device = gci.getModelContainer().getDevice();
            // An empty string stands for "no device".
            if (device == null) {
                return "";
            }
            return device.getHiConfigUrl();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public InventoryData inventory(int guiContainer, String language, String country, String variant,
            String formatExtension) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            ExportFormat exf = ExportFormat.getExportFormatByExtension(formatExtension);
            // The locale is built from the three caller-supplied parts. The export format is
            // chosen by file extension.
            return HiVisionModel.instance().inventory(gci, new Locale(language, country, variant), exf);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getUserLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getUserLabel();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getMacAddr(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            return gci.getMacAddr();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public SuccessAndInfo setIpMacAddr(int guiContainer, String ipAddr, String macAddr, int snmpPort) {
        SuccessAndInfo ret = new SuccessAndInfo();
        ret.success = false;
        ret.info = "";
        Lock lock = getProjectWriteLock();
        String oldDefaultLabel = "";
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            String oldIpAddr = gci.getIpAddr();
            int oldSnmpPort = gci.getSnmpPort();
            if (ipAddr.length() > 0 && !ipAddr.equals("0.0.0.0") && !ipAddr.equals(oldIpAddr) || snmpPort != oldSnmpPort) {
                ret = project.isIpAddrInProject(ipAddr, snmpPort, true, true);
                // success from isIpAddrInProject means the address and port are already taken. It
                // is flipped to false and the returned info goes back to the caller. No field has
                // been changed at this point.
                if (ret.success) {
                    ret.success = false;
                    return ret;
                }
            }
            // The default label for port 161 is empty, and for any other port it is "ip:port".
            // With old port 1161 the old default is "<oldIp>:1161".
            if (oldSnmpPort != 161) {
                oldDefaultLabel = oldIpAddr + ":" + oldSnmpPort;
            }
            gci.setSnmpPort(snmpPort);
            gci.setIpAddr(ipAddr);
            gci.setMacAddr(macAddr);
            // Stored credentials are keyed by address and port, so they move with the device.
            DeviceCredentialsUtils.moveDeviceCredentials(oldIpAddr, oldSnmpPort, ipAddr, snmpPort);
            String label = gci.getLabel();
            // Only an empty label or one still equal to the old default is regenerated. A label
            // the user typed is kept. After a move to port 161 the label becomes "".
            if ((label == null) || label.isEmpty() || label.equals(oldDefaultLabel)) {
                label = "";
                if (snmpPort != 161) {
                    label = ipAddr + ":" + snmpPort;
                }
                gci.setLabel(label);
            }
            // The placeholder label is dropped once the device has a real address.
            if (label.equals("${NEW_DEVICE}") && !ipAddr.equals("0.0.0.0")) {
                gci.setLabel("");
            }
            ret.success = true;
            return ret;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean checkNewIpAddr(int guiContainer, String ipAddr) {
        Lock lock = getProjectReadLock();
        // Only the default SNMP port is checked. A device on another port that has the same IP
        // still counts as a conflict.
        int snmpPort = 161;
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            String oldIpAddr = gci.getIpAddr();
            if ((ipAddr.length() > 0) && !ipAddr.equals("0.0.0.0") && !ipAddr.equals(oldIpAddr)
                    && project.isIpAddrInProject(ipAddr, snmpPort, true, true).success) {
                return false;
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean changeSnmpV3Access(int guiContainer, String oldUser, String oldAuthPw, String oldPrivPw,
            String user, String auth, String authPw, String priv, String privPw) {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gci = project.getGuiContainer(guiContainer);
            // A missing container or device gives false without calling the model.
            if (gci == null) {
                return false;
            }
            Device device = gci.getModelContainer().getDevice();
            if (device == null) {
                return false;
            }
            return HiVisionModel.instance().changeSnmpV3Access(device, oldUser, oldAuthPw, oldPrivPw, user, auth,
                    authPw, priv, privPw);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public GuiContainerAttributes getAttributes(int guiContainer) throws NoSuchGuiContainerException {
        return RemoteProjectUtils.getAttributes(project, guiContainer);
    }

    /**
     * Preferences are stored per container as "<key>_<db id>" strings. The value is rebuilt
     * through clazz's single String constructor, for example Integer or Boolean.
     */
    private Object getFolderProperty(int guiContainer, String key, Class clazz, Object defaultValue) {
        StringListProperties props = UserPrefs.instance().getMapProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS);
        if (props == null) {
            return defaultValue;
        }
        long dbid = getGuiContainerDBId(guiContainer);
        String val = props.getAttribute(key + "_" + dbid);
        // A missing preferences map or key gives defaultValue. A value that fails to convert gives
        // null, not defaultValue.
        if (val == null) {
            return defaultValue;
        }
        Object ret = null;
        try {
            Constructor cs = clazz.getConstructor(new Class[] { String.class });
            ret = cs.newInstance(val);
        } catch (Exception ex) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        return ret;
    }

    public void setFolderProperty(int guiContainer, String key, Object val) {
        StringListProperties props = UserPrefs.instance().getMapProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS);
        // When no map exists yet, a new one is started. The whole map is then written back as one
        // string, so this call creates the map on first use.
        if (props == null) {
            props = new StringListProperties();
        }
        // No project lock is taken here. The only state touched is UserPrefs and the container's
        // DB id.
        long dbid = getGuiContainerDBId(guiContainer);
        props.setAttribute(key + "_" + dbid, val);
        UserPrefs.instance().setProperty(UserPrefs.PROPERTY_DEFAULT_FOLDER_SETTINGS, props.toString());
    }
}
