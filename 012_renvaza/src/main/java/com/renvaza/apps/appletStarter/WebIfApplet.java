/*
 * Starts a web applet in its own window from command-line style flag/value arguments. The
 * arguments are parsed into a map keyed by AppletParam. User, password and SNMPv3 values are then
 * copied into the applet stub, the applet is created from the -url value, and a frame is built,
 * decorated and shown. The instance registers with a Releaser, whose release call destroys the
 * applet and drops the manager and frame. Closing the window only unregisters it. The public
 * constructor fixes this order: stub parameters come before the applet, and the frame must exist
 * before it is decorated or given listeners.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.draw.util.Iconkit;
import com.renvaza.common.utils.ArgumentHelper;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.releasablestuff.Releaser;

import java.awt.EventQueue;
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
    /**
     * Each flag is followed by its value in the argument array, as toCliArgs builds it; without
     * the leading dash it is also the stub parameter name, e.g. "-user" becomes "user".
     */
    public static final String ARG_URL = "-url";
    public static final String ARG_USER = "-user";
    public static final String ARG_PASSWORD = "-password";
    public static final String ARG_SNMPV3_ENABLED = "-snmpV3Enabled";
    public static final String ARG_FRAME_IMAGE = "-frameImage";
    public static final String ARG_FRAME_TITLE = "-frameTitle";

    protected AppletManager appletManager = new AppletManager();
    protected JFrame appletFrame;
    /**
     * Only flags present in the arguments get a key, so a lookup for a missing flag returns null.
     */
    protected Map<AppletParam, String> appletParams = new HashMap<AppletParam, String>();

    /**
     * Only parses the arguments; no applet or frame is created, so appletFrame stays null.
     */
    protected WebIfApplet(String[] args)
    {
        parseArgs(args);
    }

    public WebIfApplet(String[] args, final Releaser releaser, final WindowListener listener) throws Exception
    {
        this(args);
        // Registered before any step that can throw, so the instance stays with the releaser even
        // if creating the applet or frame fails.
        releaser.addReleasable(this);
        // Stub parameters are added before the applet is created from the URL.
        initAppletStub();
        appletManager.createApplet(new URL(appletParams.get(AppletParam.PARAM_URL)), getTmpDir());
        appletFrame = appletManager.createAppletFrame();
        initAppletFrame();
        // The caller's listener is added before the internal one that unregisters from the
        // releaser.
        appletFrame.addWindowListener(listener);
        appletFrame.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Only unregisters; release is not called here, so the applet is not destroyed by
                // closing the window.
                releaser.removeReleasable(WebIfApplet.this);
            }
        });
        appletManager.setAppletFrameVisible(true);
    }

    /**
     * Looks up each known flag in the arguments; unknown flags are ignored and flags without a
     * value are left out of the map.
     */
    protected final void parseArgs(String[] args)
    {
        for (AppletParam param : AppletParam.values())
        {
            String argParam = ArgumentHelper.getStringArg(args, param.getArg());
            if (argParam != null)
            {
                appletParams.put(param, argParam);
            }
        }
    }

    /**
     * Only user, password and SNMPv3 reach the stub; the URL and frame values are used locally.
     */
    protected final void initAppletStub()
    {
        if (appletParams.get(AppletParam.PARAM_USER) != null)
        {
            appletManager.getAppletStub().addParameter(
                    AppletParam.PARAM_USER.getArg().substring(1), appletParams.get(AppletParam.PARAM_USER));
        }
        if (appletParams.get(AppletParam.PARAM_PASSWORD) != null)
        {
            appletManager.getAppletStub().addParameter(
                    AppletParam.PARAM_PASSWORD.getArg().substring(1), appletParams.get(AppletParam.PARAM_PASSWORD));
        }
        if (appletParams.get(AppletParam.PARAM_SNMPV3_ENABLED) != null)
        {
            // Boolean.valueOf accepts only "true" in any case, so e.g. "yes" is passed on as
            // "false".
            appletManager.getAppletStub().addParameter(
                    AppletParam.PARAM_SNMPV3_ENABLED.getArg().substring(1),
                    Boolean.valueOf(appletParams.get(AppletParam.PARAM_SNMPV3_ENABLED)).toString());
        }

        appletManager.getAppletStub().addParameter("modalDialogAsSeparateWindow", "true");
    }

    protected final void initAppletFrame()
    {
        // The title is null when -frameTitle was not given.
        appletFrame.setTitle(appletParams.get(AppletParam.PARAM_FRAME_TITLE));
        appletFrame.setName("HI_CONFIG");
        try
        {
            // The image is scaled to 16x16. Any exception while loading it is printed to stderr
            // and the frame keeps no icon, so a missing -frameImage does not stop startup.
            appletFrame.setIconImage(new ImageIcon(
                    Iconkit.instance().getImageScaled(
                            appletParams.get(AppletParam.PARAM_FRAME_IMAGE),
                            16, 16)).getImage());
        }
        catch (Exception e)
        {
            System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
        }
        appletFrame.setLocationByPlatform(true);
        appletFrame.setSize(1000, 700);
    }

    /**
     * The finally block clears both fields even if destroying the applet throws, and a later call
     * finds appletManager null and does nothing.
     */
    public void release(ReleaseContext context)
    {
        // force dispose ...
        if (appletManager != null)
        {
            try
            {
                appletManager.destroyApplet();
            }
            catch (Throwable e)
            {
                //nop
            }
            finally
            {
                appletManager = null;
                appletFrame = null;
            }
        }
    }

    public void popupAppletFrame()
    {
        // Restores an iconified frame first; toFront is queued on the event thread so it runs
        // after the state change.
        appletFrame.setState(JFrame.NORMAL);
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                appletFrame.toFront();
            }
        });
    }

    /**
     * Produces 12 elements in flag/value pairs that parseArgs reads back; a null snmpV3Enabled
     * becomes a null value element.
     */
    public static String[] toCliArgs(String url, String user, String password, Boolean snmpV3Enabled, String frameImage, String frameTitle)
    {
        return new String[]{ARG_URL, url, ARG_USER, user, ARG_PASSWORD, password, ARG_SNMPV3_ENABLED, (snmpV3Enabled != null ? snmpV3Enabled.toString() :null), ARG_FRAME_IMAGE, frameImage, ARG_FRAME_TITLE, frameTitle};
    }

    /**
     * Returns the WebApplets folder under java.io.tmpdir; the mkdir result is not checked, so an
     * existing folder is reused as is.
     */
    protected static File getTmpDir() throws FileNotFoundException
    {
        String tempDir = System.getProperty("java.io.tmpdir");
        if (tempDir == null)
        {
            throw new FileNotFoundException("java.io.tmpdir is NULL");
        }
        File tmpDir = new File(tempDir, "WebApplets");

        tmpDir.mkdir();
        return tmpDir;
    }

    public static enum AppletParam
    {
        PARAM_URL(ARG_URL, false),
        PARAM_USER(ARG_USER, true),
        PARAM_PASSWORD(ARG_PASSWORD, true),
        PARAM_SNMPV3_ENABLED(ARG_SNMPV3_ENABLED, false),
        PARAM_FRAME_IMAGE(ARG_FRAME_IMAGE, false),
        PARAM_FRAME_TITLE(ARG_FRAME_TITLE, false);


        /**
         * encryptedViaCli is stored only for callers; it is true for user and password and is not
         * read in this class.
         */
        AppletParam(String arg, boolean encryptedViaCli)
        {
            this.arg = arg;
            this.encryptedViaCli = encryptedViaCli;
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
         * Same as toAppletParam, but an unknown name gives null instead of an
         * IllegalArgumentException.
         */
        public static AppletParam getAppletParam(String argOrName)
        {
            try
            {
                return toAppletParam(argOrName);
            }
            catch (IllegalArgumentException e)
            {
                return null;
            }
        }

        /**
         * Matches the flag first, e.g. "-url" gives PARAM_URL, then the constant name, e.g.
         * "PARAM_URL". Null reaches Enum.valueOf and throws NullPointerException, which
         * getAppletParam does not catch.
         */
        public static AppletParam toAppletParam(String argOrName)
        {
            for (AppletParam param : values())
            {
                if (param.getArg().equals(argOrName))
                {
                    return param;
                }
            }
            return AppletParam.valueOf(argOrName);
        }
    }    
}
