package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.exelauncher.StdOutExeLauncher;
import com.renvaza.common.utils.translation.TokenTranslator;
import com.renvaza.ihivision.model.ActionConfiguration;
import com.renvaza.ihivision.model.EventManager;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.UserPrefs;
import com.renvaza.ihivision.model.corba.events.Category;
import com.renvaza.ihivision.model.corba.events.Severity;
import com.renvaza.ihivision.model.corba.project.ActionLaunchResult;
import com.renvaza.ihivision.model.corba.project.RemoteProject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Responsible for launching external Aktions. It launches the configured GUI helper application.
 * In case of a URL. for the configured internet browser. It also generates the parameter strings
 * for external applications and progrtams.
 * 
 */
public class ActionLauncher {

    /**
     * my logger
     */
    private static final Logger LOGGER = LogHelper.getMyLogger(ActionLauncher.class);
    
    // Used to generate uniq launch IDs
    private static int nextActionId = 0;
    
    // Stores data of the running actions
    private static final Map<Integer, ActionLaunchInfo> runningActions = new HashMap<Integer, ActionLaunchInfo>();
    
    /**
     * Bookkeeping for one kernel launch, kept in runningActions under its launch ID. userName and
     * sessionId are attached to the completion event in processResult.
     */
    static class ActionLaunchInfo {
        final StdOutExeLauncher launcher;
        final ActionConfiguration actionConfiguration;
        final String userName;
        final String sessionId;
        
