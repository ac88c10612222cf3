package com.renvaza.ihivision.model;

import com.renvaza.common.userauthorization.kernel.IAuthorizationService;
import com.renvaza.common.utils.FileSystemHelper;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.callback.CallbackSender;
import com.renvaza.common.utils.callback.CbReceiverAgedOutException;
import com.renvaza.common.utils.callback.CbReceiverUnregisteredException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.exelauncher.StdInOutExeLauncher;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ServiceParameter;
import com.renvaza.common.utils.streamlogging.LinePrintWriter;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.actions.ActionLauncher;
import com.renvaza.ihivision.model.availability.XmlEncoder;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.AvailabilityErrorInfo;
import com.renvaza.ihivision.model.corba.project.HostFileInfo;
import com.renvaza.ihivision.model.corba.project.LineSegment;
import com.renvaza.ihivision.model.corba.project.NoSuchGuiContainerException;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.RemoteGuiEvent;
import com.renvaza.ihivision.model.corba.project.RemoteMessage;
import com.renvaza.ihivision.model.corba.project.RemoteProgressData;
import com.renvaza.ihivision.model.corba.project.RemoteProjectPOA;
import com.renvaza.ihivision.service.kernel.CallsForwarder;

import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * CORBA servant for a project. Each call that reads or changes the project runs under the project
 * lock and releases it in a finally block. Subclasses supply the authorization service.
 */
