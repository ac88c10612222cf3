/*
 * Connects a client process to a remote window server over CORBA. The server is resolved from an
 * IOR string, and the local servant is exported as a RemoteWindowClient and registered with the
 * server under the given class name. Unless turned off, ready is then sent. After that, images and
 * translations are fetched from the server. Releasing, either directly or from the JVM shutdown
 * hook, unregisters the client. With a null IOR nothing is connected and no hook is installed.
 */
package com.renvaza.common.utils.remotewindow;

import com.renvaza.common.draw.util.ImageLoader;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.common.utils.corbastuff.interceptors.SharedUUIDAuthenticationInterceptorORBInitializer;
import com.renvaza.common.utils.releasablestuff.Releasable;
import com.renvaza.common.utils.releasablestuff.ReleaseContext;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClient;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowClientHelper;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowServer;
import com.renvaza.common.utils.remotewindow.corba.remotewindow.RemoteWindowServerHelper;
import com.renvaza.common.utils.translation.TokenTranslator;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.omg.PortableServer.Servant;

public class RemoteWindowClientManager implements ImageLoader, Releasable, TokenTranslator {

    private RemoteWindowServer remoteWindowServer;
    private RemoteWindowClient remoteWindowClient;

    public RemoteWindowClientManager(Servant remoteWindowClient, Class logMsgNodeClass, String remoteWindowServerIor, OrbProvider orb) throws Exception {
        this(remoteWindowClient, logMsgNodeClass, remoteWindowServerIor, orb, true);
    }

    public RemoteWindowClientManager(Servant remoteWindowClient, Class logMsgNodeClass, String remoteWindowServerIor, OrbProvider orb, boolean callReady) throws Exception {
        if (remoteWindowServerIor != null) {

            // The interceptor initializer class is set on the provider before createLocalORBOrGet
            // obtains the ORB on the next line.
            orb.setPortableInterceptorORBInitializerClass(SharedUUIDAuthenticationInterceptorORBInitializer.class.getName());
            this.remoteWindowServer = RemoteWindowServerHelper.narrow(orb.createLocalORBOrGet(new String[0]).string_to_object(remoteWindowServerIor));
            this.remoteWindowClient = RemoteWindowClientHelper.narrow(orb.getRootPOA().servant_to_reference(remoteWindowClient));
            this.remoteWindowServer.addRemoteWindow(this.remoteWindowClient, logMsgNodeClass.getName());
            if (callReady) {
                this.remoteWindowServer.ready();
            }

            // The hook has the server drop this client even when the JVM exits without an explicit
            // release.
            Runtime.getRuntime().addShutdownHook(new Thread(logMsgNodeClass.getName() + ".shutdownHook.corba-call.removeRemoteWindow") {

                @Override
                public void run() {
                    release(ReleaseContext.NORMAL);
                }
            });
        }
    }

    public RemoteWindowServer getRemoteWindowServer() {
        return remoteWindowServer;
    }

    /**
     * Drops the server reference without telling the server, so a later release makes no remote
     * call.
     */
    public void removeRemoteWindowServer() {
        remoteWindowServer = null;
    }

    @Override
    public void release(ReleaseContext ctx) {
        try {
            if (remoteWindowServer != null) {
                // The remote call runs on its own thread and is waited on for at most 5000 ms, so
                // a server that does not answer holds up release by no more than five seconds.
                Thread t = new Thread(RemoteWindowClientManager.class.getSimpleName() + ".release.removeRemoteWindow") {

                    @Override
                    public void run() {
                        remoteWindowServer.removeRemoteWindow(remoteWindowClient);
                    }
                };
                t.start();
                t.join(5000l);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Cleared even after a timeout or an error, so a second release, such as the shutdown hook
        // after an explicit one, does nothing.
        remoteWindowServer = null;
    }

    @Override
    public void removeImage(String s) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public byte[] loadImage(String s) {
        return remoteWindowServer.getImageAsStream(s);
    }

    @Override
    public Map<String, byte[]> loadImages(List<String> list) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getTranslation(String key, Locale locale) {
        // Only the language code is sent, so the locale's country and variant are dropped.
        return remoteWindowServer.getTranslation(key, locale.getLanguage());
    }
}
