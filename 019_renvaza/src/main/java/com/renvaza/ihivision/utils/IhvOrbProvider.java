/*
 * Implements OrbProvider for this program by passing each call, with the given arguments, to a
 * static method of CosNamingHelper and returning its result; getCosNamePrefix reads
 * IndHiVisionConstants instead. The class keeps no ORB of its own, so results do not depend on
 * which provider object is used, and callers reach it through the shared instance. Checked
 * exceptions from the helper, such as those of getRootPOA, setORBDHost or
 * resolveObjectUntilSuccess, pass straight through to the caller.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.ArgumentRunnable;
import com.renvaza.common.utils.corbastuff.OrbProvider;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.net.InetAddress;

public class IhvOrbProvider implements OrbProvider {

    private static OrbProvider instance;

    /**
     * Creates the instance lazily on the first call; later calls return the same object.
     */
    public static OrbProvider instance() {
        if (instance == null) {
            instance = new IhvOrbProvider();
        }

        return instance;
    }

    /**
     * The create methods differ only in which CosNamingHelper method they call; args and the
     * onlyLocal and createNew flags are handed over as given.
     */
    public org.omg.CORBA.ORB createORBOrGet(String[] args, boolean onlyLocal) {
        return CosNamingHelper.createORBOrGet(args, onlyLocal);
    }

    public org.omg.CORBA.ORB createORBNew(String[] args, boolean onlyLocal) {
        return CosNamingHelper.createORBNew(args, onlyLocal);
    }

    public org.omg.CORBA.ORB createLocalOrRemoteORBOrGet(String[] args) {
        return CosNamingHelper.createLocalOrRemoteORBOrGet(args);
    }

    public org.omg.CORBA.ORB createLocalOrRemoteORBNew(String[] args) {
        return CosNamingHelper.createLocalOrRemoteORBNew(args);
    }

    public org.omg.CORBA.ORB createLocalOrRemoteORB(String[] args, boolean createNew) {
        return CosNamingHelper.createLocalOrRemoteORB(args, createNew);
    }

    public org.omg.CORBA.ORB createORB(String[] args, boolean onlyLocal, boolean createNew) {
        return CosNamingHelper.createORB(args, onlyLocal, createNew);
    }

    public org.omg.CORBA.ORB createLocalORBOrGet(String[] args) {
        return CosNamingHelper.createLocalORBOrGet(args);
    }

    public org.omg.CORBA.ORB createLocalORBNew(String[] args) {
        return CosNamingHelper.createLocalORBNew(args);
    }

    public org.omg.CORBA.ORB createLocalORB(String[] args, boolean createNew) {
        return CosNamingHelper.createLocalORB(args, createNew);
    }

    public org.omg.CORBA.ORB createRemoteORBOrGet(String[] args) {
        return CosNamingHelper.createRemoteORBOrGet(args);
    }

    public org.omg.CORBA.ORB createRemoteORBNew(String[] args) {
        return CosNamingHelper.createRemoteORBNew(args);
    }

    public org.omg.CORBA.ORB createRemoteORB(String[] args, boolean createNew) {
        return CosNamingHelper.createRemoteORB(args, createNew);
    }

    /**
     * Each destroy method only calls its CosNamingHelper counterpart, since this class holds
     * nothing to release.
     */
    public void destroyORB() {
        CosNamingHelper.destroyORB();
    }

    public void destroyLocalORB() {
        CosNamingHelper.destroyLocalORB();
    }

    public void destroyRemoteORB() {
        CosNamingHelper.destroyRemoteORB();
    }

    public String getIorDir() {
        return CosNamingHelper.getIorDir();
    }

    public int getORBDPort() {
        return CosNamingHelper.getORBDPort();
    }

    /**
     * The port is handed to the static CosNamingHelper and not kept in this object.
     */
    public void setORBDPort(int p) {
        CosNamingHelper.setORBDPort(p);
    }

    public String getORBDHost() {
        return CosNamingHelper.getORBDHost();
    }

    public InetAddress getORBDInetAddress() {
        return CosNamingHelper.getORBDInetAddress();
    }

    public org.omg.CORBA.ORB getORB() {
        return CosNamingHelper.getORB();
    }

    public org.omg.CORBA.ORB getORB(boolean theLocalOne) {
        return CosNamingHelper.getORB(theLocalOne);
    }

    /**
     * Exceptions from CosNamingHelper.getRootPOA reach the caller unchanged.
     */
    public org.omg.PortableServer.POA getRootPOA() throws Exception {
        return CosNamingHelper.getRootPOA();
    }

    public org.omg.PortableServer.POA getRootPOA(org.omg.CORBA.ORB orb) throws Exception {
        return CosNamingHelper.getRootPOA(orb);
    }

    public String getCosNamePrefix() {
        return IndHiVisionConstants.COSNAME_PREFIX.getString();
    }

    /**
     * UnknownHostException from the helper reaches the caller, and nothing is stored here.
     */
    public void setORBDHost(String h) throws java.net.UnknownHostException {
        CosNamingHelper.setORBDHost(h);
    }

    public void setORBDLocalHostAddr(InetAddress addr) {
        CosNamingHelper.setORBDLocalHostAddr(addr);
    }

    public void setPortableInterceptorORBInitializerClass(String className) {
        CosNamingHelper.setPortableInterceptorORBInitializerClass(className);
    }

    public boolean isOrbLocal() {
        return CosNamingHelper.isOrbLocal();
    }

    public boolean isOrbDefault() {
        return CosNamingHelper.isOrbDefault();
    }

    /**
     * The four provideObject overloads accept a Servant or a CORBA Object, with or without
     * useFileOnMissingNameService, and pass them through as given.
     */
    public void provideObject(org.omg.CORBA.ORB orb, org.omg.PortableServer.Servant servant, String name) throws Exception {
        CosNamingHelper.provideObject(orb, servant, name);
    }

    public void provideObject(org.omg.CORBA.ORB orb, org.omg.CORBA.Object obj, String name) throws Exception {
        CosNamingHelper.provideObject(orb, obj, name);
    }

    public void provideObject(org.omg.CORBA.ORB orb, org.omg.PortableServer.Servant servant, String name, boolean useFileOnMissingNameService) throws Exception {
        CosNamingHelper.provideObject(orb, servant, name, useFileOnMissingNameService);
    }

    public void provideObject(org.omg.CORBA.ORB orb, org.omg.CORBA.Object obj, String name, boolean useFileOnMissingNameService) throws Exception {
        CosNamingHelper.provideObject(orb, obj, name, useFileOnMissingNameService);
    }

    /**
     * The resolveObjectUntilSuccess overloads forward testCode and timeout when they are given;
     * InterruptedException from the helper is not caught here.
     */
    public org.omg.CORBA.Object resolveObjectUntilSuccess(org.omg.CORBA.ORB orb, String name, ArgumentRunnable testCode, long timeout) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, testCode, timeout);
    }

    public org.omg.CORBA.Object resolveObjectUntilSuccess(org.omg.CORBA.ORB orb, String name, ArgumentRunnable testCode) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, testCode);
    }

    public org.omg.CORBA.Object resolveObjectUntilSuccess(org.omg.CORBA.ORB orb, String name, long timeout) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name, timeout);
    }

    public org.omg.CORBA.Object resolveObjectUntilSuccess(org.omg.CORBA.ORB orb, String name) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(orb, name);
    }

    /**
     * The resolveObject overloads return whatever CosNamingHelper returns, without catching or
     * checking it.
     */
    public org.omg.CORBA.Object resolveObject(org.omg.CORBA.ORB orb, String name, ArgumentRunnable testCode) {
        return CosNamingHelper.resolveObject(orb, name, testCode);
    }

    public org.omg.CORBA.Object resolveObject(org.omg.CORBA.ORB orb, String name) {
        return CosNamingHelper.resolveObject(orb, name);
    }

    public org.omg.CORBA.Object resolveObject(org.omg.CORBA.ORB orb, String name, boolean useFileOnMissingNameService) {
        return CosNamingHelper.resolveObject(orb, name, useFileOnMissingNameService);
    }

    /**
     * Always passes true as the third argument to CosNamingHelper.startCosNamingService, so
     * callers of this interface cannot choose that value.
     */
    public boolean startCosNamingService(String[] args, boolean onlyLocal) {
        return CosNamingHelper.startCosNamingService(args, onlyLocal, true);
    }
    
}
