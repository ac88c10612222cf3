/*
 * Loads an applet described by a web page and runs it outside a browser. createApplet runs
 * AppletCreator on a new thread in a dedicated ThreadGroup and waits for it. That thread parses
 * the page with AppletInspector, downloads both JARs into saveDir with save, loads the applet
 * class through an AppletClassLoader, checks the signer certificate or the package prefix against
 * OEM settings, merges parameters and schedules init and start on the event thread. The frame
 * methods also run their work on threads of that group and join them, and they rely on
 * createApplet having set applet and appletThreadGroup. Teardown always ends in
 * destroyAppletIntern, which stops the applet, interrupts and destroys the group, closes the class
 * loader and disposes the frame.
 */
package com.renvaza.apps.appletStarter;

import com.renvaza.common.utils.LookAndFeelHelper;
import com.renvaza.common.utils.jar.PackUtilities;
import com.renvaza.common.utils.lwappstarter.AppletClassLoader;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;
import com.renvaza.network.http.HTTPSUtilities;
import com.renvaza.network.http.HttpIOException;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import org.apache.commons.compress.java.util.jar.Pack200;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JApplet;
import javax.swing.JFrame;

public class AppletManager {

    /**
     * Holds parameters added by callers through getAppletStub; AppletCreator merges them into the
     * inspector's stub. destroyAppletIntern sets it to null, so getAppletStub returns null after
     * teardown.
     */
    private AppletStarterStub appletStub = new AppletStarterStub();
    private ThreadGroup appletThreadGroup;

    public AppletStarterStub getAppletStub() {
        return appletStub;
    }

    /**
     * Hook called first on the creator thread, before the page is inspected; it is empty here, so
     * subclasses can override it.
     */
    protected void createContext(){

    }

    /**
     * Hook called during teardown, after the class loader is closed and before the thread group is
     * destroyed; it is empty here.
     */
    protected void destroyContext(){

    }

    /**
     * Runs on the applet thread group. Any exception is stored in throwable rather than thrown, so
     * createApplet can rethrow it after join.
     */
    private class AppletCreator implements Runnable {
        private URL loginFile;
        private File saveDir;
        public JApplet applet;
        private AppletInspector inspector;
        private Throwable throwable = null;
        private int connectionTimeout;

        public Throwable getThrowable(){
            return throwable;
        }

        private AppletCreator(URL loginFile, File saveDir, int connectionTimeOut) {
            this.loginFile = loginFile;
            connectionTimeout = connectionTimeOut;
            this.saveDir = saveDir;
        }

        @Override
        public void run(){
            try{
                createContext();
                inspector = new AppletInspector(loginFile, connectionTimeout);
                File startJarFile = save(inspector.getStartJar(), saveDir, inspector.getArchive());
                File mainJarFile = save(inspector.getMainJar(), saveDir, inspector.getMainJarFileName());

                // The parent is the parent of this class's own loader, so delegation skips the
                // loader that loaded this code.
                appletClassLoader = new AppletClassLoader(new URL[] {
                                                startJarFile.toURI().toURL(),
                                                mainJarFile.toURI().toURL()
                                            },this.getClass().getClassLoader().getParent());

                // getCode returns the class name with ".class" already removed. A class that is
                // not a JApplet fails the cast with a ClassCastException, which ends up in
                // throwable.
                applet = (JApplet)appletClassLoader.loadClass(inspector.getCode()).newInstance();

                // check the signature
                checkSignature(applet);

                // add the manually added parameters of this AppletManager to the
                // parameters read from the web source (in AppletInspector)
                inspector.getAppletStub().addParameterEntries(appletStub.getParameterEntries());
                applet.setStub(inspector.getAppletStub());
                // init and start run later on the event thread, so createApplet can return before
                // the applet has been initialised.
                EventQueue.invokeLater(new Runnable(){
                    public void run(){
                        applet.init();
                        applet.start();
                    }
                });
            } catch(Exception e){
                throwable = e;
            }
        }
    }

    private JApplet applet;
    private AppletInspector inspector;
    private JFrame appletFrame;
    private Thread terminatorThread;
    private AppletClassLoader appletClassLoader;
    static final Logger LOGGER = Logger.getLogger(AppletManager.class.getName());

    public AppletInspector getInspector(){
        return inspector;
    }

    /*
        checks the signature of a signed applet. if the applet is not signed,
        its class name is checked against the allowed package prefixes.
    */
    private void checkSignature(JApplet applet ) {
        // getCertificates returns null for unsigned code. Only the first certificate of a signed
        // applet is checked.
        Certificate[] signTest = applet.getClass().getProtectionDomain().getCodeSource().getCertificates();
        if (signTest != null)
            checkSignature((X509Certificate)signTest[0]);
        else
            checkPrefix(applet);
    }

    private boolean equals(byte[] ba1, byte[] ba2){
        if (ba1.length != ba2.length) return false;
        for (int i = 0; i < ba2.length; i++)
            if (ba1[i]!=ba2[i]) return false;
        return true;
    }

