/*
 * Declares the operations a test driver invokes remotely on the running GUI client: reading the
 * component tree, clicking, selecting, reading and setting values, and waiting for visibility or
 * enabled state. It also drives project setup, discovery, devices, scheduler tasks and the event
 * history. As a Remote interface, each method declares RemoteException, and every non-remote
 * argument and result is passed by serialization, so the caller works on copies. Component
 * operations take either a class-name pattern with a name pattern or, in the later group, a
 * ComponentType with a name; lookups that can miss declare ComponentNotFoundException.
 */
package hmi.ihivision.gui.remotecontrol.core;

import hmi.eventhistory.model.Event;

import java.awt.Rectangle;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Remote control of the GUI client over RMI, for automated tests: the client binds its
 * implementation as "RemoteControl" in an RMI registry on port 1099. Components are found by a
 * class-name pattern and a dotted name-path pattern over all visible windows.
 */
public interface RemoteControl extends Remote {

    /**
     * The whole forest is serialized in one reply: each root's ComponentInfo carries its children
     * and theirs, so one call transfers the complete tree.
     */
    List<ComponentInfo> getRootComponentTrees() throws RemoteException;
    void click(String className, String componentName) throws RemoteException, ComponentNotFoundException;
    void doubleClickList(String className, String componentName, String entry) throws RemoteException, ComponentNotFoundException;
    /**
     * The overload without a timeout leaves the waiting time to the implementation; state chooses
     * whether the component must appear or vanish, and a failure to reach it matches the
     * two-argument form of ComponentNotFoundException.
     */
    boolean waitForVisible(String classNamePattern, String compNamePattern, boolean state) throws RemoteException, ComponentNotFoundException;
    boolean waitForVisible(String classNamePattern, String compNamePattern, boolean state, long timeout) throws RemoteException, ComponentNotFoundException;
    /**
     * Besides a missing component, waiting here can end in ComponentNotReadyException when the
     * enabled state is not reached.
     */
    boolean waitForEnabled(String classNamePattern, String compNamePattern, boolean enabledState) throws RemoteException, ComponentNotFoundException, ComponentNotReadyException;
    boolean waitForEnabled(String classNamePattern, String compNamePattern, boolean enabledState, long timeout) throws RemoteException, ComponentNotFoundException, ComponentNotReadyException;
    void highlight(String className, String componentName, boolean on) throws RemoteException, ComponentNotFoundException;
    /**
     * InetAddress travels by value; besides its boolean result, setupProject can fail with
     * RemoteControlTestFailureException.
     */
    boolean setupProject(InetAddress ip, long timeout) throws RemoteException, RemoteControlTestFailureException;
    boolean setTrapDiscovery(boolean value) throws RemoteException;
    boolean disableTrapDiscovery() throws RemoteException;
    boolean scanRange(String startIp, String endIp, String mask) throws RemoteException;
    boolean deleteDevicesAll() throws RemoteException;
    boolean deleteDevicesNewDevicesMap() throws RemoteException;
    boolean createDevice(InetAddress ip) throws RemoteException;
    int selectProjectTreeItem(String label) throws RemoteException, ComponentNotFoundException;
    int selectTreeItemFromPath(String path) throws RemoteException, ComponentNotFoundException;
    boolean selectPreferencesTreeItem(String label) throws RemoteException, InterruptedException, InvocationTargetException, ComponentNotFoundException;
    List<String> getMultiConfigTreeItems(boolean onlyLeafNodes, boolean withFullPath) throws RemoteException, ComponentNotFoundException;
    boolean selectMultiConfigTreeItem(String label) throws RemoteException, ComponentNotFoundException;
    boolean selectTab(int index) throws RemoteException, ComponentNotFoundException;
    boolean selectTabWithName(String componentName, int index) throws RemoteException, ComponentNotFoundException;
    List<List<String>> getAllValuesFromTable(String componentName) throws RemoteException, ComponentNotFoundException;
    List<List<String>> getAllValuesFromTable(String className, String componentName) throws RemoteException, ComponentNotFoundException;
    /**
     * getRowCount names no component, so the implementation decides which table it counts.
     */
    int getRowCount() throws RemoteException, ComponentNotFoundException;
    boolean selectTableRow(int index, String componentName) throws RemoteException, ComponentNotFoundException;
    boolean selectListEntry(int index) throws RemoteException, ComponentNotFoundException;
    boolean selectListEntries(List<Integer> indices) throws RemoteException, ComponentNotFoundException;
    boolean selectAll(String componentName) throws RemoteException, ComponentNotFoundException;
    int getProgressBarValue(String componentName) throws RemoteException, ComponentNotFoundException;
    /**
     * Four waitForDevices overloads exist, with or without an expected count and with or without a
     * timeout; the container is identified by an int id.
     */
    boolean waitForDevices(int numberOfDevices, int guiContainerId) throws RemoteException, RemoteControlTestFailureException;
    boolean waitForDevices(int numberOfDevices, int guiContainerId, long timeout) throws RemoteException, RemoteControlTestFailureException;
    boolean getEditMode() throws RemoteException;
    void triggerMenuAction(String text) throws RemoteException;
    Collection<String> getComboBoxValues(String componentName) throws RemoteException, ComponentNotFoundException;
    /**
     * An Object value must be Serializable to cross RMI; otherwise marshalling fails with a
     * RemoteException, on the way in for setValue and on the way back for getValue.
     */
    void setValue(String className, String componentName, Object value) throws RemoteException, ComponentNotFoundException;
    Object getValue(String className, String componentName) throws RemoteException, ComponentNotFoundException;
    boolean waitForVisibleWithIndex(String classNamePattern, String compNamePattern, boolean state, long timeout, int index) throws RemoteException, ComponentNotFoundException;
    List<String> getChildrenNameAndClassName(String classNamePattern, String compNamePattern) throws RemoteException, ComponentNotFoundException;
    boolean waitForDevices(int guiContainerId) throws RemoteException, RemoteControlTestFailureException;
    boolean waitForDevices(int guiContainerId, long timeout) throws RemoteException, RemoteControlTestFailureException;
    /**
     * The screenshot returns as a byte array, and IOException is declared on top of the usual
     * lookup failure.
     */
    byte[] screenshot(String className, String componentName) throws RemoteException, ComponentNotFoundException, IOException;
    boolean setSize(String className, String componentName, int width, int height) throws RemoteException, InvocationTargetException, InterruptedException, ComponentNotFoundException;
    /**
     * Rectangle is serializable; the bounds are taken relative to a second component that is named
     * by its own class and name pair.
     */
    Rectangle getRelativeBounds(String className, String componentName, String parentClassName, String parentComponentName) throws RemoteException, ComponentNotFoundException;
    String saveFileChooser(String className, String componentName) throws RemoteException, ComponentNotFoundException;
    void setFileChooserFileName(String className, String componentName, String fileName) throws RemoteException, ComponentNotFoundException;
    void clickOptionPane(String buttonText) throws RemoteException, ComponentNotFoundException;
    void setTokenMode(boolean enable) throws RemoteException, ComponentNotFoundException;
    void clearDashboard() throws RemoteException, ComponentNotFoundException;
    int getDeviceNoInContainer(int guiContainerId, long timeout) throws RemoteException;
    List<String> getConfiguredScanRanges() throws RemoteException;
    void deleteScanRanges() throws RemoteException;
    int getOptionPaneMessageType(String componentName) throws RemoteException, ComponentNotFoundException;
    /**
     * Each fake task is a String array; the list and its arrays are serialized, so changes the
     * client makes never reach the caller's objects.
     */
    boolean insertFakeSchedulerTasks(List<String[]> fakeTasks) throws RemoteException;
    List<String> getSchedulerTasks() throws RemoteException;
    void selectComboBoxItem(String componentName, int selectIndex) throws RemoteException, ComponentNotFoundException;
    /**
     * Like getRowCount, this names no component; only the row and column are passed.
     */
    String getCellListValue(int row, int col) throws RemoteException, ComponentNotFoundException;
    Object getMessageDialogContent(String componentName) throws RemoteException, ComponentNotFoundException;
    boolean isActionAvailable(String action) throws RemoteException;
    /**
     * The ComponentType overloads address a component by its type and name instead of a class-name
     * pattern; the type parameter of getValues is erased, so a wrong T only shows as a
     * ClassCastException when the elements are used.
     */
    Object getValue(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void setValue(ComponentType componentType, String componentName, Object value) throws RemoteException, ComponentNotFoundException;
    <T> Collection<T> getValues(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void click(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void click(ComponentType componentType, String componentName, String item) throws RemoteException, ComponentNotFoundException;
    void rightClick(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void doubleClick(ComponentType componentType, String componentName, String entry) throws RemoteException, ComponentNotFoundException;
    /**
     * Entries can be chosen by their text or by their index through the two doubleClick overloads.
     */
    void doubleClick(ComponentType componentType, String componentName, int entryIndex) throws RemoteException, ComponentNotFoundException;
    void selectItem(ComponentType componentType, String componentName, int selectIndex) throws RemoteException, ComponentNotFoundException;
    void selectItems(ComponentType componentType, String componentName, List<Integer> indices) throws RemoteException, ComponentNotFoundException;
    void selectAll(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void clearSelection(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    int getItemCount(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    Object getCellValue(ComponentType componentType, String componentName, int row, int col) throws RemoteException, ComponentNotFoundException;
    String save(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    void close(ComponentType componentType, String componentName) throws RemoteException, ComponentNotFoundException;
    /**
     * Returned as Object, so the model must be serializable for the call to succeed.
     */
    Object getEventHistoryModel() throws RemoteException, ComponentNotFoundException;
    /**
     * The events arrive at the client as deserialized copies.
     */
    void openEventHistoryForEvents(Collection<Event> events) throws RemoteException, ComponentNotFoundException;
    /**
     * These three tree-view operations declare only RemoteException, so a missing component cannot
     * reach the caller as ComponentNotFoundException.
     */
    void selectTreeViewRootNode(String componentName) throws RemoteException;
    void treeViewItemRightClick(String componentName, String item) throws RemoteException;
    void treeViewExpandItem(String componentName, String item) throws RemoteException;
}
