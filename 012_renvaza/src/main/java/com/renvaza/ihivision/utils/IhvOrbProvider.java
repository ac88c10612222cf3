/*
 * Gives the shared OrbProvider interface this product's CORBA setup by forwarding nearly every
 * call, with its arguments unchanged, to static methods of CosNamingHelper. Only two methods add
 * anything: getCosNamePrefix reads a product constant, and startCosNamingService adds a fixed
 * flag. ORB, POA, host and port state therefore lives in CosNamingHelper, not here; this object
 * has no fields beyond the static singleton reference. Callers get one instance from instance()
 * and use it wherever an OrbProvider is expected.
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

public class IhvOrbProvider  implements OrbProvider {

    /**
     * Null until the first instance() call, then the one shared provider.
     */
    private static OrbProvider instance;


    /**
     * @return The singleton instance of this class
     */
    public static OrbProvider instance() {

        // Created lazily on first use; later calls return the same object.
        if ( instance == null )
            instance = new IhvOrbProvider();

        return instance;
    }


    @Override
    public ORB createORBOrGet(final String[] theArgv, final boolean theAlwaysLocalFlag) {
        // Both the argument array and the flag reach CosNamingHelper as given; this class adds no
        // defaults or checks.
        return CosNamingHelper.createORBOrGet(theArgv, theAlwaysLocalFlag);
    }


    @Override
    public ORB createORBNew(final String[] theArgv, final boolean theAlwaysLocalFlag) {
        return CosNamingHelper.createORBNew(theArgv, theAlwaysLocalFlag);
    }


    @Override
    public ORB createLocalOrRemoteORBOrGet(final String[] theArgv) {
        return CosNamingHelper.createLocalOrRemoteORBOrGet(theArgv);
    }


    @Override
    public ORB createLocalOrRemoteORBNew(final String[] theArgv) {
        return CosNamingHelper.createLocalOrRemoteORBNew(theArgv);
    }


    @Override
    public ORB createLocalOrRemoteORB(final String[] theArgv, final boolean theCreateNewFlag) {
        // Whatever ORB the helper returns, including null, is handed back untouched.
        return CosNamingHelper.createLocalOrRemoteORB(theArgv, theCreateNewFlag);
    }


    @Override
    public ORB createORB(final String[] theArgv, final boolean theAlwaysLocalFlag, final boolean theCreateNewFlag) {
        // The three-argument form forwards both flags unchanged, as every create method here does.
        return CosNamingHelper.createORB(theArgv, theAlwaysLocalFlag, theCreateNewFlag);
    }


    @Override
    public ORB createLocalORBOrGet(final String[] theArgv) {
        return CosNamingHelper.createLocalORBOrGet(theArgv);
    }


    @Override
    public ORB createLocalORBNew(final String[] theArgv) {
        return CosNamingHelper.createLocalORBNew(theArgv);
    }


    @Override
    public ORB createLocalORB(final String[] theArgv, final boolean theCreateNewFlag) {
        return CosNamingHelper.createLocalORB(theArgv, theCreateNewFlag);
    }


    @Override
    public ORB createRemoteORBOrGet(final String[] theArgv) {
        return CosNamingHelper.createRemoteORBOrGet(theArgv);
    }


    @Override
    public ORB createRemoteORBNew(final String[] theArgv) {
        return CosNamingHelper.createRemoteORBNew(theArgv);
    }


    @Override
    public ORB createRemoteORB(final String[] theArgv, final boolean theCreateNewFlag) {
        return CosNamingHelper.createRemoteORB(theArgv, theCreateNewFlag);
    }


    @Override
    public void destroyORB() {
        // Destruction happens entirely in CosNamingHelper, so later getORB calls on any provider
        // see the helper's resulting state.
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


    @Override
    public int getORBDPort() {
        // The port is read from the helper each time and is not cached here, so a change made
        // through setORBDPort shows at once.
        return CosNamingHelper.getORBDPort();
    }


    @Override
    public void setORBDPort(final int thePort) {
        // Changes the helper's shared port setting, which every later call through this provider
        // uses.
        CosNamingHelper.setORBDPort(thePort);
    }


    @Override
    public String getORBDHost() {
        // Host and address getters read the helper's current values, so they follow setORBDHost
        // and setORBDLocalHostAddr.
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
    public ORB getORB(final boolean theLocal) {
        // The boolean is forwarded as given, so choosing the local or the remote ORB is left to
        // the helper.
        return CosNamingHelper.getORB(theLocal);
    }


    @Override
    public POA getRootPOA() throws Exception {
        // Declares Exception because the helper's call may throw; nothing is caught or wrapped
        // here.
        return CosNamingHelper.getRootPOA();
    }


    @Override
    public POA getRootPOA(final ORB theORB) throws Exception {
        return CosNamingHelper.getRootPOA(theORB);
    }


    @Override
    public String getCosNamePrefix() {
        // Unlike its neighbours, this takes its value from the product's COSNAME_PREFIX constant
        // rather than from CosNamingHelper.
        return IndHiVisionConstants.COSNAME_PREFIX.getString();
    }


    @Override
    public void setORBDHost(final String theHost) throws UnknownHostException {
        // An UnknownHostException from the helper reaches the caller unchanged.
        CosNamingHelper.setORBDHost(theHost);
    }


    @Override
    public void setORBDLocalHostAddr(final InetAddress theHostAddr) {
        CosNamingHelper.setORBDLocalHostAddr(theHostAddr);
    }


    @Override
    public void setPortableInterceptorORBInitializerClass(final String theClassName) {
        CosNamingHelper.setPortableInterceptorORBInitializerClass(theClassName);
    }


    @Override
    public boolean isOrbLocal() {
        return CosNamingHelper.isOrbLocal();
    }


    @Override
    public boolean isOrbDefault() {
        return CosNamingHelper.isOrbDefault();
    }


    @Override
    public void provideObject(final ORB theORB, final Servant theServant, final String theName) throws Exception {
        // The four provideObject overloads differ only in servant versus object reference and the
        // optional use-file-on-failure flag, and each forwards to the matching helper overload.
        CosNamingHelper.provideObject(theORB, theServant, theName);
    }


    @Override
    public void provideObject(final ORB theORB, final org.omg.CORBA.Object theObject, final String theName) throws Exception {
        CosNamingHelper.provideObject(theORB, theObject, theName);
    }


    @Override
    public void provideObject(final ORB theORB, final Servant theServant, final String theName,
        final boolean theUseFileOnFailure) throws Exception {
        CosNamingHelper.provideObject(theORB, theServant, theName, theUseFileOnFailure);
    }


    @Override
    public void provideObject(final ORB theORB, final org.omg.CORBA.Object theObject, final String theName,
        final boolean theUseFileOnFailure) throws Exception {
        CosNamingHelper.provideObject(theORB, theObject, theName, theUseFileOnFailure);
    }


    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB theORB, final String theName,
        final ArgumentRunnable theTestCode, final long theTimeout) throws InterruptedException {
        // Declares InterruptedException, which reaches the caller unwrapped if the helper's wait
        // is interrupted.
        return CosNamingHelper.resolveObjectUntilSuccess(theORB, theName, theTestCode, theTimeout);
    }


    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB theORB, final String theName,
        final ArgumentRunnable theTestCode) throws InterruptedException {
        // The overloads without a timeout or test code call the helper overloads with the same
        // shorter parameter lists, so any defaults come from the helper.
        return CosNamingHelper.resolveObjectUntilSuccess(theORB, theName, theTestCode);
    }


    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB theORB, final String theName,
        final long theTimeout) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(theORB, theName, theTimeout);
    }


    @Override
    public org.omg.CORBA.Object resolveObjectUntilSuccess(final ORB theORB, final String theName) throws InterruptedException {
        return CosNamingHelper.resolveObjectUntilSuccess(theORB, theName);
    }


    @Override
    public org.omg.CORBA.Object resolveObject(final ORB theORB, final String theName,
        final ArgumentRunnable theTestCode) {
        // Unlike resolveObjectUntilSuccess, the resolveObject overloads declare no checked
        // exceptions.
        return CosNamingHelper.resolveObject(theORB, theName, theTestCode);
    }


    @Override
    public org.omg.CORBA.Object resolveObject(final ORB theORB, final String theName) {
        return CosNamingHelper.resolveObject(theORB, theName);
    }


    @Override
    public org.omg.CORBA.Object resolveObject(final ORB theORB, final String theName,
        final boolean theUseFileOnFailure) {
        // The file-on-failure flag is forwarded exactly as given.
        return CosNamingHelper.resolveObject(theORB, theName, theUseFileOnFailure);
    }


    @Override
    public boolean startCosNamingService(final String[] theArgv, final boolean theAlwaysLocalFlag) {
        // Always passes true as the helper's third argument; callers cannot choose that value
        // through this method.
        return CosNamingHelper.startCosNamingService(theArgv, theAlwaysLocalFlag, true);
    }
}
