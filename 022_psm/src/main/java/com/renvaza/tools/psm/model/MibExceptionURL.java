/*
 * A MibException that wraps a cause and keeps the URL that was being parsed when it failed.
 */
package com.renvaza.tools.psm.model;

import com.renvaza.network.mib.MibException;

import java.net.URL;

public class MibExceptionURL extends MibException {
    URL url;

    public MibExceptionURL(URL url, Throwable cause) {
        super(cause);
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }
}
