/*
 * Acts as a CORBA servant for the kernel-control interface and holds no logic of its own. Each
 * operation asks its inner delegator for the current KernelControl stub and forwards the call with
 * the same arguments. It then returns the stub's result, or lets the stub's exceptions propagate,
 * since nothing is caught here. The inner MyDelegator ties both sides together: it reports this
 * object as the servant, narrows plain CORBA references through KernelControlHelper and checks a
 * stub by calling its test operation. Because every method fetches the stub anew, whichever stub
 * the delegator holds at call time receives the call.
 */
package com.renvaza.ihivision.model.corba.delegators;

import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException;
import com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException;
import com.renvaza.ihivision.model.corba.kernel.ActionStatus;
import com.renvaza.ihivision.model.corba.kernel.BackupOperationResult;
import com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult;
import com.renvaza.ihivision.model.corba.kernel.KernelControl;
import com.renvaza.ihivision.model.corba.kernel.KernelControlHelper;
import com.renvaza.ihivision.model.corba.kernel.KernelControlPOA;
import com.renvaza.ihivision.model.corba.kernel.KernelInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelOsInfo;
import com.renvaza.ihivision.model.corba.kernel.KernelStatus;
import com.renvaza.ihivision.model.corba.kernel.LoadStatus;
import com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;
import com.renvaza.ihivision.model.corba.kernel.PsmResource;
import com.renvaza.ihivision.model.corba.kernel.RemoteFile;
import com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult;
import com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubAbstractDelegator;
import com.renvaza.ihivision.utils.corbastubdelegation.CorbaStubDelegator;

import org.omg.PortableServer.Servant;

/**
 * Extending the generated POA skeleton lets the ORB dispatch incoming requests to these methods.
 * Implementing CorbaStubDelegator exposes the delegator that supplies the outgoing stub.
 */
public class KernelControlDelegator extends KernelControlPOA implements CorbaStubDelegator<KernelControl> {
	
	@Override
	public PsmInfo[] getPsmInfoList() {
		// The stub is looked up on every call, so this method keeps no stub reference between
		// calls.
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getPsmInfoList();
	}
			