    /*
        accepts the certificate if its signature is listed in the OEM signatures or the
        OEM self signed signatures, or if neither list is defined. otherwise an
        UnauthorizedAppletException is thrown.
    */
    private void checkSignature(X509Certificate cert) {
        // Compares the certificate's signature bytes, not the whole certificate, exactly against
        // each byte[] entry. For example, if "signature" is undefined but "signature.selfsigned"
        // is defined and has no match, the exception is thrown.
        byte[] sign = cert.getSignature();
        Object[] signatures = (Object[])CompanyDefaults.getOEMObject("signature");
        boolean noSignedCerts = (signatures == null);
        if (signatures != null)
            for (Object o : signatures)
                if (equals(sign,(byte[])o))
                    return;

        signatures = (Object[])CompanyDefaults.getOEMObject("signature.selfsigned");
        if (signatures == null && noSignedCerts)
            return;

        if (signatures != null)
            for (Object o : signatures){
                if (equals(sign,(byte[])o))
                    return;
            }

        throw new com.renvaza.apps.appletStarter.UnauthorizedAppletException("No valid signature found");
    }

    /*
        checks prefix with the given prefixes from the OEM settings
        if no prefixes are defined then a valid state is evaluated
    */
    private void checkPrefix(JApplet applet) throws UnauthorizedAppletException {
        String[] prefixes = (String[])CompanyDefaults.getOEMObject("jarclass.packagePathPrefix");
        boolean valid = (prefixes == null);
        if (prefixes != null){
            // Any single match is enough; for example, prefix "com.x." accepts class "com.x.Main".
            for (String prefix : prefixes)
                if (applet.getClass().getName().startsWith(prefix))
                    valid = true;
        }
        if (!valid){
            throw new UnauthorizedAppletException("No valid prefix path found");
        }
    }

    public JApplet createApplet(URL loginJspx, File savePath)throws InterruptedException,ConnectException,UnknownHostException {
        return createApplet(loginJspx, savePath, 0);
    }

    /**
     * The group's parent is the parent of the caller's group, and its name includes the page host.
     * ConnectException, UnknownHostException and UnauthorizedAppletException are rethrown
     * unchanged, the last being unchecked since it is not declared; anything else is wrapped in a
     * RuntimeException. A new terminatorThread is created on every call.
     */
    public JApplet createApplet(final URL loginJSP, File saveDir, int connectionTimeOut) throws InterruptedException,ConnectException,UnknownHostException {
        terminatorThread = new Thread() {
            @Override
            public void run() {
                destroyAppletIntern();
            }
        };

        appletThreadGroup = new ThreadGroup(Thread.currentThread().getThreadGroup().getParent(),"AppletThreadGroup_"+loginJSP.getHost());
        final AppletCreator appletCreator  = new AppletCreator(loginJSP, saveDir, connectionTimeOut);
        Thread prep = new Thread(appletThreadGroup,appletCreator);
        prep.start();
        prep.join();
        if (appletCreator.throwable!=null){
            if (appletCreator.throwable instanceof ConnectException)
                throw (ConnectException)appletCreator.throwable;
            if (appletCreator.throwable instanceof UnknownHostException)
                throw (UnknownHostException)appletCreator.throwable;
            if (appletCreator.throwable instanceof UnauthorizedAppletException)
                throw (UnauthorizedAppletException)appletCreator.throwable;
            else{
                throw new RuntimeException(appletCreator.throwable);
            }
        }
        applet = appletCreator.applet;
        inspector = appletCreator.inspector;
        return applet;
    }

