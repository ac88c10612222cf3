package com.renvaza.apps.appletStarter;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The applet context of an applet started outside a browser: images and sounds are loaded from
 * their URLs, documents are shown in the desktop's browser, the status text is logged and
 * streams are kept in memory. There are no other applets.
 */
public class AppletStarterContext implements AppletContext
{
    private static final Logger LOGGER = Logger.getLogger(AppletStarterContext.class.getName());

    private final Map<String, InputStream> streams = new HashMap<String, InputStream>();

    public AudioClip getAudioClip(URL url)
    {
        return Applet.newAudioClip(url);
    }

    public Image getImage(URL url)
    {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(String name)
    {
        return null;
    }

    public Enumeration<Applet> getApplets()
    {
        return Collections.emptyEnumeration();
    }

    public void showDocument(URL url)
    {
        try
        {
            Desktop.getDesktop().browse(url.toURI());
        }
        catch (Exception e)
        {
            LOGGER.log(Level.WARNING, "Cannot show " + url, e);
        }
    }

    /**
     * There are no frames outside a browser: every target shows the document the same way.
     */
    public void showDocument(URL url, String target)
    {
        showDocument(url);
    }

    public void showStatus(String status)
    {
        LOGGER.info(status);
    }

    public synchronized void setStream(String key, InputStream stream)
    {
        if (stream == null)
            streams.remove(key);
        else
            streams.put(key, stream);
    }

    public synchronized InputStream getStream(String key)
    {
        return streams.get(key);
    }

    public synchronized Iterator<String> getStreamKeys()
    {
        return new HashMap<String, InputStream>(streams).keySet().iterator();
    }
}