	@Override
	public void updatePsmList(PsmInfo[] modifiedPsms) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// Nothing is returned, so a failure on the stub's side reaches the caller only as an
		// exception from the stub.
		_kernelControl.updatePsmList(modifiedPsms);
	}
			
	@Override
	public void undoPsmActions(PsmInfo[] modifiedPsms) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.undoPsmActions(modifiedPsms);
	}
			
	@Override
	public void removePsm(PsmInfo[] psmToRemove) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.removePsm(psmToRemove);
	}
			
	@Override
	public PsmInfo[] loadPsmList(PsmResource[] psmResources) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// The loaded list comes straight from the stub; it is not copied or filtered here.
		return _kernelControl.loadPsmList(psmResources);
	}
			
	@Override
	public void checkpointDB() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.checkpointDB();
	}
			
	@Override
	public BackupOperationResult backupIhv(String details) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.backupIhv(details);
	}

    @Override
    public RestorePrepOperationResult prepareRestoreIhv(String path) {
        KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
        return _kernelControl.prepareRestoreIhv(path);
    }

	@Override
	public String createFile(String containerName,
			String[] parentNodes, boolean overwrite) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// The overwrite flag is passed through untouched; this method does not check whether the
		// file exists.
		return _kernelControl.createFile(containerName, parentNodes, overwrite);
	}

	@Override
	public PreferencesOperationResult exportPreferences(String fileName) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.exportPreferences(fileName);
	}

	@Override
	public PreferencesOperationResult importPreferences(String fileName) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.importPreferences(fileName);
	}

    @Override
    public String getAcceptFingerprintInfo() {
        KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
        return _kernelControl.getAcceptFingerprintInfo();
    }

    @Override
    public String getSHA256Fingerprint() {
        KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
        // The fingerprint string is handed back exactly as the stub returns it.
        return _kernelControl.getSHA256Fingerprint();
    }


    /**
     * Binds the generic stub-delegation base to KernelControl. The three overrides supply the
     * servant object, the step that narrows a reference, and a test call on a stub.
     */
    class MyDelegator extends CorbaStubAbstractDelegator<KernelControl> {

		@Override
		public Servant delegatorServant() {
			// Returns the enclosing instance, not this inner object, so the servant handed out is
			// the object whose methods forward the calls.
			return KernelControlDelegator.this; 
		}
	
		@Override
		public KernelControl narrow(org.omg.CORBA.Object obj) {
			// Converts a plain CORBA object reference to the KernelControl type through the
			// generated helper class.
			return KernelControlHelper.narrow(obj);
		}
		
		/**
		 * Any exception thrown by the remote test call propagates out of this method to its
		 * caller.
		 */
		@Override
		public void testStub(KernelControl stub) {
			((KernelControl)stub).test();
		}

	}
	
	/**
	 * There is one delegator per instance; it is created with the object and, being final, is
	 * never replaced.
	 */
	private final MyDelegator delegator = new MyDelegator();
	
	@Override
	public CorbaStubAbstractDelegator<KernelControl> getDelegator() {
		// Always returns the same delegator, which every forwarding method here relies on to
		// obtain its stub.
		return delegator;
	}

	@Override
	public void test() {
		// The servant's own test operation is forwarded too, so a test on this object reaches the
		// stub instead of being answered locally.
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.test();
	}

	@Override
	public void exit(int exitValue) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// The exit value is forwarded unchanged; this method ends nothing locally.
		_kernelControl.exit(exitValue);
	}

	@Override
	public ActionStatus saveAs(String file, boolean overwrite) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.saveAs(file, overwrite);
	}

	@Override
	public LoadStatus load(String fileName, boolean sendOpenProgressEvents) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.load(fileName, sendOpenProgressEvents);
	}

	@Override
	public String getProjectFileName() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getProjectFileName();
	}

	@Override
	public void setProjectFileName(String name) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.setProjectFileName(name);
	}

	@Override
	public String getStatusMessage() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getStatusMessage();
	}

	@Override
	public boolean kernelIsReady() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// Readiness is asked of the stub on every call; the answer is not cached.
		return _kernelControl.kernelIsReady();
	}

	@Override
	public KernelStatus getKernelStatus() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getKernelStatus();
	}

	@Override
	public KernelInfo getKernelInfo() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getKernelInfo();
	}

	@Override
	public KernelOsInfo getOsInfo() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getOsInfo();
	}

	@Override
	public String getFileSeparator() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getFileSeparator();
	}

	@Override
	public RemoteFile getRoot() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getRoot();
	}

	@Override
	public RemoteFile[] getFiles(RemoteFile prefix, String[] statusFilter,
			boolean files) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// The prefix, the status filter and the files flag all pass through unchanged; an empty
		// filter array is forwarded as it is.
		return _kernelControl.getFiles(prefix, statusFilter, files);
	}

	@Override
	public RemoteFile getParent(RemoteFile file) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getParent(file);
	}

	@Override
	public RemoteFile getFile(String purePath) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getFile(purePath);
	}

	@Override
	public String getInstallationDirName() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getInstallationDirName();
	}

	@Override
	public ServiceParameterInfo[] getServiceParameterInfos() {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.getServiceParameterInfos();
	}

	@Override
	public void setServiceParameter(String serviceName, String parameterName,
			String parameterValue) throws NoSuchParameterException,
			ParameterFormatException {
		// NoSuchParameterException and ParameterFormatException thrown by the stub propagate
		// unchanged, as the signature declares.
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		_kernelControl.setServiceParameter(serviceName, parameterName,
				parameterValue);
	}

	@Override
	public CheckWebAccessResult checkWebAccess(String url, String customPfad,
			String user, String pwd) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// The user name and password are forwarded as plain arguments; no copy of them is kept in
		// this object.
		return _kernelControl.checkWebAccess(url, customPfad, user, pwd);
	}

	@Override
	public boolean checkFileReadAccess(String path) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		return _kernelControl.checkFileReadAccess(path);
	}

	@Override
	public boolean checkFileWriteAccess(String path) {
		KernelControl _kernelControl = (KernelControl)getDelegator().getStub();
		// Returns the stub's answer about write access; checking read and checking write are two
		// separate remote calls.
		return _kernelControl.checkFileWriteAccess(path);
	}

}
