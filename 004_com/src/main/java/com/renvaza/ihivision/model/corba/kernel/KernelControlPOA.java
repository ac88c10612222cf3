/*
 * Serves KernelControl requests on the server side. The ORB hands _invoke an operation name and an
 * input stream. _invoke finds the name's index in a static table, unmarshals the arguments in IDL
 * parameter order and calls the matching abstract operation that a subclass implements. It then
 * writes the result, or a declared exception, into a reply stream. _all_interfaces reports the
 * single repository id, and _this turns the servant into a typed KernelControl reference through
 * KernelControlHelper.narrow.
 */
package com.renvaza.ihivision.model.corba.kernel;

public abstract class KernelControlPOA extends org.omg.PortableServer.Servant
 implements com.renvaza.ihivision.model.corba.kernel.KernelControlOperations, org.omg.CORBA.portable.InvokeHandler
{
	
	/**
	 * Maps each operation name to the case label that handles it in _invoke; the names must match
	 * the IDL operation names exactly, and an index here without a matching case falls to the
	 * default branch.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable ();
	/**
	 * Filled once when the class loads, before any request can reach _invoke; it holds 35
	 * operations, indexed 0 to 34.
	 */
	static
	{
		_methods.put ("test", new java.lang.Integer (0));
		_methods.put ("exit", new java.lang.Integer (1));
		_methods.put ("saveAs", new java.lang.Integer (2));
		_methods.put ("checkpointDB", new java.lang.Integer (3));
		_methods.put ("load", new java.lang.Integer (4));
		_methods.put ("getProjectFileName", new java.lang.Integer (5));
		_methods.put ("setProjectFileName", new java.lang.Integer (6));
		_methods.put ("getStatusMessage", new java.lang.Integer (7));
		_methods.put ("kernelIsReady", new java.lang.Integer (8));
		_methods.put ("getKernelStatus", new java.lang.Integer (9));
		_methods.put ("getKernelInfo", new java.lang.Integer (10));
		_methods.put ("getOsInfo", new java.lang.Integer (11));
		_methods.put ("getFileSeparator", new java.lang.Integer (12));
		_methods.put ("getRoot", new java.lang.Integer (13));
		_methods.put ("getFiles", new java.lang.Integer (14));
		_methods.put ("getParent", new java.lang.Integer (15));
		_methods.put ("getFile", new java.lang.Integer (16));
		_methods.put ("getInstallationDirName", new java.lang.Integer (17));
		_methods.put ("getServiceParameterInfos", new java.lang.Integer (18));
		_methods.put ("setServiceParameter", new java.lang.Integer (19));
		_methods.put ("checkWebAccess", new java.lang.Integer (20));
		_methods.put ("checkFileReadAccess", new java.lang.Integer (21));
		_methods.put ("checkFileWriteAccess", new java.lang.Integer (22));
		_methods.put ("getPsmInfoList", new java.lang.Integer (23));
		_methods.put ("updatePsmList", new java.lang.Integer (24));
		_methods.put ("undoPsmActions", new java.lang.Integer (25));
		_methods.put ("removePsm", new java.lang.Integer (26));
		_methods.put ("loadPsmList", new java.lang.Integer (27));
		_methods.put ("backupIhv", new java.lang.Integer (28));
		_methods.put ("prepareRestoreIhv", new java.lang.Integer (29));
		_methods.put ("createFile", new java.lang.Integer (30));
		_methods.put ("exportPreferences", new java.lang.Integer (31));
		_methods.put ("importPreferences", new java.lang.Integer (32));
		_methods.put ("getAcceptFingerprintInfo", new java.lang.Integer (33));
		_methods.put ("getSHA256Fingerprint", new java.lang.Integer (34));
	}

	/**
	 * Dispatches one request. Arguments must be read from in in the same order and with the same
	 * types the caller wrote them, since the stream has no field names; results go into the stream
	 * returned by $rh.createReply, which the method returns to the ORB.
	 */
	public org.omg.CORBA.portable.OutputStream _invoke (String $method,
                                org.omg.CORBA.portable.InputStream in,
                                org.omg.CORBA.portable.ResponseHandler $rh)
	{
		// Every handled case assigns this, either a normal reply or an exception reply, before the
		// switch ends.
		org.omg.CORBA.portable.OutputStream out = null;
		java.lang.Integer __method = (java.lang.Integer)_methods.get ($method);
		// An operation name absent from the table ends the request here, before any argument is
		// read from in.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue ())
		{
			// void KernelControl.test ()
			case 0:
			{
				// Takes no arguments and returns nothing, so the reply carries only the
				// completion.
				this.test ();
				out = $rh.createReply ();
				break;
			}

			// void KernelControl.exit (in long exitCode)
			case 1:
			{
				// The exit code travels as an IDL long, which maps to a 32-bit Java int.
				int exitCode = in.read_long ();
				this.exit (exitCode);
				out = $rh.createReply ();
				break;
			}

			// ActionStatus KernelControl.saveAs (in wstring fileName, in boolean publish)
			case 2:
			{
				// fileName is read before publish because the caller marshals parameters left to
				// right.
				String fileName = in.read_wstring ();
				boolean publish = in.read_boolean ();
				com.renvaza.ihivision.model.corba.kernel.ActionStatus $result = null;
				$result = this.saveAs (fileName, publish);
				out = $rh.createReply ();
				// The status goes back as its int code, for example SS_FILE_EXISTS as 1.
				com.renvaza.ihivision.model.corba.kernel.ActionStatusHelper.write (out, $result);
				break;
			}

			// void KernelControl.checkpointDB ()
			case 3:
			{
				// Like test, this reads and writes no data beyond the bare reply.
				this.checkpointDB ();
				out = $rh.createReply ();
				break;
			}

			// LoadStatus KernelControl.load (in wstring fileName, in boolean importFile)
			case 4:
			{
				// A wstring is read as wide characters, so file names outside ASCII keep their
				// characters.
				String fileName = in.read_wstring ();
				boolean importFile = in.read_boolean ();
				com.renvaza.ihivision.model.corba.kernel.LoadStatus $result = null;
				$result = this.load (fileName, importFile);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.LoadStatusHelper.write (out, $result);
				break;
			}

			// wstring KernelControl.getProjectFileName ()
			case 5:
			{
				String $result = null;
				$result = this.getProjectFileName ();
				out = $rh.createReply ();
				// The reply stream must exist before the result can be written, so createReply
				// always comes before the write.
				out.write_wstring ($result);
				break;
			}

			// void KernelControl.setProjectFileName (in wstring fileName)
			case 6:
			{
				String fileName = in.read_wstring ();
				this.setProjectFileName (fileName);
				out = $rh.createReply ();
				break;
			}

			// wstring KernelControl.getStatusMessage ()
			case 7:
			{
				String $result = null;
				$result = this.getStatusMessage ();
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// boolean KernelControl.kernelIsReady ()
			case 8:
			{
				// Initialized only because Java requires a definite value; the call overwrites it.
				boolean $result = false;
				$result = this.kernelIsReady ();
				out = $rh.createReply ();
				out.write_boolean ($result);
				break;
			}

			// KernelStatus KernelControl.getKernelStatus ()
			case 9:
			{
				com.renvaza.ihivision.model.corba.kernel.KernelStatus $result = null;
				$result = this.getKernelStatus ();
				out = $rh.createReply ();
				// Struct and list results are marshalled through their helper classes rather than
				// through primitive writes.
				com.renvaza.ihivision.model.corba.kernel.KernelStatusHelper.write (out, $result);
				break;
			}

			// KernelInfo KernelControl.getKernelInfo ()
			case 10:
			{
				com.renvaza.ihivision.model.corba.kernel.KernelInfo $result = null;
				$result = this.getKernelInfo ();
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.KernelInfoHelper.write (out, $result);
				break;
			}

			// KernelOsInfo KernelControl.getOsInfo ()
			case 11:
			{
				com.renvaza.ihivision.model.corba.kernel.KernelOsInfo $result = null;
				$result = this.getOsInfo ();
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.KernelOsInfoHelper.write (out, $result);
				break;
			}

			// wstring KernelControl.getFileSeparator ()
			case 12:
			{
				String $result = null;
				$result = this.getFileSeparator ();
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// RemoteFile KernelControl.getRoot ()
			case 13:
			{
				com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
				$result = this.getRoot ();
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
				break;
			}

			// RemoteFileList KernelControl.getFiles (in RemoteFile file, in StringList extensions, in boolean showHidden)
			case 14:
			{
				// The three arguments arrive as a RemoteFile, then a string sequence of
				// extensions, then a boolean, and must be unmarshalled in exactly that order.
				com.renvaza.ihivision.model.corba.kernel.RemoteFile file = com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.read (in);
				String extensions[] = com.renvaza.ihivision.model.corba.kernel.StringListHelper.read (in);
				boolean showHidden = in.read_boolean ();
					com.renvaza.ihivision.model.corba.kernel.RemoteFile[] $result = null;
				$result = this.getFiles (file, extensions, showHidden);
				out = $rh.createReply ();
				// The returned array is written as a RemoteFileList sequence.
				com.renvaza.ihivision.model.corba.kernel.RemoteFileListHelper.write (out, $result);
				break;
			}

			// RemoteFile KernelControl.getParent (in RemoteFile file)
			case 15:
			{
				// Read with the same helper that writes getRoot's result, so a RemoteFile returned
				// by one call can be sent back as an argument.
				com.renvaza.ihivision.model.corba.kernel.RemoteFile file = com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.read (in);
				com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
				$result = this.getParent (file);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
				break;
			}

			// RemoteFile KernelControl.getFile (in wstring dirname)
			case 16:
			{
				// dirname arrives as plain text rather than as a RemoteFile; the result is encoded
				// as a RemoteFile.
				String dirname = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.RemoteFile $result = null;
				$result = this.getFile (dirname);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.RemoteFileHelper.write (out, $result);
				break;
			}

			// wstring KernelControl.getInstallationDirName ()
			case 17:
			{
				String $result = null;
				$result = this.getInstallationDirName ();
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// ServiceParameterInfoList KernelControl.getServiceParameterInfos ()
			case 18:
			{
				com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfo[] $result = null;
				$result = this.getServiceParameterInfos ();
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.ServiceParameterInfoListHelper.write (out, $result);
				break;
			}

			// void KernelControl.setServiceParameter (in wstring serviceId, in wstring parameterId, in wstring value)
			case 19:
			{
				// Only this operation declares user exceptions. The try wraps both the
				// unmarshalling and the call, so the two listed exception types become exception
				// replies while any other exception leaves _invoke.
				try {
				String serviceId = in.read_wstring ();
				String parameterId = in.read_wstring ();
				String value = in.read_wstring ();
				this.setServiceParameter (serviceId, parameterId, value);
				out = $rh.createReply ();
				// On success this break leaves the switch directly, skipping the break after the
				// catch blocks.
				break;
				} catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterException $ex) {
					// createExceptionReply marks the reply as carrying a user exception, and the
					// exception's helper marshals it into that reply for the client.
					out = $rh.createExceptionReply ();
					com.renvaza.common.utils.servicemgmt.corba.servicemgmt.NoSuchParameterExceptionHelper.write (out, $ex);
				} catch (com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatException $ex) {
					out = $rh.createExceptionReply ();
					com.renvaza.common.utils.servicemgmt.corba.servicemgmt.ParameterFormatExceptionHelper.write (out, $ex);
				}
				// Reached only after one of the catch blocks has written the exception reply.
				break;
			}

			// CheckWebAccessResult KernelControl.checkWebAccess (in wstring pa1, in wstring pa2, in wstring pa3, in wstring pa4)
			case 20:
			{
				// The four strings pa1 to pa4 are read in declaration order and passed through
				// unchanged.
				String pa1 = in.read_wstring ();
				String pa2 = in.read_wstring ();
				String pa3 = in.read_wstring ();
				String pa4 = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResult $result = null;
				$result = this.checkWebAccess (pa1, pa2, pa3, pa4);
				out = $rh.createReply ();
				// The result travels as its code: 0 for EDIT_WEB_ACCESS, 1 for WEB_ACCESS or 2 for
				// NO_ACCESS.
				com.renvaza.ihivision.model.corba.kernel.CheckWebAccessResultHelper.write (out, $result);
				break;
			}

			// boolean KernelControl.checkFileReadAccess (in wstring fileName)
			case 21:
			{
				// The read and write checks each take a file name string and answer with a single
				// boolean.
				String fileName = in.read_wstring ();
				boolean $result = false;
				$result = this.checkFileReadAccess (fileName);
				out = $rh.createReply ();
				out.write_boolean ($result);
				break;
			}

			// boolean KernelControl.checkFileWriteAccess (in wstring fileName)
			case 22:
			{
				String fileName = in.read_wstring ();
				boolean $result = false;
				$result = this.checkFileWriteAccess (fileName);
				out = $rh.createReply ();
				out.write_boolean ($result);
				break;
			}

			// PsmInfoList KernelControl.getPsmInfoList ()
			case 23:
			{
				com.renvaza.ihivision.model.corba.kernel.PsmInfo[] $result = null;
				$result = this.getPsmInfoList ();
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.write (out, $result);
				break;
			}

			// void KernelControl.updatePsmList (in PsmInfoList psmList)
			case 24:
			{
				// The whole PsmInfo sequence is decoded before updatePsmList runs; no reply data
				// follows.
				com.renvaza.ihivision.model.corba.kernel.PsmInfo psmList[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
				this.updatePsmList (psmList);
				out = $rh.createReply ();
				break;
			}

			// void KernelControl.undoPsmActions (in PsmInfoList changedPsms)
			case 25:
			{
				com.renvaza.ihivision.model.corba.kernel.PsmInfo changedPsms[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
				this.undoPsmActions (changedPsms);
				out = $rh.createReply ();
				break;
			}

			// void KernelControl.removePsm (in PsmInfoList psmList)
			case 26:
			{
				// undoPsmActions and removePsm decode the list the same way updatePsmList does,
				// and differ only in the operation invoked.
				com.renvaza.ihivision.model.corba.kernel.PsmInfo psmList[] = com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.read (in);
				this.removePsm (psmList);
				out = $rh.createReply ();
				break;
			}

			// PsmInfoList KernelControl.loadPsmList (in PsmResourceList resources)
			case 27:
			{
				// Takes a sequence of PsmResource values and answers with a PsmInfo sequence built
				// by the subclass.
				com.renvaza.ihivision.model.corba.kernel.PsmResource resources[] = com.renvaza.ihivision.model.corba.kernel.PsmResourceListHelper.read (in);
				com.renvaza.ihivision.model.corba.kernel.PsmInfo[] $result = null;
				$result = this.loadPsmList (resources);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.PsmInfoListHelper.write (out, $result);
				break;
			}

			// BackupOperationResult KernelControl.backupIhv (in wstring path)
			case 28:
			{
				String path = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.BackupOperationResult $result = null;
				$result = this.backupIhv (path);
				out = $rh.createReply ();
				// The backup outcome goes back as its code, for example BOR_IOERROR as 2.
				com.renvaza.ihivision.model.corba.kernel.BackupOperationResultHelper.write (out, $result);
				break;
			}

			// RestorePrepOperationResult KernelControl.prepareRestoreIhv (in wstring path)
			case 29:
			{
				String path = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResult $result = null;
				$result = this.prepareRestoreIhv (path);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.RestorePrepOperationResultHelper.write (out, $result);
				break;
			}

			// wstring KernelControl.createFile (in wstring dirname, in StringList extensions, in boolean createFolder)
			case 30:
			{
				// Arguments arrive as a wstring, a string sequence and a boolean, in that order.
				String dirname = in.read_wstring ();
				String extensions[] = com.renvaza.ihivision.model.corba.kernel.StringListHelper.read (in);
				boolean createFolder = in.read_boolean ();
				String $result = null;
				$result = this.createFile (dirname, extensions, createFolder);
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// PreferencesOperationResult KernelControl.exportPreferences (in wstring filename)
			case 31:
			{
				// Export and import both take one file name and reply through
				// PreferencesOperationResultHelper.
				String filename = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult $result = null;
				$result = this.exportPreferences (filename);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResultHelper.write (out, $result);
				break;
			}

			// PreferencesOperationResult KernelControl.importPreferences (in wstring filename)
			case 32:
			{
				String filename = in.read_wstring ();
				com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResult $result = null;
				$result = this.importPreferences (filename);
				out = $rh.createReply ();
				com.renvaza.ihivision.model.corba.kernel.PreferencesOperationResultHelper.write (out, $result);
				break;
			}

			// wstring KernelControl.getAcceptFingerprintInfo ()
			case 33:
			{
				// The two fingerprint operations take no arguments, and each replies with a single
				// wstring.
				String $result = null;
				$result = this.getAcceptFingerprintInfo ();
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// wstring KernelControl.getSHA256Fingerprint ()
			case 34:
			{
				String $result = null;
				$result = this.getSHA256Fingerprint ();
				out = $rh.createReply ();
				out.write_wstring ($result);
				break;
			}

			// Reached only if the table holds an index with no case label here; it is rejected the
			// same way as an unknown name.
			default:
				throw new org.omg.CORBA.BAD_OPERATION (0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		// Handed back to the ORB, which sends the reply stream to the client.
		return out;
	}

	/**
	 * The single repository id this servant supports, shared by all instances.
	 */
	private static String[] __ids = {
		"IDL:com/renvaza/ihivision/model/corba/kernel/KernelControl:1.0"};

	public String[] _all_interfaces (org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// A clone is returned so that callers cannot alter the shared array.
		return (String[])__ids.clone ();
	}

	public KernelControl _this()
	{
		// _this_object yields the servant's generic object reference, which narrow wraps as a
		// typed KernelControl.
		return KernelControlHelper.narrow (super._this_object());
	}

	public KernelControl _this(org.omg.CORBA.ORB orb)
	{
		// Same as _this, but obtains the reference through the given ORB.
		return KernelControlHelper.narrow (super._this_object(orb));
	}


}
