package com.renvaza.ihivision.psm.snmpguess;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.DeviceCredentials;
import com.renvaza.ihivision.model.PasswordString;
import com.renvaza.ihivision.model.SnmpConfigGuess;
import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessageV1;
import com.renvaza.network.snmp.MessageV3;
import com.renvaza.network.snmp.MultiConnection;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.SNMPSyncConnection;
import com.renvaza.network.snmp.TAddress;
import com.renvaza.network.snmp.V3Engine;
import com.renvaza.network.snmp.VarBind;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds the SNMP credentials of a device by trying the configured guesses: a guess gives read
 * access if the device answers a GET of the check variable with it, and write access if the
 * device accepts a SET of the check variable to the value it has.
 */
public final class SnmpGuesser {

    private static final Logger LOGGER = Logger.getLogger(SnmpGuesser.class.getName());

    /** Number of guesses tried at the same time by guessSnmpReadAccess. */
    private static final int PARALLEL_GUESSES = 8;

    private SnmpGuesser() {
    }

    /**
     * Tries all guesses that test read access at the same time.
     *
     * @return the credentials of the first guess in list order that gives read access, or null
     */
    public static DeviceCredentials guessSnmpReadAccess(String ipAddr, int portNo,
            List<SnmpConfigGuess> guesses, Oid oid) {
        List<SnmpConfigGuess> readGuesses = readGuesses(guesses);
        if (readGuesses.isEmpty()) {
            return null;
        }
        ExecutorService executor = Executors.newFixedThreadPool(Math.min(PARALLEL_GUESSES, readGuesses.size()));
        try {
            List<Future<DeviceCredentials>> results = new ArrayList<Future<DeviceCredentials>>();
            for (final SnmpConfigGuess guess : readGuesses) {
                results.add(executor.submit(new Callable<DeviceCredentials>() {
                    @Override
                    public DeviceCredentials call() {
                        return tryRead(ipAddr, portNo, guess, oid);
                    }
                }));
            }
            for (Future<DeviceCredentials> result : results) {
                DeviceCredentials credentials = result.get();
                if (credentials != null) {
                    return credentials;
                }
            }
            return null;
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException ex) {
            LOGGER.log(Level.WARNING, "SNMP guessing failed for " + ipAddr, ex.getCause());
            return null;
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Tries the guesses that test read access one after the other.
     *
     * @return the credentials of the first guess that gives read access, or null
     */
    public static DeviceCredentials guessSnmpReadAccessSequentially(String ipAddr, int portNo,
            List<SnmpConfigGuess> guesses, Oid oid) {
        for (SnmpConfigGuess guess : readGuesses(guesses)) {
            DeviceCredentials credentials = tryRead(ipAddr, portNo, guess, oid);
            if (credentials != null) {
                return credentials;
            }
        }
        return null;
    }

    /**
     * Reads the check variable with the read credentials and tries to set it to the same value
     * with each guess that tests write access.
     *
     * @return the read credentials completed by those of the first guess that may write, or null
     */
    public static DeviceCredentials guessSnmpWriteAccess(String ipAddr, int portNo,
            DeviceCredentials readAccess, List<SnmpConfigGuess> guesses, Oid oid) {
        VarBind current = get(ipAddr, portNo, readAccess, oid);
        if (current == null || current.getValue() == null) {
            return null;
        }
        for (SnmpConfigGuess guess : guesses) {
            if (guess.getAccess() != SnmpConfigGuess.SNMP_ACCESS_READWRITE) {
                continue;
            }
            DeviceCredentials credentials = readAccess.clone();
            if (guess.getUserName().isEmpty()) {
                credentials.setSnmpVersion("1");
                credentials.setSetCommunity(guess.getPassword().clone());
            } else {
                credentials.setSnmpVersion("3");
                credentials.setUsername(guess.getUserName());
                credentials.setAuthentication(guess.getAuthentication());
                credentials.setAuthenticationPassword(guess.getPassword().clone());
                credentials.setPrivacy(guess.getPrivacy());
                credentials.setPrivacyPassword(guess.getPassword().clone());
            }
            try {
                NonTrapPDU pdu = new NonTrapPDU(PDU.SET_REQUEST);
                pdu.addVarBind(new VarBind(oid, current.getValue()));
                Message answer = request(ipAddr, portNo, credentials, pdu, true);
                if (answer != null && answer.getNonTrapPDU().getType() != PDU.REPORT_PDU
                        && answer.getNonTrapPDU().getErrorStatus() == 0) {
                    return credentials;
                }
            } catch (Exception ex) {
                LOGGER.log(Level.FINE, "SNMP write guess {0} failed for {1}: {2}", new Object[]{guess, ipAddr, ex});
            }
        }
        return null;
    }

    private static List<SnmpConfigGuess> readGuesses(List<SnmpConfigGuess> guesses) {
        List<SnmpConfigGuess> ret = new ArrayList<SnmpConfigGuess>();
        for (SnmpConfigGuess guess : guesses) {
            if (guess.getAccess() == SnmpConfigGuess.SNMP_ACCESS_READ
                    || guess.getAccess() == SnmpConfigGuess.SNMP_ACCESS_READWRITE) {
                ret.add(guess);
            }
        }
        return ret;
    }

    private static DeviceCredentials tryRead(String ipAddr, int portNo, SnmpConfigGuess guess, Oid oid) {
        DeviceCredentials credentials = guess.getDeviceCredentials();
        if (guess.getUserName().isEmpty()) {
            credentials.setGetCommunity(guess.getPassword().clone());
        }
        return get(ipAddr, portNo, credentials, oid) != null ? credentials : null;
    }

    /**
     * @return the variable the device answered with, or null if it did not answer or refused the
     *         credentials
     */
    private static VarBind get(String ipAddr, int portNo, DeviceCredentials credentials, Oid oid) {
        try {
            NonTrapPDU pdu = new NonTrapPDU(PDU.GET_REQUEST);
            pdu.addVarBind(oid);
            Message answer = request(ipAddr, portNo, credentials, pdu, false);
            if (answer == null || answer.getNonTrapPDU().getType() == PDU.REPORT_PDU) {
                return null;
            }
            List<VarBind> varBinds = answer.getPDU().getVarBindList();
            return varBinds.isEmpty() ? new VarBind(oid) : varBinds.get(0);
        } catch (Exception ex) {
            LOGGER.log(Level.FINE, "SNMP read guess failed for {0}: {1}", new Object[]{ipAddr, ex});
            return null;
        }
    }

    private static Message request(String ipAddr, int portNo, DeviceCredentials credentials,
            NonTrapPDU pdu, boolean write) throws Exception {
        SNMPSyncConnection connection = new MultiConnection();
        TAddress address = new TAddress(InetAddress.getByName(ipAddr), portNo);
        if ("3".equals(credentials.getSnmpVersion())) {
            MessageV3 message = new MessageV3(pdu);
            message.getUSM().setMsgUserName(OctetString.valueOf(credentials.getUsername()));
            message.getUSM().setAuthentication(credentials.getAuthentication());
            message.getUSM().setPrivacy(credentials.getPrivacy());
            message.getUSM().setAuthenticationPassword(password(credentials.getAuthenticationPassword()));
            message.getUSM().setPrivacyPassword(password(credentials.getPrivacyPassword()));
            return new V3Engine(connection, address, credentials.getRetries(), credentials.getTimeout()).request(message);
        }
        PasswordString community = write ? credentials.getSetCommunity() : credentials.getGetCommunity();
        MessageV1 message = new MessageV1(pdu, password(community));
        return connection.performRequest(message, address, credentials.getRetries(), credentials.getTimeout());
    }

    private static String password(PasswordString password) {
        return password == null ? "" : password.getPassword();
    }
}
