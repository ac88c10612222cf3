package com.renvaza.common.utils.lwappstarter;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Loads the classes of an application or applet from its own class path, apart from the classes
 * of the program that starts it: static state of its classes is its own.
 */
public class AppletClassLoader extends URLClassLoader {

    public AppletClassLoader(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }
}
