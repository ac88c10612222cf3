/*
 * Adapts the shared OrbProvider interface to this application by forwarding every interface method
 * except getCosNamePrefix to the same-named static method of CosNamingHelper. Creating, destroying
 * and querying ORBs, registering objects and resolving names all go through that helper. The
 * object keeps no fields besides the static singleton reference, so it adds no state of its own.
 * getCosNamePrefix is the only method with its own logic: it reads a constant from
 * IndHiVisionConstants. Callers get the object through instance().
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.Servant;

/**
 * {@link OrbProvider} implementation for IndHiVision project.
 * 
 */
public class IhvOrbProvider implements OrbProvider {
    /**
     * Null until the first instance() call, then holds the one provider that later calls return.
     */
    private static OrbProvider instance = null;

    /**
     * Creates the provider on first use and returns the same object on every later call; the
     * return type is the interface, so callers depend only on OrbProvider.
     */
    public static OrbProvider instance() {
        if (instance == null) {
            instance = new IhvOrbProvider();
        }
        return instance;
    }

    /**
     * Each create method passes its arguments through unchanged and returns whatever ORB
     * CosNamingHelper gives back; the OrGet and New variants map one-to-one onto the helper
     * methods with the same names.
     */
    @Override
    public ORB createORBOrGet(String[] commandArgs, boolean granularity) {
        return CosNamingHelper.createORBOrGet(commandArgs, granularity);
    }

    @Override
    public ORB createORBNew(String[] commandArgs, boolean granularity)
    {
        return CosNamingHelper.createORBNew(commandArgs, granularity);
    }

    @Override
    public ORB createLocalOrRemoteORBOrGet(String[] commandArgs) {
        return CosNamingHelper.createLocalOrRemoteORBOrGet(commandArgs);
    }

    @Override
    public ORB createLocalOrRemoteORBNew(String[] commandArgs) {
        return CosNamingHelper.createLocalOrRemoteORBNew(commandArgs);
    }

    /**
     * The thisClientIsResponsible flag is forwarded as is; its meaning is decided entirely by
     * CosNamingHelper.
     */
    @Override
    public ORB createLocalOrRemoteORB(String[] commandArgs,
            boolean thisClientIsResponsible)
    {
        return CosNamingHelper.createLocalOrRemoteORB(commandArgs,
                thisClientIsResponsible);
    }

    /**
     * The most general create call: isLocal and thisClientIsResponsible both go to the helper
     * unchanged.
     */
    @Override
    public ORB createORB(String[] commandArgs, boolean isLocal,
            boolean thisClientIsResponsible)
    {
        return CosNamingHelper.createORB(commandArgs, isLocal,
                thisClientIsResponsible);
    }

    @Override
    public ORB createLocalORBOrGet(String[] commandArgs) {
        return CosNamingHelper.createLocalORBOrGet(commandArgs);
    }

    @Override
    public ORB createLocalORBNew(String[] commandArgs)
    {
        return CosNamingHelper.createLocalORBNew(commandArgs);
    }

    @Override
    public ORB createLocalORB(String[] commandArgs,
            boolean thisClientIsResponsible)
    {
        return CosNamingHelper.createLocalORB(commandArgs,
                thisClientIsResponsible);
    }

    @Override
    public ORB createRemoteORBOrGet(String[] commandArgs) {
        return CosNamingHelper.createRemoteORBOrGet(commandArgs);
    }

    @Override
    public ORB createRemoteORBNew(String[] commandArgs)
    {
        return CosNamingHelper.createRemoteORBNew(commandArgs);
    }

    @Override
    public ORB createRemoteORB(String[] commandArgs,
            boolean thisClientIsResponsible)
    {
        return CosNamingHelper.createRemoteORB(commandArgs,
                thisClientIsResponsible);
    }

    /**
     * The three destroy methods take no ORB argument, so which ORB is torn down is decided by the
     * helper's own state.
     */
    @Override
    public void destroyORB() {
        CosNamingHelper.destroyORB();
    }

    @Override
    public void destroyLocalORB() {
        CosNamingHelper.destroyLocalORB();
    }

    @Override
    public void destroyRemoteORB() {
        CosNamingHelper.destroyRemoteORB();
    }

    @Override
    public String getIorDir() {
        return CosNamingHelper.getIorDir();
    }

    /**
     * Port and host getters and setters all delegate, and nothing is cached here, so a getter
     * returns whatever the helper holds when it is called.
     */
    @Override
    public int getORBDPort() {
        return CosNamingHelper.getORBDPort();
    }

