/*
 * Starts configured external programs and reports their completion. Each launch builds a command
 * array (the executable, then the parameters), starts a StdOutExeLauncher and hands it to
 * waitAndNotify. That method's background thread waits for the process and passes an
 * ActionLaunchResult to a listener. Kernel launches also register the process under an integer id
 * in runningActions, so cancelKernelAction and getActionState can find it later. That map and the
 * id counter are guarded by synchronizing on runningActions. processResult turns a result into an
 * event, taking the user and session from the registered entry while it still exists.
 */
package com.renvaza.ihivision.model.actions;

import com.renvaza.common.utils.BrowserUtilities;
import com.renvaza.common.utils.CommandLine;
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
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionLauncher {
    private static final Logger LOGGER = LogHelper.getMyLogger(ActionLauncher.class);
    /**
     * Next kernel launch id. It is read and incremented only inside the runningActions lock, so
     * ids are unique and rise from 0.
     */
    private static int nextActionId = 0;
    
    /**
     * What a kernel launch registers: the process handle, its configuration, and the user and
     * session that events for the action are attributed to.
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
     * Kernel launches by id. An entry leaves only through cancelKernelAction, or through
     * getActionState once the process has stopped; processResult only reads it.
     */
    private static final Map<Integer, ActionLaunchInfo> runningActions = new HashMap<Integer, ActionLaunchInfo>();
    
    /**
     * Runs an action locally and returns as soon as the process has started; the waiting thread
     * calls the listener later. Throws FileNotFoundException when the configured executable path
     * does not exist.
     */
    public static void launchDesktopAction(ActionLaunchResultListener listener, RemoteProject project,
            ActionConfiguration actionConfiguration,
            String userInput, int guiContainer) throws IOException {
        String executablePath = actionConfiguration.getExecutable();
        File executable = new File(executablePath);
        if (!executable.exists()) {
            throw new FileNotFoundException();
        }
        String[] params = project.buildParameterString(actionConfiguration.getName(), userInput, guiContainer);
        String[] cmds = getCmds(actionConfiguration.getExecutable(), params);
        StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
        launcher.start();
        
        if (actionConfiguration.isDisplayEvent()) {
            EventManager.instance().addEvent(
                    Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    System.getProperty("user.name"), "EVENT_KERNEL", "",
                    "${EXTAPP_ACTION_STARTED}: " + actionConfiguration.getName());
        }
        // Desktop launches pass -1 as id and are never put in runningActions. They cannot be
        // canceled or polled, and a result for them would be attributed to the local user.
        waitAndNotify(actionConfiguration, -1, launcher, listener);
    }
    
    /**
     * Launches an executable that is not taken from preferences, under a configuration built here
     * with output processing turned on. The given listener receives the result, and the returned
     * id is used for polling or canceling.
     */
    public static int launchKernelAction(String taskIdentif, String executable, String[] params,
            ActionLaunchResultListener task) throws IOException {
        // Holding the lock across id allocation, registration and start means no caller can query
        // the id before its entry exists. Waiting happens on another thread, so the lock is held
        // only briefly.
        synchronized (runningActions) {
            int id = nextActionId++;
            
            String[] cmds = getCmds(executable, params);
            StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
            
            ActionConfiguration actionConfiguration = new ActionConfiguration(taskIdentif, ActionConfiguration.ExecMode.EXTAPP_EXECMODE_SERVICE, ActionConfiguration.ObjectType.EXTAPP_OBJECT_TYPE_DEVICE);
            actionConfiguration.setProcessResultOuput(true);
            runningActions.put(id, new ActionLaunchInfo(launcher, actionConfiguration, System.getProperty("user.name"), ""));
            LOGGER.fine("Starting action " + actionConfiguration.getName() + " (" + runningActions.size() + ")");
            launcher.start();
            waitAndNotify(actionConfiguration, id, launcher, task);
            return id;
        }
    }
    
    /**
     * Launches a named action from the preferences table for a given user and session. Completion
     * goes to processResult, which attributes the event to that user while the entry is still
     * registered.
     */
    public static int launchKernelAction(String actionName, String userName, String sessionId, String[] params)
            throws IOException {
        synchronized (runningActions) {
            ActionConfiguration actionConfiguration = ActionLauncher.getActionConfiguration(actionName);
            int id = nextActionId++;
            String[] cmds = getCmds(actionConfiguration.getExecutable(), params);
            StdOutExeLauncher launcher = new StdOutExeLauncher(cmds);
            runningActions.put(id, new ActionLaunchInfo(launcher, actionConfiguration, userName, sessionId));
            LOGGER.fine("Starting action " + actionConfiguration.getName() + " (" + runningActions.size() + ")");
            launcher.start();
            if (actionConfiguration.isDisplayEvent()) {
                EventManager.instance().addEvent(
                        Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                        userName, "EVENT_KERNEL", sessionId,
                        "${EXTAPP_ACTION_STARTED}: " + actionConfiguration.getName());
            }
            waitAndNotify(actionConfiguration, id, launcher, new ActionLaunchResultListener() {
                @Override
                public void actionCompleted(ActionLaunchResult result) {
                    processResult(result);
                }
            });
            return id;
        }
    }
    
    /**
     * Starts one thread per launch that blocks until the process ends, then builds the result from
     * the launcher's output and return code. With a null listener the result is dropped.
     * runningActions is not touched here.
     */
    private static void waitAndNotify(final ActionConfiguration actionConfiguration, final int launchId,
            final StdOutExeLauncher launcher, final ActionLaunchResultListener listener) {
        final String actionName = actionConfiguration.getName();
        new Thread("Waiting for action " + actionName) {
            @Override
            public void run() {
                launcher.waitForCompletion();
                String stdout = launcher.getStdout();
                String stderr = launcher.getStderr();
                int rc = launcher.getReturnCode();
                ActionLaunchResult result = new ActionLaunchResult(actionName, true, rc, stdout, stderr, launchId);
                if (listener != null) {
                    listener.actionCompleted(result);
                }
            }
        }.start();
    }
    
    /**
     * Emits an event only when the configuration displays events and either the exit code is
     * non-zero or success events are not limited to failures. Example: exit code 0 with
     * display-only-on-failure set produces nothing.
     */
    public static void processResult(ActionLaunchResult result) {
        ActionConfiguration ac = ActionLauncher.getActionConfiguration(result.actionName);
        boolean generateEvent = (result.exitCode == 0) && (!ac.isDisplayEventOnlyOnFailure())
                || (result.exitCode != 0);
        ActionLaunchResultFormatter.FormatResult res = ActionLaunchResultFormatter.format(ac, result);
        String eventMessage = res.eventString;
        
        if (ac.isDisplayEvent() && generateEvent) {
            // Newlines, carriage returns and tabs become spaces so the event stays on one line,
            // because the formatter's event string embeds raw process output.
            eventMessage = eventMessage.replace('\n', ' ');
            eventMessage = eventMessage.replace('\r', ' ');
            eventMessage = eventMessage.replace('\t', ' ');
            
            String user = System.getProperty("user.name");
            String sessionId = "";
            // If getActionState already removed the entry, or the launch used id -1, the event
            // goes to the local system user with an empty session.
            synchronized (runningActions) {
                ActionLaunchInfo launchInfo = runningActions.get(result.launchId);
                if (launchInfo != null) {
                    user = launchInfo.userName;
                    sessionId = launchInfo.sessionId;
                }
            }
            EventManager.instance().addEvent(Severity.ES_INFO, Category.EC_USER_ACTIVITY,
                    user, "EVENT_KERNEL", sessionId,
                    eventMessage);
        }
    }

    /**
     * Kills the process and drops its entry; unknown or already removed ids are ignored. Nothing
     * here touches the thread started by waitAndNotify.
     */
    public static void cancelKernelAction(int launchId) {
        synchronized (runningActions) {
            ActionLaunchInfo launchInfo = runningActions.get(launchId);
            if (launchInfo != null) {
                launchInfo.launcher.destroy();
                runningActions.remove(launchId);
                LOGGER.fine("Action canceled " + launchInfo.actionConfiguration.getName() + " (" + runningActions.size() + ")");
            }
        }
    }
    
    /**
     * Returns a snapshot of a kernel launch with the output collected so far. While the process
     * runs, the return code is reported as 0. The first call after the process stops returns the
     * real code and removes the entry, so a finished result can be fetched only once.
     */
    public static ActionLaunchResult getActionState(int launchId) {
        synchronized (runningActions) {
            ActionLaunchInfo launchInfo = runningActions.get(launchId);
            if (launchInfo == null) {
                // Most likely the launchId is wrong because this action has already
                // been requested before.
                return null;
            }
            StdOutExeLauncher launcher = launchInfo.launcher;
            boolean isRunning = launcher.isRunning();
            int rc = isRunning ? 0 : launcher.getReturnCode();
            ActionLaunchResult result = new ActionLaunchResult(launchInfo.actionConfiguration.getName(), isRunning, rc, launcher.getStdout(), launcher.getStderr(), launchId);
            if (!isRunning) {
                runningActions.remove(launchId);
                LOGGER.fine("Action removed " + launchInfo.actionConfiguration.getName() + " (" + runningActions.size() + ")");
            }
            return result;
        }
    }
    
    /**
     * Joins the built parameters with single spaces into one URL and opens it in the browser set
     * in user preferences. If the joined text is not a valid URL, the URL constructor throws
     * MalformedURLException, which is an IOException.
     */
    public static void launchUrlAction(RemoteProject project,
            ActionConfiguration actionConfiguration,
            String userInput, int guiContainer) throws IOException, InterruptedException {
        String[] params = project.buildParameterString(actionConfiguration.getName(), userInput, guiContainer);
        StringBuilder sb = new StringBuilder();
        for (String s : params) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(s);
        }
        
        String browserPath = UserPrefs.instance().getStringProperty(UserPrefs.PROPERTY_HELPER_BROWSER);
        if (LOGGER.isLoggable(Level.FINE)) {
            LOGGER.fine("Starting browser " + browserPath + " with URL " + sb.toString());
        }
        BrowserUtilities.displayURL(new URL(sb.toString()), new CommandLine(browserPath), true);
    }
    
    public ActionLaunchResult launchAction(
                RemoteProject project,
                ActionConfiguration actionConfiguration,
                int guiContainer)
    {
        switch(actionConfiguration.getExecMode())
        {
            default:
                return null;
        }
    }
    
    /**
     * Takes the named action's parameter template and locale from preferences and expands the
     * template for the given container through ActionParamTokens.
     */
    public static String[] buildParameterString(String actionName,
            String userInput, GuiContainerImpl gc, TokenTranslator translator) {
        ActionConfiguration actionConfig = ActionLauncher.getActionConfiguration(actionName);
        return ActionParamTokens.instance().getLaunchParameters(gc, actionConfig.getParameters(), userInput,
                translator, actionConfig.getLocale());
    }
    
    /**
     * Linear search by exact name over the actions table in user preferences. The first match wins
     * when names repeat, and null is returned when none matches.
     */
    public static ActionConfiguration getActionConfiguration(String actionName) {
        UserPrefs.instance();
        Vector<ActionConfiguration> actions = UserPrefs.getTable(UserPrefs.PROPERTY_ACTIONCONFIGURATION_TABLE_BASE, ActionConfiguration.class);
        for (ActionConfiguration action : actions) {
            if (action.getName().equals(actionName))
                return action;
        }
        return null;
    }
    
    /**
     * Example: executable "tool" with params {a, b} gives {tool, a, b}; empty params give just
     * {tool}.
     */
    private static String[] getCmds(String executable, String[] params) {
        String[] cmds = new String[params.length + 1];
        for (int i = 0; i < params.length; i++) {
            cmds[i + 1] = params[i];
        }
        cmds[0] = executable;
        return cmds;
    }
}
