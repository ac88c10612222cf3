/*
 * Starts a web interface applet in its own Swing frame from command-line style arguments. Flags
 * are parsed into a map keyed by AppletParam, and login and SNMPv3 values are copied into the
 * applet stub. The applet manager then creates the applet from the -url value and a temp directory
 * and builds the frame, which is titled, given an icon, sized and shown. The instance registers
 * with a Releaser, whose release call destroys the applet, and unregisters when its window is
 * closing.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class WebIfApplet implements Releasable
{

    public static final String ARG_URL = "-url";
    public static final String ARG_USER = "-user";
    public static final String ARG_PASSWORD = "-password";
    public static final String ARG_SNMPV3_ENABLED = "-snmpV3Enabled";
    public static final String ARG_FRAME_IMAGE = "-frameImage";
    public static final String ARG_FRAME_TITLE = "-frameTitle";

    protected AppletManager appletManager = new AppletManager();
    protected JFrame        appletFrame;

    protected Map<AppletParam, String> appletParams = new HashMap<AppletParam, String>();

    protected WebIfApplet(String[] cmdArgs)
    {
        parseArgs(cmdArgs);
    }

    public WebIfApplet(String[] cmdArgs, Releaser releaser, WindowListener windowListener) throws Exception
    {
        this(cmdArgs);
        releaser.addReleasable(this);

        initAppletStub();

        // Without -url the map yields null, and new URL(null) throws MalformedURLException.
        appletManager.createApplet(new URL(appletParams.get(AppletParam.PARAM_URL)), getTmpDir());
        appletFrame = appletManager.createAppletFrame();

        initAppletFrame();

        appletFrame.addWindowListener(windowListener);

        // Closing only unregisters this instance; release itself is not called here.
        appletFrame.addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                releaser.removeReleasable(WebIfApplet.this);
            }
        });

        appletManager.setAppletFrameVisible(true);
    }

    /**
     * Absent flags leave no map entry, so later lookups return null for them.
     */
    protected final void parseArgs(String[] cmdArgs)
    {
        for (AppletParam param : AppletParam.values())
        {
            String argVal = ArgumentHelper.getStringArg(cmdArgs, param.getArg());
            if (argVal != null) appletParams.put(param, argVal);
        }
    }

    /**
     * Absent user, password or SNMPv3 flags add no stub parameter.
     */
    protected final void initAppletStub()
    {
        if (appletParams.get(AppletParam.PARAM_USER) != null)
        {
            appletManager.getAppletStub().addParameter("user", appletParams.get(AppletParam.PARAM_USER));
        }

        if (appletParams.get(AppletParam.PARAM_PASSWORD) != null)
        {
            appletManager.getAppletStub().addParameter("password", appletParams.get(AppletParam.PARAM_PASSWORD));
        }

        if (appletParams.get(AppletParam.PARAM_SNMPV3_ENABLED) != null)
        {
            // Boolean.valueOf keeps only a case-insensitive "true", so an argument of "yes" is
            // passed on as "false".
            appletManager.getAppletStub().addParameter("snmpV3Enabled", Boolean.valueOf(appletParams.get(AppletParam.PARAM_SNMPV3_ENABLED)).toString());
        }

        appletManager.getAppletStub().addParameter("modalDialogAsSeparateWindow", "true");
    }

    protected final void initAppletFrame()
    {
        // The title is null when no -frameTitle was given.
        appletFrame.setTitle(appletParams.get(AppletParam.PARAM_FRAME_TITLE));
        appletFrame.setName("HI_CONFIG");
        try
        {
            // Any exception while loading or scaling the icon is printed to stderr, and the frame
            // keeps its default icon.
            ImageIcon imageIcon = new ImageIcon(Iconkit.instance().getImageScaled(appletParams.get(AppletParam.PARAM_FRAME_IMAGE), 16, 16));
            appletFrame.setIconImage(imageIcon.getImage());
        }
        catch (Exception e)
        {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
        }
        appletFrame.setLocationByPlatform(true);
        appletFrame.setSize(1000, 700);
    }

    /**
     * mkdir returns false without error when WebApplets already exists, so the same folder is
     * returned either way.
     */
    protected static File getTmpDir() throws FileNotFoundException
    {
        final String dirName = System.getProperty("java.io.tmpdir");
        if (dirName == null)
            throw new FileNotFoundException("java.io.tmpdir is NULL");

        final File dir = new File(dirName, "WebApplets");
        dir.mkdir();
        return dir;
    }

    /**
     * Destroy errors are swallowed and both references are cleared in finally, so a second call
     * finds appletManager null and does nothing.
     */
    public void release(ReleaseContext releaseContext)
    {
        if (appletManager != null)
            try
            {
                appletManager.destroyApplet();
            }
            catch (Throwable t)
            {
                // do nothing here
            }
            finally
            {
                appletFrame = null;
                appletManager = null;
            }
    }

    /**
     * Restores a minimised frame, then queues toFront on the event dispatch thread behind events
     * already pending; appletFrame must be set, so this cannot be used after release.
     */
    public void popupAppletFrame()
    {
        //if minimized: restore
        appletFrame.setState(Frame.NORMAL);
        
        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                appletFrame.toFront();
            }
        });
    }

    //---------------------------------- PARAMETERS ----------------------------------/

    public enum AppletParam
    {
        /**
         * Each constant pairs its command-line flag with an encrypted-via-CLI marker, which is set
         * only for user and password.
         */
        PARAM_URL               (ARG_URL,               false),
        PARAM_USER              (ARG_USER,              true),
        PARAM_PASSWORD          (ARG_PASSWORD,          true),
        PARAM_SNMPV3_ENABLED    (ARG_SNMPV3_ENABLED,    false),
        PARAM_FRAME_IMAGE       (ARG_FRAME_IMAGE,       false),
        PARAM_FRAME_TITLE       (ARG_FRAME_TITLE,       false);

        private AppletParam(String arg, boolean bEncryptedViaCli)
        {
            this.arg = arg;
            encryptedViaCli = bEncryptedViaCli;
        }

        private String arg = null;
        private boolean encryptedViaCli = false;

        public String getArg()
        {
            return arg;
        }

        public boolean isEncryptedViaCli()
        {
            return encryptedViaCli;
        }

        /**
         * Same lookup as toAppletParam, but an unknown string such as "-foo" gives null.
         */
        public static AppletParam getAppletParam(String appletParamStr)
        {
            try
            {
                return toAppletParam(appletParamStr);
            }
            catch(IllegalArgumentException ex)
            {
                return null;
            }
        }

        /**
         * Tries the flag text first, then the constant name via valueOf, which throws
         * IllegalArgumentException if neither matches; "-user" and "PARAM_USER" both give
         * PARAM_USER.
         */
        public static AppletParam toAppletParam(String appletParamStr) throws IllegalArgumentException
        {
            for (AppletParam appletParam : values())
            {
                if (appletParam.getArg().equals(appletParamStr))
                    return appletParam;
            }

            return AppletParam.valueOf(appletParamStr);
        }
    }

    //---------------------------------- STATIC METHODS ----------------------------------/

    public static String[] toCliArgs(String url, String user, String password, Boolean snmpV3Enabled, String frameImage, String frameTitle)
    {
        // Flags and values alternate; null arguments stay in the array as null elements, and a
        // null snmpV3Enabled gives null rather than "false".
        return new String[]
                {
                        ARG_URL,             url,
                        ARG_USER,            user,
                        ARG_PASSWORD,        password,
                        ARG_SNMPV3_ENABLED,  snmpV3Enabled != null ? snmpV3Enabled.toString() : null,
                        ARG_FRAME_IMAGE,     frameImage,
                        ARG_FRAME_TITLE,     frameTitle
                };
    }
}