    @Override
    public void setORBDPort(int orbdPort) {
        CosNamingHelper.setORBDPort(orbdPort);
    }

    @Override
    public String getORBDHost() {
        return CosNamingHelper.getORBDHost();
    }

    @Override
    public InetAddress getORBDInetAddress() {
        return CosNamingHelper.getORBDInetAddress();
    }

    @Override
    public ORB getORB() {
        return CosNamingHelper.getORB();
    }

    @Override
    public ORB getORB(boolean isLocal) {
        return CosNamingHelper.getORB(isLocal);
    }

    /**
     * Any exception from the helper's root POA lookup reaches the caller unchanged.
     */
    @Override
    public POA getRootPOA() throws Exception {
        return CosNamingHelper.getRootPOA();
    }

    @Override
    public POA getRootPOA(ORB orb) throws Exception {
        return CosNamingHelper.getRootPOA(orb);
    }

    /**
     * Not delegated: the name prefix is read from IndHiVisionConstants.COSNAME_PREFIX on each
     * call.
     */
    @Override
    public String getCosNamePrefix() {
        return IndHiVisionConstants.COSNAME_PREFIX.getString();
    }

    /**
     * An UnknownHostException raised by the helper while setting the host is passed on to the
     * caller.
     */
    @Override
    public void setORBDHost(String orbdHost) throws UnknownHostException {
        CosNamingHelper.setORBDHost(orbdHost);

    }

    @Override
    public void setORBDLocalHostAddr(InetAddress localHostAddr) {
        CosNamingHelper.setORBDLocalHostAddr(localHostAddr);
    }

    @Override
    public void setPortableInterceptorORBInitializerClass(String initializerClassName) {
        CosNamingHelper.setPortableInterceptorORBInitializerClass(initializerClassName);
    }

    @Override
    public boolean isOrbLocal() {
        return CosNamingHelper.isOrbLocal();
    }

    @Override
    public boolean isOrbDefault() {
        return CosNamingHelper.isOrbDefault();
    }

    /**
     * The four provideObject overloads accept either a Servant or a CORBA object; the two without
     * initCosName call the helper overloads that also lack it.
     */
    @Override
    public void provideObject(ORB orb, Servant object, String name) throws Exception {
        CosNamingHelper.provideObject(orb, object, name);
    }

    @Override
    public void provideObject(ORB orb, org.omg.CORBA.Object object, String name) throws Exception {
        CosNamingHelper.provideObject(orb, object, name);
    }

    @Override
    public void provideObject(ORB orb, Servant object, String name, boolean initCosName) throws Exception {
        CosNamingHelper.provideObject(orb, object, name, initCosName);
    }

    @Override
    public void provideObject(ORB orb, org.omg.CORBA.Object object, String name, boolean initCosName)
            throws Exception {
        CosNamingHelper.provideObject(orb, object, name, initCosName);
    }

    /**
     * The resolveObjectUntilSuccess overloads forward the optional stop condition and timeout to
     * the matching helper overload; an InterruptedException raised while waiting reaches the
     * caller.
     */
    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable stopCondition,
            long timeoutMs) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, stopCondition, timeoutMs);
    }

    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, ArgumentRunnable stopCondition)
            throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, stopCondition);
    }

    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name, long timeoutMs)
            throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, timeoutMs);
    }

    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(ORB orb, String name) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name);
    }

    /**
     * The resolveObject overloads forward either an error callback, a printStackTrace flag or
     * neither, choosing the helper overload with the same parameters.
     */
    @Override
    public org.omg.CORBA.Object resolveObject(ORB orb, String name, ArgumentRunnable onErrorCallback) {
        return CosNamingHelper.resolveObject(orb, name, onErrorCallback);
    }

    @Override
    public org.omg.CORBA.Object resolveObject(ORB orb, String name) {
        return CosNamingHelper.resolveObject(orb, name);
    }

    @Override
    public org.omg.CORBA.Object resolveObject(ORB orb, String name, boolean printStackTrace) {
        return CosNamingHelper.resolveObject(orb, name, printStackTrace);
    }

    /**
     * Unlike the other forwarders, this one adds an argument: it always passes true as the
     * helper's third parameter, which the interface method does not expose.
     */
    @Override
    public boolean startCosNamingService(String[] args, boolean printStackTrace) {
        return CosNamingHelper.startCosNamingService(args, printStackTrace, true);
    }
}
