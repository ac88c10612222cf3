package com.renvaza.common.utils.streamstuff;

import java.io.InputStream;
import java.net.URL;

/**
 * Defines resource lookup methods like those of ClassLoader.
 * 
 */
public interface ResourceStreamer
{
    /**
     * Returns an input stream for the view specified by the resource name argument. If no such view can be found,
     * returns null.
     * 
     * @param resourcename
     *            a <code>java.lang.String</code> containing the resource name of the view to find.
     * @return an input stream for the view, or null if no such view is found.
     * @see java.lang.ClassLoader#getResourceAsStream(String)
     */
    public InputStream getResourceAsStream(String resourcename);
    
    /**
     * Returns an URL for the view specified by the resource name argument. If no such view can be found, returns null.
     * 
     * @param resourcename
     *            an instance of java.lang.String containing the resource name of the view to find.
     * @return an URL for the view, or null if no such view is found.
     * @see java.lang.ClassLoader#getResource(String)
     */
    public URL getResource(String resourcename);
    
    /**
     * Returns a file name for the resource specified by the resource name argument. If no such resource can be found,
     * returns null.
     * 
     * @param resourcename
     *            an instance of java.lang.String containing the resource name of the resource to find.
     * @return a file name for the resource, or null if no such resource is found.
     */
    public String locateResource(String resourcename);
}
