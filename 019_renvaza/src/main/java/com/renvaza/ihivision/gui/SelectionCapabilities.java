package com.renvaza.ihivision.gui;

/**
 * SelectionCapabilities contains information about a
 * selection of GuiContainers.<br/>
 *
 * All numbers and booleans are related to the selection of GuiContainers.
 * To get such informations, {@link ProjectCache#getSelectionCapabilities(java.util.List)} should be used.
 *
 * @see ProjectCache
 */
public class SelectionCapabilities {
    /** How many selected GuiContaier are deletable. */
    public int numDeletable;
    /** How many selected GuiContaier are IP devices. */
    public int numIpDevices;
    /** How many selected GuiContaier are in-band IP devices. */
    public int numInIpDevices;
    /** How many selected GuiContaier support the IP config action. */
    public int numSupportsActionIpConfig;
    /** How many selected GuiContaier support the trap config action. */
    public int numSupportsActionTrapConfig;
    /** How many selected GuiContaier support CLI. */
    public int numSupportsCli;
    /** How many selected GuiContaier disable the web interface. */
    public int numDisablesWebIf;
    /** How many selected GuiContaier support HiConfig. */
    public int numSupportsHiConfig;
    /** How many selected GuiContaier support HiProvision. */
    public int numSupportsHiProvision;
    /** How many selected GuiContaier support config retrieval. */
    public int numSupportsConfigRetrieval;
    /** How many selected GuiContaier are drawing elements. */
    public int numDrawingElements;
    /** True, if the trash map is in the selection. */
    public boolean containsTrashMap;
    /** True, if the rogue device map is in the selection. */
    public boolean containsRogueDeviceMap;
    /** How many selected devices are operational. */
    public int numOperationalDevices;
    /** How many selected devices are not operational. */
    public int numInOperationalDevices;
    /** How many selected devices are unlicensed. */
    public int numUnlicensedDevices;
    /** How many selected devices are unmanaged. */
    public int numUnmanagedDevices;
    /** How many chassis are in the list of GuiContainers. */
    public int numChassis;
    /** How many connections are in the list of GuiContainers. */
    public int numConnections;
    /** How many folders are in the list of GuiContainers. */
    public int numFolders;
}
