/*
 * The create methods and getORB return an ORB, and getRootPOA, provideObject and resolveObject
 * each take one as an argument. A caller therefore obtains an ORB first and then passes it to the
 * POA and naming calls.
 */
package com.renvaza.common.utils.corbastuff;

import com.renvaza.common.utils.ArgumentRunnable;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * Gives access to the ORBs of an application, to its root POA and to the CORBA naming service:
 * objects are provided (bound) under a name and resolved by that name.
 */
public interface OrbProvider {

    /**
     * The ORB creation methods come in pairs with the suffixes OrGet and New, and in local, remote
     * and unqualified forms taking isLocal or thisClientIsResponsible flags.
     */
    ORB createORBOrGet(String[] commandArgs, boolean granularity);

    ORB createORBNew(String[] commandArgs, boolean granularity);

    ORB createLocalOrRemoteORBOrGet(String[] commandArgs);

    ORB createLocalOrRemoteORBNew(String[] commandArgs);

    ORB createLocalOrRemoteORB(String[] commandArgs, boolean thisClientIsResponsible);

    ORB createORB(String[] commandArgs, boolean isLocal, boolean thisClientIsResponsible);

    ORB createLocalORBOrGet(String[] commandArgs);

    ORB createLocalORBNew(String[] commandArgs);

    ORB createLocalORB(String[] commandArgs, boolean thisClientIsResponsible);

    ORB createRemoteORBOrGet(String[] commandArgs);

    ORB createRemoteORBNew(String[] commandArgs);

    ORB createRemoteORB(String[] commandArgs, boolean thisClientIsResponsible);

    void destroyORB();

    void destroyLocalORB();

    void destroyRemoteORB();

    String getIorDir();

    int getORBDPort();

    void setORBDPort(int orbdPort);

    String getORBDHost();

    InetAddress getORBDInetAddress();

    ORB getORB();

    ORB getORB(boolean isLocal);

    /**
     * Declared to throw Exception, so callers must catch or pass on any checked exception.
     */
    POA getRootPOA() throws Exception;

    POA getRootPOA(ORB orb) throws Exception;

    /** Prefix of the names under which the application's objects are bound in the naming service. */
    String getCosNamePrefix();

    /**
     * Declares UnknownHostException, the exception for a host name whose address cannot be
     * determined.
     */
    void setORBDHost(String orbdHost) throws UnknownHostException;

    void setORBDLocalHostAddr(InetAddress localHostAddr);

    void setPortableInterceptorORBInitializerClass(String initializerClassName);

    boolean isOrbLocal();

    boolean isOrbDefault();

    /**
     * The overloads accept either a Servant or a CORBA object reference; the four-argument form
     * adds the initCosName flag.
     */
    void provideObject(ORB orb, Servant object, String name) throws Exception;

    void provideObject(ORB orb, org.omg.CORBA.Object object, String name) throws Exception;

    void provideObject(ORB orb, Servant object, String name, boolean initCosName) throws Exception;

    void provideObject(ORB orb, org.omg.CORBA.Object object, String name, boolean initCosName) throws Exception;

    /**
     * All four overloads declare InterruptedException, so callers must handle the interruption of
     * the calling thread.
     */
    org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable stopCondition,
            long timeoutMs) throws InterruptedException;

    org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable stopCondition)
            throws InterruptedException;

    org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, long timeoutMs) throws InterruptedException;

    org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name) throws InterruptedException;

    /**
     * Unlike resolveObjectUntilSuccess, these overloads declare no checked exception.
     */
    org.omg.CORBA.Object resolveObject(ORB orb, String name, ArgumentRunnable onErrorCallback);

    org.omg.CORBA.Object resolveObject(ORB orb, String name);

    org.omg.CORBA.Object resolveObject(ORB orb, String name, boolean printStackTrace);

    boolean startCosNamingService(String[] args, boolean printStackTrace);
}