    public JFrame createAppletFrame() throws InterruptedException {
        // Runs in the applet group and joins, so the frame exists when it is returned. Closing
        // this frame tears the applet down synchronously on the closing thread.
        Thread prep = new Thread(appletThreadGroup,new Runnable() {
            @Override
            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        destroyAppletFromWindowClose();
                    }
                });
            }});
        prep.start();
        prep.join();
        return appletFrame;
    }  // end createAppletFrame

    /**
     * Requires one of the frame methods to have run first, because it uses appletFrame directly.
     */
    public void setAppletFrameVisible(final boolean vis) throws InterruptedException {
        Thread prep = new Thread(appletThreadGroup,new Runnable() {
            @Override
            public void run() {
                appletFrame.setVisible(vis);
            }});
        prep.start();
        prep.join();
    }

    /**
     * Unlike createAppletFrame, closing this frame goes through destroyApplet, the asynchronous
     * path.
     */
    public JFrame createVisibleAppletFrame(final String title,final String name, final Image icon, final int width, final int height,final boolean byPlatform) throws InterruptedException {
        Thread prep = new Thread(appletThreadGroup,new Runnable() {
            @Override
            public void run() {
                appletFrame = new JFrame();
                appletFrame.setContentPane(applet);
                appletFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                appletFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent we) {
                        destroyApplet();
                    }
                });
                appletFrame.setTitle(title);
                appletFrame.setName(name);
                appletFrame.setIconImage(icon);
                appletFrame.setLocationByPlatform(byPlatform);
                appletFrame.setSize(width,height);
                appletFrame.setVisible(true);
            }});
        prep.start();
        prep.join();
        return appletFrame;
    }  // end createVisibleAppletFrame

    public void destroyApplet(){
        destroyAppletFromPublicCall();
    }

    protected void destroyAppletFromWindowClose(){
        destroyAppletSynchron();
    }

    protected void destroyAppletFromPublicCall(){
        destroyAppletAsynchron();
    }

    /**
     * terminatorThread is started at most once, because the finally block sets it to null and a
     * second call then does nothing. A watcher thread waits up to 10000 ms for it and logs a
     * warning if it is still running.
     */
    protected void destroyAppletAsynchron(){
        try{
            if (terminatorThread != null){
                terminatorThread.start();
                final Thread terminator = terminatorThread;
                new Thread(){
                    public void run(){
                        try{
                            terminator.join(10000);
                            if (terminator.isAlive())
                                LOGGER.warning("destroying applet did not finish!");
                        } catch (InterruptedException uie){}
                }}.start();
            }
        } catch (Exception e) {
        } finally{
            terminatorThread = null;
        }
    }

    protected void destroyAppletSynchron() {
        destroyAppletIntern();
    }

    /**
     * Clears terminatorThread first, so a later destroyApplet cannot start it again. Failures of
     * stop, destroy, close and dispose are ignored, and each reference is set to null anyway.
     */
    private void destroyAppletIntern(){
        terminatorThread = null;
        if (applet != null) {
            LOGGER.log(Level.INFO,"stopping and destroying applet");
            try {
                applet.stop();
                applet.destroy();
            } catch (Throwable t){
            } finally {
                applet = null;
            }
        }
        if (appletThreadGroup != null){
            LOGGER.log(Level.INFO,"interrupting applet threadgroup {0}",appletThreadGroup.getName());
            // Interrupting before the loader is closed gives the applet's threads a chance to
            // finish; the group is destroyed further down only if activeCount is then 0.
            appletThreadGroup.interrupt();
        }
        if (appletClassLoader != null){
            try {
                appletClassLoader.close();
            } catch (Throwable t){
            } finally {
                appletClassLoader = null;
            }
        }
        destroyContext();
        if (appletThreadGroup != null){
            try{
                if ((appletThreadGroup.isDestroyed() == false)&&(appletThreadGroup.activeCount()==0)){
                    LOGGER.log(Level.INFO,"applet threadgroup {0} interrupted successfully, now destroying",appletThreadGroup.getName());
                    appletThreadGroup.destroy();
                } else {
                    LOGGER.log(Level.WARNING,"applet threadgroup {0} still contains {1} active threads",new Object[]{appletThreadGroup.getName(),appletThreadGroup.activeCount()});
                }
            } catch (IllegalThreadStateException itse) {
                LOGGER.log(Level.SEVERE,"IllegalThreadStateException: {0}",itse);
            }
            // Set to null whether or not the group could be destroyed, so a group that still has
            // live threads is no longer tracked.
            appletThreadGroup = null;
        }
        if (appletFrame != null){
            LOGGER.log(Level.INFO,"disposing applet frame");
            try {
                appletFrame.dispose();
            } catch (Throwable t){
            } finally {
                appletFrame = null;
            }
        }
        appletStub = null;
        LookAndFeelHelper.setLookAndFeel();
        LOGGER.log(Level.INFO,"finished destroying applet");
    }

    /**
     * A non-200 HTTP response throws HttpIOException with the status code. The local name comes
     * from the base name and the content length, for example "start.jar" of 52340 bytes becomes
     * "start__52340.jar", and an unknown length gives "start__-1.jar". The base name must contain
     * ".jar", or substring throws.
     */
    private File save(URL url, File saveDir, String jarFileBaseName) throws IOException{
        URLConnection con = HTTPSUtilities.openConnection(url);
        con.setDoInput (true);
        con.setDoOutput (false);
        con.setUseCaches (false);
        con.setDefaultUseCaches (false);
        con.connect();
        if (con instanceof HttpURLConnection) {
            HttpURLConnection httpCon = (HttpURLConnection)con;
            int resp = httpCon.getResponseCode();
            if (HttpURLConnection.HTTP_OK != resp) throw new HttpIOException(resp);
        }
        // the content length is part of the local file name
        int contentLength = con.getContentLength();
        File saveFile = new File(saveDir,jarFileBaseName.substring(0,jarFileBaseName.indexOf(".jar"))+"__"+contentLength+".jar");
        // A file that already exists with the same name and length is reused without reading the
        // response body.
        if (!saveFile.exists()){
            PackUtilities.extract(Pack200.newUnpacker(), con.getInputStream(), saveFile);
        }
        if (con instanceof HttpURLConnection){((HttpURLConnection)con).disconnect();}
        return saveFile;
    } // end save
}