public abstract class RemoteProjectImpl extends RemoteProjectPOA
        implements RemoteProjectConstants, ContainerListener, PropertyChangeListener {

    private final Project project;
    private final TokenTranslator translator;

    /**
     * A single sender shared by all GUI event registrations.
     */
    private final CallbackSender<RemoteGuiEvent> guiEventSender;

    /**
     * One sender per client registration id, created on first receive and removed by the matching
     * stop call.
     */
    private final Map<String, CallbackSender> guiProgressSenders =
            Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    private final Map<String, CallbackSender> guiMessageSenders =
            Collections.synchronizedMap(new HashMap<String, CallbackSender>());
    private final Map<String, CallbackSender> guiAvailabilityResultSenders =
            Collections.synchronizedMap(new HashMap<String, CallbackSender>());

    private static final Logger LOGGER = LogHelper.getMyLogger(RemoteProjectImpl.class);
    private CallsForwarder callsForwarder;

    protected abstract IAuthorizationService getAuthorizationService();

    /**
     * Returns the project file name handed to the availability encoder.
     * This implementation returns an empty string.
     */
    protected String getProjectFilename() {
        return "";
    }

    @Override
    public int[] copy(int newParent, int[] guiContainers, int offsetX, int offsetY,
                      boolean allowCopyUserDefDevices)
            throws OperationFailedException {
        // The lock returned here is released in the finally block on every path, including the
        // rethrows below.
        Lock lock = getProjectWriteLock();
        try {
            // default: no copies created
            int[] guiContainerCopies = new int[0];
            try {

                GuiContainerImpl[] gcs = new GuiContainerImpl[guiContainers.length];
                for (int i = 0; i < guiContainers.length; i++) {
                    gcs[i] = project.getGuiContainer(guiContainers[i]);
                }

                GuiContainerImpl[] copies =
                        project.copy(project.getGuiContainer(newParent), gcs,
                                     offsetX, offsetY, false, allowCopyUserDefDevices);
                // The result is aligned with the input order: entry i belongs to guiContainers[i].
                guiContainerCopies = new int[copies.length];
                for (int i = 0; i < copies.length; i++) {
                    // if the corresponding element is null (this is the case
                    // if no COPY has been created), return -1 instead.
                    if (copies[i] == null) {
                        guiContainerCopies[i] = -1;
                    } else {
                        guiContainerCopies[i] = project.getId(copies[i]);
                    }
                }

                return guiContainerCopies;

            } catch (Throwable t) {
                // OperationFailedException passes through unchanged. Any other throwable is logged
                // with its stack trace and replaced by a generic failure token.
                if (t instanceof OperationFailedException) {
                    throw (OperationFailedException) t;
                }
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                throw new OperationFailedException("${COULD_NOT_COPY_OBJECTS}");
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int[] link(int newParent, int[] guiContainers, int offsetX, int offsetY)
            throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            // Each entry starts as -1 and is overwritten with the new link's id as each source is
            // processed.
            int[] guiContainerLinks = new int[guiContainers.length];
            for (int i = 0; i < guiContainerLinks.length; i++) {
                guiContainerLinks[i] = -1;
            }

            // All links are written inside one database transaction. transactionEnd runs in the
            // finally block whether linking succeeded or threw.
            HiVisionModel.instance().getDbConnection().transactionBegin();
            try {

                GuiContainerImpl parent = project.getGuiContainer(newParent);
                // sanity check
                if (!project.canAddChildren(parent)) {
                    throw new OperationFailedException("${CANNOT_ADD_LINK_TO_PARENT} " + parent.getDisplayLabel());
                }

                for (int i = 0; i < guiContainers.length; i++) {
                    int id = guiContainers[i];
                    GuiContainerImpl gc =
                            project.getGuiContainer(id);

                    // check parent of source
                    GuiContainerImpl gcParent = gc.getParentGuiContainer();
                    // A source whose parent is the trash map aborts the whole call. Links already
                    // created for earlier entries in the same call are still in the transaction
                    // that the finally block ends.
                    if (gcParent == project.getTrashMap()) {
                        throw new OperationFailedException("${CANNOT_LINK_FROM_TRASH}");
                    }

                    // actually create the link now
                    GuiContainerImpl newGc = HiVisionModel.instance().newGuiContainerLink(gc);

                    // set relative coordinates, only if the source has valid ones
                    int x = gc.getX();
                    int y = gc.getY();
                    // Coordinates are carried over only when both are non-negative. For example, a
                    // source at (10, 20) with offset (5, 5) gives the link (15, 25). Otherwise the
                    // link keeps the position it was created with.
                    if (x >= 0 && y >= 0) {
                        newGc.setXY(x + offsetX, y + offsetY);
                    }

                    // and paste the link to the current map.
                    parent.add(newGc, true);

                    // now we can setup the db stuff to the new link
                    HiVisionModel.instance().getDbConnection().writeDbGuiContainerOnly(newGc);

                    // all things done; fill array
                    guiContainerLinks[i] = project.getId(newGc);
                }

            } catch (Throwable t) {
                if (t instanceof OperationFailedException) {
                    throw (OperationFailedException) t;
                }
                LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
                throw new OperationFailedException("${COULD_NOT_LINK_OBJECTS}");
            } finally {
                HiVisionModel.instance().getDbConnection().transactionEnd();
            }

            return guiContainerLinks;

        } finally {
            lock.unlock();
        }
    }

    @Override
    public void move(int newParent, int[] guiContainers) throws OperationFailedException {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl[] gcs = new GuiContainerImpl[guiContainers.length];
            for (int i = 0; i < guiContainers.length; i++) {
                gcs[i] = project.getGuiContainer(guiContainers[i]);
            }
            project.move(project.getGuiContainer(newParent), gcs);
        } catch (Throwable t) {
            // Same mapping as in copy: this method only ever throws OperationFailedException.
            if (t instanceof OperationFailedException) {
                throw (OperationFailedException) t;
            }
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(t));
            throw new OperationFailedException("${COULD_NOT_MOVE_OBJECTS}");
        } finally {
            lock.unlock();
        }
    }

    //<editor-fold defaultstate="collapsed" desc="Clipboard">
    @Override
    public boolean containsSpecialFolder(int[] guiContainers)
            throws NoSuchGuiContainerException {
        Lock lock = getProjectWriteLock();
        try {
            GuiContainerImpl gc;
            // Returns at the first container that is, or lies inside, a special container. An
            // empty array yields false.
            for (int i = 0; i < guiContainers.length; i++) {
                gc = project.getGuiContainer(guiContainers[i]);
                if (project.isSpecialContainer(gc)
                        || project.isInSpecialContainer(gc)) {
                    return true;
                }
            }

            return false;
        } catch (IllegalArgumentException ex) {
            throw new NoSuchGuiContainerException();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public int[] getAllGuiContainerLinks(int[] guiContainers) {
        Lock lock = getProjectWriteLock();
        try {
            // The set removes duplicates, so a link reached from several inputs is reported once.
            // The order of the returned ids follows HashSet iteration and is unspecified.
            Set<GuiContainerImpl> set = new HashSet<GuiContainerImpl>();
            GuiContainerImpl gci;
            for (int i = 0; i < guiContainers.length; i++) {
                gci = project.getGuiContainer(guiContainers[i]);

                set.addAll(gci.getAllGuiContainerLinkList(true));
            }

            int[] guiContainerLinks = new int[set.size()];
            Iterator<GuiContainerImpl> it = set.iterator();
            GuiContainerImpl gc;
            for (int i = 0; i < guiContainerLinks.length && it.hasNext(); i++) {
                gc = it.next();

                guiContainerLinks[i] = project.getId(gc);
            }

            return guiContainerLinks;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getGuiComponentLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            return gc.getComponentLabel();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getModelComponentLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            ModelContainer mc = gc.getModelContainer();
            // Containers without a model container report an empty label instead of failing.
            if (mc == null) {
                return "";
            }

            return mc.getComponentLabel();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setLineSegments(int guiContainer, LineSegment[] segments) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            // Existing connection attributes are cleared before the new segments are applied, so
            // stale bends from a longer previous list do not survive.
            gc.removePersistentConnectionAttributes(false);
            for (int i = 0; i < segments.length; i++) {
                // Every segment gets a bend offset, but an edge point is set only from index 1 on.
                // The x and y of segment 0 are ignored.
                gc.setBendOffset(i, segments[i].bendOffset, false);

                //x y only for segment 1 on
                if (i != 0) {
                    gc.setEdge(i, new Point(segments[i].x, segments[i].y),
                               false);
                }
            }
            // The individual setters pass false. Only this final re-set of the persistent
            // attributes passes true, once, after all segments are in place.
            String attr = gc.getPersistentAttributes();
            gc.setPersistentAttributes(attr, true);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getStatusCalculatorMethodLabel(int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            int statusCalculatorMethod = gc.getStatusCalculatorMethod();
            StatusCalculator sc = StatusCalculatorFactory.getStatusCalculator(statusCalculatorMethod);
            // "ST_UNKNOWN" is returned both when no calculator exists for the method and when the
            // calculator has no name.
            if (sc == null || sc.getMethodName() == null) {
                return "ST_UNKNOWN";
            } else {
                return sc.getMethodName();
            }
        } finally {
            lock.unlock();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Action handling">

    @Override
    public int launchAction(String actionName, String userInput,
                            String userName, String sessionId,
                            int guiContainer)
            throws OperationFailedException {
        try {
            // Parameters are built under the project read lock inside buildParameterString. The
            // launch itself runs outside any project lock.
            String[] params = buildParameterString(actionName, userInput, guiContainer);
            return ActionLauncher.launchKernelAction(actionName, userName, sessionId, params);
        } catch (IOException ex) {
            throw new OperationFailedException("EXTAPP_LAUNCH_ERROR");
        }
    }

    @Override
    public void cancelAction(int actionLaunchId) {
        ActionLauncher.cancelKernelAction(actionLaunchId);
    }

    @Override
    public ActionLaunchResult getActionState(int actionLaunchId)
            throws OperationFailedException {
        ActionLaunchResult result = ActionLauncher.getActionState(actionLaunchId);
        // A null state means the launcher no longer knows this id, which is reported as a
        // terminated action.
        if (result == null) {
            throw new OperationFailedException("EXTAPP_TERMINATED");
        }
        return result;
    }

    @Override
    public String[] buildParameterString(String actionName, String userInput, int guiContainer) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            return ActionLauncher.buildParameterString(actionName, userInput,
                                                       gc, translator);
        } finally {
            lock.unlock();
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Modify components">

    private CallbackSender ensureCallbackSender(Map<String, CallbackSender> senderPool, String registrationId) {
        // The map is a Collections.synchronizedMap, so locking on the map itself uses the same
        // monitor as its own methods. This makes the get-then-put atomic, and two callers with the
        // same id always share one sender.
        synchronized (senderPool) {
            CallbackSender sender = senderPool.get(registrationId);
            if (sender == null) {
                sender = new CallbackSender();
                senderPool.put(registrationId, sender);
            }
            return sender;
        }
    }

    private void stopCallbackSender(
            Map<String, CallbackSender> senderPool, String registrationId) {
        // The sender is removed from the pool before its receiver is unregistered. A later receive
        // with the same id goes through ensureCallbackSender and gets a new, empty sender.
        CallbackSender sender = senderPool.get(registrationId);
        if (sender != null) {
            senderPool.remove(registrationId);
            sender.unregisterCallbackReceiver(registrationId);
        }
    }

    @Override
    public AvailabilityErrorInfo[] checkAvailabilityPreconditions(
            int folderGc, int startGc, int endGc) throws OperationFailedException {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl folder = project.getGuiContainer(folderGc);
            GuiContainerImpl start = project.getGuiContainer(startGc);
            GuiContainerImpl end = project.getGuiContainer(endGc);
            XmlEncoder xmlEncoder = new XmlEncoder();

            Collection<com.renvaza.ihivision.model.availability.AvailabilityErrorInfo> errors =
                    xmlEncoder.checkPreconditions(folder, start, end);
            AvailabilityErrorInfo[] errorInfos = new AvailabilityErrorInfo[errors.size()];
            int i = 0;
            for (com.renvaza.ihivision.model.availability.AvailabilityErrorInfo aei : errors) {
                int gcid = project.getId(aei.guiContainer);
                errorInfos[i] =
                        new AvailabilityErrorInfo(gcid,
                                                  aei.errorToken == null ? "" : aei.errorToken,
                                                  aei.useDefaults, aei.guiContainer.isConnection());
                i++;
            }
            return errorInfos;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void calcAvailability(int folderGc, int startGc, int endGc,
                                 final String availReqId) throws OperationFailedException {
        Lock lock = getProjectReadLock();
        String xml = null;
        try {
            GuiContainerImpl folder = project.getGuiContainer(folderGc);
            GuiContainerImpl start = project.getGuiContainer(startGc);
            GuiContainerImpl end = project.getGuiContainer(endGc);
            XmlEncoder xmlEncoder = new XmlEncoder();
            xml = xmlEncoder.toXml(folder, start, end, getProjectFilename());
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine(xml);
            }
        } finally {
            // The read lock covers only building the XML from the project. It is released before
            // the external calculator is started, so the project is not locked while that process
            // runs.
            lock.unlock();
        }

        String exePath = null;
        String xmlFile = null;
        String[] args;

        // Only parameters of the "IHVKernel" service are read. If a name appears more than once,
        // the last value seen wins, and unknown names are ignored.
        ServiceParameterInfo[] sps = KernelControlImpl.instance().getServiceParameterInfos();
        for (ServiceParameterInfo spi : sps) {
            if (spi.serviceName.equals("IHVKernel")) {
                for (ServiceParameter sp : spi.parameters) {
                    switch (sp.name) {
                        case "AvailabilityExecutable":
                            exePath = sp.value.value;
                            break;
                        case "AvailabilityTestXml":
                            xmlFile = sp.value.value;
                            break;
                    }
                }
            }
        }

        // With no configured executable, "availability.exe" is searched on the file system. The
        // call fails only if that search also finds nothing.
        if (exePath == null) {
            // Try to find the absolute pathname of the availability executable
            File exeFile = FileSystemHelper.findFile("availability.exe");
            if (exeFile == null) {
                throw new OperationFailedException("Executable path not set");
            }
            exePath = exeFile.getAbsolutePath();
        }
        // outside Windows the executable is run through mono
        if (LookAndFeelHelper.isWindows()) {
            args = new String[]{exePath };
        } else {
            args = new String[]{"mono", exePath };
        }

        // Execute the calculator
        StdInOutExeLauncher launcher = new StdInOutExeLauncher(args);
        try {
            launcher.start();
        } catch (IOException ex) {
            throw new OperationFailedException("Cannot launch executable: " + ex.getMessage());
        }
        launcher.setStdoutLinePrintWriter(new LinePrintWriter() {

            private final List<String> resultXml = new ArrayList<>();
            private final String[] results = new String[]{"ProgressMessage",
                "Resultset"
            };

            @Override
            public void println(String line) {
                // A line is collected only while a block is open or when it is exactly one of the
                // tags "<ProgressMessage>", "<Resultset>", "</ProgressMessage>" or "</Resultset>".
                // The match is exact, so surrounding whitespace or attributes prevent it, and
                // stdout lines outside a block are dropped.
                if ((resultXml.size() > 0) || (matchesResultElement(line, "")) || (matchesResultElement(line, "/"))) {
                    resultXml.add(line);
                    // A closing tag ends the block. The lines are joined with "\n" into one
                    // message and the buffer is cleared for the next block. For example,
                    // "<Resultset>", "<x/>", "</Resultset>" are sent as
                    // "<Resultset>\n<x/>\n</Resultset>\n".
                    if (matchesResultElement(line, "/")) {
                        // send a string containing the full xml
                        String resultString = new String();
                        for (String s : resultXml) {
                            resultString = resultString + s + "\n";
                        }
                        resultXml.clear();
                        if (LOGGER.isLoggable(Level.FINE)) {
                            LOGGER.fine(resultString);
                        }
                        // The sender is looked up or created per availReqId, so a result produced
                        // before the client first polls is not lost. The client collects it with
                        // receiveAvailabilityResult using the same id.
                        ensureCallbackSender(
                                guiAvailabilityResultSenders, availReqId).
                                sendCB(resultString);
                    }
                }
            }

            private boolean matchesResultElement(String line, String endModifier) {
                for (String element : results) {
                    if (line.equals("<" + endModifier + element + ">")) {
                        return true;
                    }
                }
                return false;
            }
        });

        try {
            launcher.getStdin().print(xml);
        } catch (Exception ex) {
            throw new OperationFailedException("Cannot copy file " + xmlFile + " to exe's stdin: " + ex.getMessage());
        }
        // Closing stdin ends the calculator's input. The method then returns without waiting for
        // results, which arrive later through the stdout writer above.
        launcher.closeStdin();
    }

    @Override
    public void setMtbf(int guiContainer, int mtbf) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            // The value is applied only to connections or to containers that are not properties.
            // For any other container the call does nothing and reports nothing.
            if (gc.isConnection() || !gc.isProperty()) {
                // TODO unitmodel korrekt geändert?
                gc.setMtbf(mtbf);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void setMttr(int guiContainer, int mttr) {
        Lock lock = getProjectReadLock();
        try {
            GuiContainerImpl gc = project.getGuiContainer(guiContainer);
            if (gc.isConnection() || !gc.isProperty()) {
                // TODO unit model korrekt?
                gc.setMttr(mttr);
            }
        } finally {
            lock.unlock();
        }
    }
    //</editor-fold>

    @Override
    public HostFileInfo getHostFileInfo() {
        UserPrefs up = UserPrefs.instance();
        String hostFileName = up.getIndHiVisionHostsFileName();
        boolean exists = up.hostsFileExists();
        // The raw file name is returned separately. Only the display name gets the not-found
        // suffix when the file is missing.
        String hostFileDisplayName = hostFileName;
        if (!exists) {
            hostFileDisplayName += " (${FILE_NOT_FOUND})";
        }
        return new HostFileInfo(hostFileName, hostFileDisplayName, exists);
    }

    @Override
    public String[] receiveAvailabilityResult(String registrationId) throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<String> sender =
                    ensureCallbackSender(guiAvailabilityResultSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new String[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new String[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    @Override
    public void stopAvailabilityResultReceiver(String registrationId) {
        stopCallbackSender(guiAvailabilityResultSenders, registrationId);
    }

    @Override
    public RemoteGuiEvent[] receiveGuiEvents(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            // Unlike messages, progress and availability results, GUI events use one shared sender
            // for all registrations. stopGuiEvents therefore only unregisters the receiver and
            // removes nothing.
            return guiEventSender.receiveCB(registrationId).toArray(new RemoteGuiEvent[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteGuiEvent[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    @Override
    public void stopGuiEvents(String registrationId) {
        guiEventSender.unregisterCallbackReceiver(registrationId);
    }

    @Override
    public RemoteMessage[] receiveGuiMessages(String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<RemoteMessage> sender =
                    ensureCallbackSender(guiMessageSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new RemoteMessage[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteMessage[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    @Override
    public void stopGuiMessages(String registrationId) {
        stopCallbackSender(guiMessageSenders, registrationId);
    }

    @Override
    public RemoteProgressData[] receiveGuiProgressData(
            String registrationId)
            throws CbReceiverAgedOutCorbaException, CbReceiverUnregisteredCorbaException {
        try {
            CallbackSender<RemoteProgressData> sender =
                    ensureCallbackSender(guiProgressSenders, registrationId);
            return sender.receiveCB(registrationId).toArray(new RemoteProgressData[0]);
        } catch (InterruptedException | NullPointerException e) {
            return new RemoteProgressData[0];
        } catch (CbReceiverAgedOutException ex) {
            throw new CbReceiverAgedOutCorbaException(ex.getMessage());
        } catch (CbReceiverUnregisteredException ex) {
            throw new CbReceiverUnregisteredCorbaException(ex.getMessage());
        }
    }

    @Override
    public void stopGuiProgressData(String registrationId) {
        stopCallbackSender(guiProgressSenders, registrationId);
    }

    /**
     * @return the callsForwarder
     */
    public CallsForwarder getCallsForwarder() {
        return callsForwarder;
    }

    /**
     * @param callsForwarder the callsForwarder to set
     */
    public void setCallsForwarder(CallsForwarder callsForwarder) {
        this.callsForwarder = callsForwarder;
    }

}