        ActionLaunchInfo(StdOutExeLauncher launcher, ActionConfiguration actionConfiguration, String userName, String sessionId) {
            this.launcher = launcher;
            this.actionConfiguration = actionConfiguration;
            this.userName = userName;
            this.sessionId = sessionId;
        }
    }
    /**
     * The method is responsible for launching external Actions. It launches the configured GUI
     * helper application.
     * 
     * @param listener the listener that is to be notified as soon as the desktop helper
     *            application is finished
     * @param project the remote project the action is for.
     * @param actionConfiguration the to be launched ACtion
     * @param userInput the user input that may be part of the parameter
     * @param assetId of the project to perform that action on
     * @exception IOException in case of problems
     */
    public static void launchDesktopAction(ActionLaunchResultListener listener, RemoteProject project, ActionConfiguration actionConfiguration, String userInput, int assetId)
            throws IOException {
        
        // Check if the executable exists
        final String executable = actionConfiguration.getExecutable();
        // The check runs before parameters are built, so a missing executable throws
        // FileNotFoundException with no process started and no "started" event added.
        final File executableFile = new File(executable);
        if (!executableFile.exists()) {
            throw new FileNotFoundException();
        }
        String[] params = project.buildParameterString(actionConfiguration.getName(), userInput, assetId);
        String[] cmds = getCmds(actionConfiguration.getExecutable(), params);
        final StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
        // The process starts before the event is added, so the "started" event only appears once
        // start() returned without throwing.
        launcher.start();
        
        if (actionConfiguration.isDisplayEvent()) {
             EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, 
                     System.getProperty("user.name"), "EVENT_KERNEL", "", //$NON-NLS-NLS-1$
                     "${EXTAPP_ACTION_STARTED}: " + actionConfiguration.getName());  //$NON-NLS-1$
        }
        // Desktop launches use -1 as launch ID and are never put into runningActions.
        // getActionState and cancelKernelAction therefore never see them.
        waitAndNotify(actionConfiguration, -1, launcher, listener);
    }
    
    /**
     * Launches an action on the kernel side.
     * @param actionName the name of the action
     * @param executable the path of the executable
     * @param params the command line parameters
     * @param callback the callback that informs that the action is finished
     * @return a unique ID to stop the action later on
     * @throws IOException in case of problems
     */
    public static int launchKernelAction(String actionName, String executable, String[] params, ActionLaunchResultListener callback) 
        throws IOException {
        // IDs are drawn only inside the runningActions lock, so concurrent launches never share an
        // ID. After Integer.MAX_VALUE launches the counter wraps to negative values.
        int actionId = 0;
        synchronized (runningActions) {
            actionId = nextActionId++;
            String[] cmds = getCmds(executable, params);
            final StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
            final ActionConfiguration actionConfiguration = 
                new ActionConfiguration(actionName, ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE,
                    ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_DEVICE);
            
            // Always return the output of the process
            actionConfiguration.setProcessResultOuput(true);
            // The entry is registered before start(), so the returned ID is usable for
            // getActionState or cancelKernelAction at once. It stays until one of them removes it.
            runningActions.put(actionId, new ActionLaunchInfo(launcher, actionConfiguration, System.getProperty("user.name"), "")); //$NON-NLS-1$
            LOGGER.fine("Starting action " + actionConfiguration.getName() + " ("  + runningActions.size() + ")"); //$NON-NLS-1$ 
            launcher.start();
            // waitAndNotify only starts a thread and returns, so the lock covers the launch, not
            // the process run.
            waitAndNotify(actionConfiguration, actionId, launcher, callback);
        }
        return actionId;
    }
    
    /**
     * Launches an action on the kernel side.
     * @param actionName the name of the action
     * @param userName the user who launched the action
     * @param sessionId the session Id
     * @param params the command line parameters
     * @return a unique ID to stop the action later on
     * @throws IOException in case of problems
     */
    public static int launchKernelAction(String actionName, String userName, String sessionId, String[] params) 
        throws IOException {
        int actionId = 0;
        synchronized (runningActions) {
            // actionName must name a configured action; otherwise this is null and getExecutable()
            // fails.
            final ActionConfiguration actionConfiguration = ActionLauncher.getActionConfiguration(actionName);
            actionId = nextActionId++;
            String[] cmds = getCmds(actionConfiguration.getExecutable(), params);
            final StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
            
            runningActions.put(actionId, new ActionLaunchInfo(launcher, actionConfiguration, userName, sessionId));
            LOGGER.fine("Starting action " + actionConfiguration.getName() + " ("  + runningActions.size() + ")"); //$NON-NLS-1$ 
            launcher.start();
            if (actionConfiguration.isDisplayEvent()) {
                EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, 
                        userName, "EVENT_KERNEL", sessionId, //$NON-NLS-1$
                        "${EXTAPP_ACTION_STARTED}: " + actionConfiguration.getName());  //$NON-NLS-1$
            }
            
            // Completion goes to processResult, which reads userName and sessionId from
            // runningActions. If getActionState already removed the entry, the event falls back to
            // the local user name and an empty session.
            waitAndNotify(actionConfiguration, actionId, launcher, new ActionLaunchResultListener() {
                public void actionCompleted(ActionLaunchResult result) {
                    ActionLauncher.processResult(result);   
                }
             });
        }
        return actionId;
    }


    /**
     * One thread per launch blocks until the process ends and calls the listener on that thread,
     * not the caller's. The launch ID is carried in the result so listeners can match it. With a
     * null listener the result is dropped.
     */
    private static void waitAndNotify(final ActionConfiguration actionConfiguration, 
        final int launchId, final StdOutExeLauncher launcher, final ActionLaunchResultListener listener) {
        final String name = actionConfiguration.getName();
        new Thread("Waiting for action " + name) { //$NON-NLS-1$
            public void run() {
                launcher.waitForCompletion();
                String stdout = launcher.getStdout();
                String stderr = launcher.getStderr();
                int exitCode = launcher.getReturnCode();
                final ActionLaunchResult result = new ActionLaunchResult(name, true, 
                    exitCode, stdout, stderr, launchId);
                if (listener != null) {
                    listener.actionCompleted(result);
                }
            }
        }.start();
    }
    
    /**
     * Called in order to process the results from an action
     * @param result the action launch result
     */
    public static void processResult(ActionLaunchResult result) {
        final ActionConfiguration actionConfiguration = ActionLauncher.getActionConfiguration(result.actionName);
        // The event is shown for any non-zero exit code, and for exit code 0 only if it is not
        // configured as failure-only. For example, exit 0 with isDisplayEventOnlyOnFailure() true
        // gives no event.
        boolean showEvent = (result.exitCode == 0 && !actionConfiguration.isDisplayEventOnlyOnFailure()) || (result.exitCode != 0);
        ActionLaunchResultFormatter.FormatResult formattedResult = ActionLaunchResultFormatter.format(actionConfiguration, result);
        if (actionConfiguration.isDisplayEvent() && showEvent) {
            // CR, LF and tab each become a space so the event stays on one line. For example,
            // "a\r\nb" becomes "a  b" with two spaces.
            final String eventState = formattedResult.eventString.replace('\n', ' '); 
            final String eventMsg = eventState.replace('\r', ' ');
            final String eventMsg2 = eventMsg.replace('\t', ' ');

            String userName = System.getProperty("user.name");
            String sessionId = "";
            // The map is shared with the launch, cancel and state calls running on other threads,
            // so it is read under the same lock.
            synchronized (runningActions) {
                ActionLaunchInfo info = runningActions.get(result.launchId);
                if (info != null) {
                    userName = info.userName;
                    sessionId = info.sessionId;
                }
            }
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY, 
                 userName, "EVENT_KERNEL", sessionId, eventMsg2); //$NON-NLS-1$
        }
    }

    /**
     * Called in order to cancel a Kernel Action
     * @param actionId the action ID
     */
    public static void cancelKernelAction(int actionId) {
        synchronized (runningActions) {
            ActionLaunchInfo info = runningActions.get(actionId);
            if (info != null) {
                // The process is destroyed before its entry is dropped. Afterwards getActionState
                // returns null for this ID. An unknown ID is ignored.
                info.launcher.destroy();
                runningActions.remove(actionId);
                LOGGER.fine("Action canceled " + info.actionConfiguration.getName() + " ("  + runningActions.size() + ")"); //$NON-NLS-1$ 
            }
        }
    }
    
    /**
     * Returns the state of a Kernel Action. A finished action is removed afterwards.
     * @param actionId the action ID
     * @return the action state or null if no action wiith this ID is found
     */
    public static ActionLaunchResult getActionState(int actionId) {
        synchronized (runningActions) {
            ActionLaunchInfo info = runningActions.get(actionId);
            if (info == null) {
                return null;
            }
            StdOutExeLauncher launcher = info.launcher;
            boolean isRunning = launcher.isRunning();
            // While running, exitCode is reported as 0, so callers must check the running flag
            // before reading it.
            int exitCode = isRunning ? 0 : launcher.getReturnCode();
            
            final ActionLaunchResult result = new ActionLaunchResult(
                info.actionConfiguration.getName(), isRunning, exitCode, 
                    launcher.getStdout(), launcher.getStderr(), actionId);
            // A finished action is reported once and then removed. A second call with the same ID
            // returns null.
            if (!isRunning) {
                runningActions.remove(actionId);
                LOGGER.fine("Action removed " + info.actionConfiguration.getName() + " ("  + runningActions.size() + ")"); //$NON-NLS-1$ 
            }
            return result;
        }
    }


    /**
     * The method is responsible for launching URL Actions. It opens the URL in the configured
     * browser.
     * 
     * @param project the remote project the action is for.
     * @param actionConfiguration the to be launched ACtion
     * @param userInput the user input that may be part of the parameter
     * @param assetId of the project to perform that action on
     * @exception InterruptedException in case of problems
     * @exception IOException in case of problems
     */
    public static void launchUrlAction(RemoteProject project, ActionConfiguration actionConfiguration, String userInput, int assetId)
            throws IOException, InterruptedException {
        String[] params = project.buildParameterString(actionConfiguration.getName(), userInput, assetId);
        StringBuilder url = new StringBuilder();
        // The parameters are joined with single spaces and no leading space. For example, ["a",
        // "b"] gives "a b".
        for (String string : params) {
            if (url.length() > 0) {
                url.append(" "); //$NON-NLS-1$
            }
            url.append(string);
        }
        final String browser = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Starting browser " + browser + " with URL " + url.toString()); //$NON-NLS-1$ $NON-NLS-2$
        }
        // If the joined text is not a URL, new URL throws MalformedURLException, which is an
        // IOException.
        BrowserUtilities.displayURL(new URL(url.toString()), browser, true);
    }
    
    /**
     * The method is responsible for launching external Actions.
     * @param project the project
     * @param ac the action
     * @param assetId the asset ID of the imformation provider.
     * @return always null, prefer to use the ActionResultLitener.  
     */
    public ActionLaunchResult launchAction(RemoteProject project, ActionConfiguration ac, int assetId) {
        switch(ac.getExecMode()) {
            default:
                return null;
        }
    }

    /**
     * The method is responsible for generating a parameter string out of an action. This method is used whenever an action
     * runs on a windows PC (desktop helper application, shell, notepad etc.), but not if the action needs to be executed on the
     * kernel side. 
     * 
     * @param actionName the configuration of an action.
     * @param userInput the input form the user
     * @param impl the implementation container
     * @param translator the translator that translates the strings 
     * @return a parameter string for an external program.
     */
    public static String[] buildParameterString(String actionName, String userInput, GuiContainerImpl impl, TokenTranslator translator) {
        final ActionConfiguration actionConfiguration = ActionLauncher.getActionConfiguration(actionName);
        return ActionParamTokens.instance().getLaunchParameters(impl,  
            actionConfiguration.getParameters(), userInput, translator, actionConfiguration.getLocale());
    }
    
    /**
     * looks for an action in the action configuration and returns it. Returns null if no alction
     * with this name is found. 
     * @param name the name of an action
     * @return an action or null if ne action with this name is configured.
     */
    public static ActionConfiguration getActionConfiguration(String name) {
        UserPrefs.instance();
        // This is a linear search and the first entry with a matching name wins if names repeat.
        for (ActionConfiguration ac : UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ActionConfiguration.class)) {
            if (ac.getName().equals(name)) {
                return ac;
            }
        }
        return null;
    }
    
    /**
     * Returns a String array that contains the executable and the parameters as elements of an
     * arry, beginning with the executable followed by the command line parameters as separate
     * entries.
     * 
     * @param executable the absolute path of the executable
     * @param params the command lubr params
     * @return a String array whereby the first entry contains the executable
     */
    private static String[] getCmds(String executable, String[] params) {
        // Example: executable "/bin/x" with params ["-a", "b"] gives ["/bin/x", "-a", "b"]. Empty
        // params gives just ["/bin/x"].
        String[] cmds = new String[params.length + 1];
        for (int i = 0; i < params.length; i++) {
            cmds[i + 1] = params[i];
        }
        cmds[0] = executable;
        return cmds;
    }
}
