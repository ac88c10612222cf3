/*
 * Server-side CORBA skeleton for the remote user preferences interface. A concrete subclass
 * supplies the operations, and the ORB hands each incoming request to _invoke. _invoke maps the
 * operation name to a case index through a static table, reads the arguments from the request
 * stream in declared order, and calls the matching operation on this servant. It then creates a
 * reply and writes any result into it. Unknown names raise BAD_OPERATION, and the two callback
 * exceptions from receiveEvents go back to the client as exception replies.
 */
package com.renvaza.ihivision.model.corba.userprefs;

import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverAgedOutCorbaExceptionHelper;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaException;
import com.renvaza.common.utils.callback.corba.callback.CbReceiverUnregisteredCorbaExceptionHelper;

import org.omg.CORBA.portable.OutputStream;

/**
 * CORBA interface for remote user preferences storage
 * 
 * Generated from IDL interface {@link RemoteUserPrefs}
 */

public abstract class RemoteUserPrefsPOA
    extends org.omg.PortableServer.Servant
    implements RemoteUserPrefsOperations,
               org.omg.CORBA.portable.InvokeHandler
{
    /**
     * Gets the object reference for this servant from its ORB and POA context and narrows it, so
     * callers receive the typed RemoteUserPrefs interface instead of a plain CORBA object.
     */
    public RemoteUserPrefs _this() {
        return RemoteUserPrefsHelper.narrow(super._this_object());
    }

    /**
     * Same as the no-argument form, but resolves the reference through the ORB passed in.
     */
    public RemoteUserPrefs _this(org.omg.CORBA.ORB orb) {
        return RemoteUserPrefsHelper.narrow(super._this_object(orb));
    }

    /**
     * Maps each IDL operation name to the case number in _invoke's switch. Table and switch must
     * agree, so adding or renaming an operation means changing both, or requests are rejected or
     * reach the wrong case. The table is filled once when the class loads.
     */
    private static java.util.Hashtable methods = new java.util.Hashtable();
    static {
        methods.put("test", new Integer(0));
        methods.put("ensureUserSpecificProperties", new Integer(1));
        methods.put("getAllUserPrefs", new Integer(2));
        methods.put("setUserPref", new Integer(3));
        methods.put("setTable", new Integer(4));
        methods.put("mergeTable", new Integer(5));
        methods.put("modifyColumnVisibilityTable", new Integer(6));
        methods.put("determineManagementNetworkCard", new Integer(7));
        methods.put("determineMgmtIpAddrs", new Integer(8));
        methods.put("getIndHiVisionHostsFileName", new Integer(9));
        methods.put("hostsFileExists", new Integer(10));
        methods.put("receiveEvents", new Integer(11));
        methods.put("stopEvents", new Integer(12));
    }

    public org.omg.CORBA.portable.OutputStream _invoke(String method, org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler rh) {
        OutputStream out = null;
        // Names are case-sensitive keys, and a name missing from the table, such as a misspelled
        // operation, yields null here.
        Integer methodIndex = (Integer)methods.get(method);
        if (methodIndex == null) {
            // Rejects the request with the standard CORBA error for an unsupported operation,
            // before any argument is read.
            throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }
        switch (methodIndex.intValue())  {
            case 0:  // userprefs/RemoteUserPrefs/test
            {
                // The reply is created only after the call returns, so an exception thrown by the
                // operation reaches the ORB instead of producing a normal reply.
                this.test();
                out = rh.createReply();
                break;
            }

            case 1:  // userprefs/RemoteUserPrefs/ensureUserSpecificProperties
            {
                // Arguments must be read in exactly the order the client wrote them, or values
                // would be silently swapped.
                String userIdentifier = in.read_wstring();
                this.ensureUserSpecificProperties(userIdentifier);
                out = rh.createReply();
                break;
            }

            case 2:  // userprefs/RemoteUserPrefs/getAllUserPrefs
            {
                UserPref result[] = null;
                result = this.getAllUserPrefs();
                out = rh.createReply();
                // The reply stream has to exist before the result can be written into it, which is
                // why createReply comes first.
                UserPrefListHelper.write(out, result);
                break;
            }

            case 3:  // userprefs/RemoteUserPrefs/setUserPref
            {
                UserPref userPref = UserPrefHelper.read(in);
                this.setUserPref(userPref);
                out = rh.createReply();
                break;
            }

            case 4:  // userprefs/RemoteUserPrefs/setTable
            {
                String propertyBaseName = in.read_wstring();
                String className = in.read_wstring();
                UserPref tableContents[] = UserPrefListHelper.read(in);
                this.setTable(propertyBaseName, className, tableContents);
                out = rh.createReply();
                break;
            }

            case 5:  // userprefs/RemoteUserPrefs/mergeTable
            {
                String propertyBaseName = in.read_wstring();
                String className = in.read_wstring();
                // Current contents are read before the original contents, and swapping these reads
                // would hand mergeTable the arrays the wrong way round.
                UserPref currentTableContents[] = UserPrefListHelper.read(in);
                UserPref originalTableContents[] = UserPrefListHelper.read(in);
                this.mergeTable(propertyBaseName, className, currentTableContents, originalTableContents);
                out = rh.createReply();
                break;
            }

            case 6:  // userprefs/RemoteUserPrefs/modifyColumnVisibilityTable
            {
                String userIdentifier = in.read_wstring();
                String tableIdentifier = in.read_wstring();
                String hiddenColumns = in.read_wstring();
                this.modifyColumnVisibilityTable(userIdentifier, tableIdentifier, hiddenColumns);
                out = rh.createReply();
                break;
            }

            case 7:  // userprefs/RemoteUserPrefs/determineManagementNetworkCard
            {
                this.determineManagementNetworkCard();
                out = rh.createReply();
                break;
            }

            case 8:  // userprefs/RemoteUserPrefs/determineMgmtIpAddrs
            {
                this.determineMgmtIpAddrs();
                out = rh.createReply();
                break;
            }

            case 9:  // userprefs/RemoteUserPrefs/getIndHiVisionHostsFileName
            {
                String result = null;
                result = this.getIndHiVisionHostsFileName();
                out = rh.createReply();
                out.write_wstring(result);
                break;
            }

            case 10:  // userprefs/RemoteUserPrefs/hostsFileExists
            {
                boolean result = false;
                result = this.hostsFileExists();
                out = rh.createReply();
                out.write_boolean(result);
                break;
            }

            case 11:  // userprefs/RemoteUserPrefs/receiveEvents
            {
                // Only these two callback exceptions become exception replies. Any other
                // exception, whether from reading the id or from receiveEvents, propagates to the
                // ORB.
                try {
                    String registrationId = in.read_wstring();
                    RemoteUserPrefsChangeEvent result[] = null;
                    result = this.receiveEvents(registrationId);
                    out = rh.createReply();
                    RemoteUserPrefsChangeEventListHelper.write(out, result);
                    break;
                } catch (CbReceiverAgedOutCorbaException ex) {
                    // An exception reply carries the marshalled user exception in place of a
                    // result, so the client sees the declared exception type.
                    out = rh.createExceptionReply();
                    CbReceiverAgedOutCorbaExceptionHelper.write(out,ex);
                    break;
                } catch (CbReceiverUnregisteredCorbaException ex) {
                    out = rh.createExceptionReply();
                    CbReceiverUnregisteredCorbaExceptionHelper.write(out,ex);
                    break;
                }
            }

            case 12:  // userprefs/RemoteUserPrefs/stopEvents
            {
                String registrationId = in.read_wstring();
                this.stopEvents(registrationId);
                out = rh.createReply();
                break;
            }

            default:
                // Reached only if the table holds an index that has no case here, because unknown
                // names were already rejected above.
                throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
        }

        return out;
    }

    // repository ids of this interface
    private static String [] ids = {
        "IDL:com/renvaza/ihivision/model/corba/userprefs/RemoteUserPrefs:1.0"
    };

    // returns the repository ids of this interface
    public String [] _all_interfaces(org.omg.PortableServer.POA poa, byte [] objectId) {
        // Returns a copy, so a caller that changes the array cannot alter the shared static ids.
        return (String [])ids.clone();
    }


} // class RemoteUserPrefsPOA
