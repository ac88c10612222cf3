/*
 * Supplies the stub an applet is given when hosted outside a browser: document and code base URLs
 * set by the caller, a string parameter table read by getParameter, and one context object created
 * with the stub and returned on every call. Parameters can be added one at a time or copied in
 * bulk from entry sets, such as those returned by getParameterEntries of another stub.
 */
package com.renvaza.apps.appletStarter;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

/**
 * Implements AppletStub so we can provide parameters like the Url of the webif
 *
 */
public class AppletStarterStub implements AppletStub
{

    /**
     * Hashtable rejects null keys and values, so adding a parameter with a null name or value
     * throws NullPointerException.
     */
    private Hashtable<String, String> parameters = new Hashtable<String, String>();

    private AppletStarterContext context = new AppletStarterContext();

    private URL codeBase;

    private URL documentBase;

    /**
     * is always activ
     */
    public boolean isActive()
    {
        return true;
    }

    public void setDocumentBase(URL documentBase)
    {
        this.documentBase = documentBase;
    }

    public URL getDocumentBase()
    {
        return documentBase;
    }

    public void setCodeBase(URL codeBase)
    {
        this.codeBase = codeBase;
    }

    public URL getCodeBase()
    {
        return codeBase;
    }

    public String getParameter(String name)
    {
        return parameters.get(name);
    }

    public Iterable<Map.Entry<String, String>> getParameterEntries()
    {
        return parameters.entrySet();
    }

    public void addParameter(String name, String value)
    {
        parameters.put(name, value);
    }

    public void addParameterEntries(Iterable<Map.Entry<String, String>> parameterEntries)
    {
        for (Map.Entry<String, String> parameterEntry : parameterEntries)
            parameters.put(parameterEntry.getKey(), parameterEntry.getValue());
    }

    public AppletContext getAppletContext()
    {
        return context;
    }

    public void appletResize(int width, int height)
    {
    }
}
