/*
 * Changes a device's password over ssh, trying each old credential pair in order. For each pair it
 * first runs expect scripts; if the scripted login is refused, it falls back to a JSch session
 * given a KeyInterUserInfo with the old and new passwords. Each script is split at
 * TOKEN_SCRIPT_SUCCESS_BORDER. A mismatch before the border means the dialog did not appear, so
 * the next script is tried. A mismatch after the border means the device refused the new password.
 * Authorization failures become AuthFailException, so tryPwChange can move on to the fallback and
 * then to the next pair.
 */
package com.renvaza.ihivision.multiconfig.performer.fpc;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.expectit.ExpectInterpreter;
import com.renvaza.common.utils.expectit.ExpectTextNotFound;
import com.renvaza.ihivision.multiconfig.exceptions.PerformerMessageException;
import com.renvaza.ihivision.utils.SshHelper;
import com.renvaza.multiconfig.model.objconfstatus.ObjectConfigStatus;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class Ssh
{
    private static final String TOKEN_NEW_PASSWORD = "FPC_NEW_PASSWORD";
    private static final String TOKEN_OLD_PASSWORD = "FPC_OLD_PASSWORD";
    /**
     * split in trySshScripts uses this as a regular expression, which works because it is one
     * character with no special meaning in a pattern.
     */
    private static final String TOKEN_SCRIPT_SUCCESS_BORDER = Character.toString('\u1111'); // must not occur inside a script

    /**
     * Tried in order, each on its own login. The part before the border recognises the change
     * dialog, and the part after it finishes and confirms the change.
     */
    private static final String[] newPwdScripts = {
            "expect.regexp [Ee]nter [Nn]ew [Pp]assword:\n" +
            "sendline FPC_NEW_PASSWORD\n" +
            "expect.regexp [Cc]onfirm [Nn]ew [Pp]assword:\n" +
            "sendline FPC_NEW_PASSWORD\n" +
            TOKEN_SCRIPT_SUCCESS_BORDER +
            "expect.regexp [Pp]assword [Cc]hanged\n",

            "expect.contains New password:\n" +
            "sendline+cr FPC_NEW_PASSWORD\n" +
            TOKEN_SCRIPT_SUCCESS_BORDER +
            "expect.regexp [Rr]etype:\n" +
            "sendline+cr " + TOKEN_NEW_PASSWORD +
            "\nexpect.contains Password has been changed\n"
    };
    private static final Logger LOGGER = Logger.getLogger(Ssh.class.getName());

    static String tryPwChange(InetAddress addr, FpcData fpcData) throws AllCredentialsFailedException, AllScriptsFailedException, JSchException, IOException
    {
        // replace all tokens of known values
        String[] scripts = new String[newPwdScripts.length];
        for(int x=0; x<newPwdScripts.length; x++)
        {
            // Substituted once per call, because the new password is the same for every pair.
            scripts[x] = newPwdScripts[x].replace(TOKEN_NEW_PASSWORD, fpcData.newPw);
        }

        List<AuthFailException> authErrors = new ArrayList<>();

        for (UserCreds oldCred : fpcData.oldUserCreds)
        {
            try
            {
                // Substitution for the pair goes into a copy, so scripts keeps its form for the
                // next pair.
                String[] userScripts = new String[scripts.length];
                for(int x=0; x<scripts.length; x++)
                {
                    userScripts[x] = scripts[x].replace(TOKEN_OLD_PASSWORD, oldCred.pwd);
                }

                trySshScripts(addr, oldCred, userScripts);
                return oldCred.user;

            }
            catch (AuthFailException ex)
            {
                // When the scripted login is refused, the JSch session is tried with the same
                // pair. If it is also refused, the scripted AuthFailException is recorded and the
                // loop moves to the next pair.
                try
                {
                    trySshInteractive(addr, oldCred, fpcData.newPw);
                    return oldCred.user;

                }
                catch (AuthFailException ex2)
                {
                    authErrors.add(ex);
                }
            }
        }

        // Reached only when every pair was refused both ways. Any other exception, including
        // NotInFpcMode from the fallback, leaves the loop at once.
        throw new AllCredentialsFailedException(authErrors);
    }

    private static void trySshScripts(InetAddress addr, UserCreds oldCred, String... scripts) throws AllScriptsFailedException, JSchException, IOException
    {
        // One interpreter is shared by all scripts, but each script opens its own connection on
        // port 22.
        ExpectInterpreter exi = new ExpectInterpreter();
        InetSocketAddress sockaddr = new InetSocketAddress(addr, 22);

        // Holds the mismatches from before the border; it is emptied once a script completes.
        List<ExpectTextNotFound> causes = new ArrayList<>();

        for(String script : scripts)
        {
            String[] subscripts = script.split(TOKEN_SCRIPT_SUCCESS_BORDER);
            try
            {
                ExpectInterpreter.ExpectContext context = exi.connect(sockaddr, 10L, oldCred.user, oldCred.pwd);
                try
                {
                    try
                    {
                        exi.execute(context, subscripts[0]); // try the scripts before the success-border
                    }
                    catch (ExpectTextNotFound ex)
                    {
                        // The finally block below still closes this connection before the next
                        // script starts.
                        causes.add(ex);
                        // try next script
                        continue;
                    }

                    try
                    {
                        for (int i=1; i< subscripts.length; i++)
                            exi.execute(context, subscripts[i]);
                    }
                    catch (ExpectTextNotFound ex)
                    {
                        // Past the border the dialog was recognised, so a mismatch here means the
                        // new password was refused, reported as an error with the mismatch text.
                        throw new PerformerMessageException("${MC_PASSWORD_BAD}: "+ex.getMessage(), ObjectConfigStatus.Status.STATUS_ERROR);
                    }
                }
                finally
                {
                    // failures while closing are only logged
                    try
                    {
                        context.close();
                    }
                    catch(Exception ex)
                    {
                        LOGGER.warning(ex.toString());
                    }
                }

                // Mismatches from earlier scripts are discarded after a success, so no
                // AllScriptsFailedException follows.
                causes.clear();
                break;
            }
            catch (JSchException ex)
            {
                // A refused login becomes AuthFailException with the JSch cause, while other JSch
                // errors propagate unchanged.
                if (Utils.isAuthorizationFailure(ex)) {
                    throw new AuthFailException("ssh", oldCred.user, ex);
                }
                throw ex;
            }
        }

        // For example, when both scripts fail before their border, two causes are thrown, and the
        // performer reports this as NotInFpcMode.
        if(!causes.isEmpty())
            throw new AllScriptsFailedException(causes);
    }


    /**
     * A connect that succeeds means no change was demanded and ends in NotInFpcMode. A
     * JSchException caused by the message "password changed successfully" is the success case, and
     * the method then returns normally.
     */
    private static void trySshInteractive(InetAddress addr, UserCreds oldCred, String newPwd) throws JSchException
    {
        try
        {
            // as in ExpectInterpreter: a new host's key is taken and kept, a changed key is refused
            JSch jsch = SshHelper.createHostKeyCheckingJSch();
            Session session = jsch.getSession(oldCred.user, addr.getHostAddress(), 22);
            session.setPassword(oldCred.pwd);
            session.setConfig("StrictHostKeyChecking", "yes");
            session.setUserInfo(new KeyInterUserInfo(oldCred.pwd, newPwd));
            session.connect();
            // The connection is closed at once, because opening it was the whole test.
            session.disconnect();

            throw new NotInFpcMode();
        }
        catch (JSchException ex)
        {
            if (Utils.isAuthorizationFailure(ex)) {
                throw new AuthFailException("ssh", oldCred.user, ex);
            }
            else if (ExceptionUtilities.isCausedByMsg(ex, JSchException.class, "password changed successfully"))
            {
                // password was successfully changed, reported through an exception
            }
            else
            {
                throw ex;
            }
        }
    }

}
