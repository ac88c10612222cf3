/*
 * Exception for SNMP failures that carries an integer error code next to the usual message and
 * cause, and can also carry a copy of raw message bytes that failed to parse. Constructors that
 * take a code store it for getError, and the others leave it at 0. When raw bytes are present,
 * getMessage appends the code and the bytes as text.
 */
package com.renvaza.network.snmp;

public class SnmpException extends Exception {
    public SnmpException() {
    }

    public SnmpException(String s) {
        super(s);
    }

    public SnmpException(Throwable t) {
        super(t);
    }

    private int error;

    public static final int ERR_OUTSIDE_TIMEWINDOW = 10;
    public static final int ERR_UNSUPPORTED_SEC_LEVEL = 11;
    public static final int ERR_UNKNOWN_USER_NAME = 12;
    public static final int ERR_UNKNOWN_ENGINE_ID = 13;
    public static final int ERR_WRONG_DIGESTS = 14;
    public static final int ERR_WRONG_DECRYPTION = 15;
    public static final int ERR_UNDEFINED = 16;

    public static final int ERR_WRONG_PDU_RECEIVED = 20;
    public static final int ERR_NOT_IN_TIME_WINDOW = 31;
    public static final int ERR_INVALID_PRIVACY_PASSWORD = 32;

    public static final int SOCKET_INITIALILZE_EXCEPTION = 1;
    public static final int SEND_EXCEPTION = 2;
    public static final int REC_EXCEPTION = 3;
    public static int ERR_PARSE_EXCEPTION = 33;

    public SnmpException(String msg, int error) {
        super(msg);
        this.error = error;
    }

    public SnmpException(String m, Throwable t) {
        super(m, t);
    }

    public SnmpException(Throwable t, int error) {
        super(t);
        this.error = error;
    }

    /**
     * For parse failures, the code becomes ERR_PARSE_EXCEPTION and the first num bytes of d are
     * copied, so later changes to d do not alter the message. If num is larger than d.length,
     * System.arraycopy throws IndexOutOfBoundsException.
     */
    SnmpException(BERException e, byte[] d, int num) {
        this(e, ERR_PARSE_EXCEPTION);

        data = new byte[num];
        System.arraycopy(d, 0, data, 0, num);
    }

    public int getError() {
        return error;
    }

    @Override
    public String getMessage() {
        // only if there is additional data the message is extended

        if (data != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(super.getMessage());

            // A code of 0 means none was given, so it is left out.
            if (error != 0) {
                sb.append("Error: ").append(error);
            }
            sb.append("\n");
            sb.append("Data:\n");

            for (int i = 0; i < data.length; i++) {
                sb.append((char) data[i]);
            }
            return sb.toString();
        } else {
            return super.getMessage();
        }

    }

    private byte[] data;

}
