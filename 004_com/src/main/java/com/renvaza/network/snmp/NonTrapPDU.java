package com.renvaza.network.snmp;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A non-trap pdu, e.g. get, get_next, get_bulk, set or response.
 * <p>
 * Each such pdu contains a list of the data to read in get- and get_next-pdus
 * and of the readen data in response-pdus. This list of variable-bindings is
 * stored in the super-class PDU via
 * {@link com.renvaza.network.snmp.PDU#setVarBindList} and be obtained via
 * {@link com.renvaza.network.snmp.PDU#getVarBindList}}.
 * <p>
 * For devicing between get_bulk-pdus and others the field {@link #type}
 * (super-class) be used:
 * <pre>
 * if (type == PDU.GET_BULK) { //GET_BULK
 *   int nonRepeaters = ((NonTrapPDU)pdu).getNonRepeaters();
 * } else { // GET, GET_NEXT or RESPONSE
 *   int errorStatus = ((NonTrapPDU)pdu).getErrorStatus();
 * }
 * </pre>
 * <p>
 * The error status is stored in the same field as the non repeaters, the
 * error index in the same field as the max repetitions.
 *
 */
public class NonTrapPDU extends PDU {
    private static Logger LOGGER = Logger.getLogger("com.renvaza.snmp");
    /**
     * Indexed by error status: the entry at position n must stay the text for the constant with
     * value n, from NO_ERROR (0) to INCONSISTENT_NAME (18).
     */
    public static final String[] ERRORTEXT = {
        "noError",
        "tooBig",
        "noSuchName",
        "badValue",
        "readOnly",
        "genError",
        "noAccess",
        "wrongType",
        "wrongLength",
        "wrongEncoding",
        "wrongValue",
        "noCreation",
        "inconsistentValue",
        "resourceUnavailable",
        "commitFailed",
        "undoFailed",
        "authorizationError",
        "notWritable",
        "inconsistentName"
    };
    static final public int NO_ERROR = 0;
    static final public int TOO_BIG = 1;
    static final public int NO_SUCH_NAME = 2;
    static final public int BAD_VALUE = 3;
    static final public int READ_ONLY = 4;
    static final public int GENERIC_ERROR = 5;
    static final public int NO_ACCESS = 6;
    static final public int WRONG_TYPE = 7;
    static final public int WRONG_LENGTH = 8;
    static final public int WRONG_ENCODING = 9;
    static final public int WRONG_VALUE = 10;
    static final public int NO_CREATION = 11;
    static final public int INCONSISTENT_VALUE = 12;
    static final public int RESOURCE_UNAVAILABLE = 13;
    static final public int COMMIT_FAILED = 14;
    static final public int UNDO_FAILED = 15;
    static final public int AUTHORIZATION_ERROR = 16;
    static final public int NOT_WRITABLE = 17;
    static final public int INCONSISTENT_NAME = 18;
    /**
     * Error status reported by an agent.
     */
    private int errorStatus = NO_ERROR;
    /**
     * Index of the variable, which caused the error.
     */
    private int errorIndex = 0;
    /**
     * Identifier for SNMP response, in order to match between request and
     * response.
     */
    private int requestId;

    /**
     * Constructs pdu of desired type.
     *
     * @param type should have one of the values defined in {@link PDU}:
     * <ul>
     * <li>{@link PDU#GET GETREQ}
     * <li>{@link PDU#GET_NEXT GETNEXTREQ}
     * <li>{@link PDU#GET_BULK GETBULKREQ}
     * <li>{@link PDU#RESPONSE RESPONSE}
     * <li>{@link PDU#SET SETREQ}
     * <li>{@link PDU#INFORM Inform}
     * <li>{@link PDU#V2TRAP V2TRAP}
     * <li>{@link PDU#REPORT Report}
     * </ul>
     * @throws IllegalArgumentException if type has another value
     */
    public NonTrapPDU(int type) throws IllegalArgumentException {
        super(checkType(type));
    }

    /**
     * @return the object whose index to error status stands in errorIndex
     */
    public VarBind getVarBindFromErrorIndex() {
        VarBind ret;
        try {
            // errorIndex is 1-based, so an index of 3 returns the third VarBind, at list position
            // 2. Only ArrayIndexOutOfBoundsException is turned into null.
            ret = getVarBindList().get(getErrorIndex() - 1);
        } catch (ArrayIndexOutOfBoundsException ex) {
            ret = null;
        }
        return ret;
    }

    private static int checkType(int type) throws IllegalArgumentException {
        // Accepts exactly these eight type codes; any other value throws. The constructor runs
        // this check before calling super, so an invalid type never produces an object.
        if (type != 165 && type != 161 && type != 160
                && type != 162 && type != 166
                && type != 168 && type != 163
                && type != 167) {
            throw new IllegalArgumentException("Type not defined <" + type + ">");
        } else {
            return type;
        }
    }

    public void setType(int type) throws IllegalArgumentException {
        // Uses the same check as the constructor, so a rejected type leaves the current type
        // unchanged.
        this.type = checkType(type);
    }

    public void setErrorIndex(int errIndex) {
        errorIndex = errIndex;
    }

    public void setErrorStatus(int errStatus) {
        errorStatus = errStatus;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public int getErrorIndex() {
        return errorIndex;
    }

    public void setNonRepeaters(int nonRep) {
        errorStatus = nonRep;
    }

    public void setMaxRepetitions(int maxRep) {
        errorIndex = maxRep;
    }

    public int getNonRepeaters() {
        return errorStatus;
    }

    public int getMaxRepetitions() {
        return errorIndex;
    }

    public void setRequestId(int reqid) {
        requestId = reqid;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    BERBuffer buildCodedBuffer() throws SnmpException, BERException {
        BERBuffer pduBuffer = new BERBuffer();
        BERBuffer content = new BERBuffer();
        // The field order (request id, error status, error index, variable bindings) must match
        // parseDataWithoutType. The two middle integers are written whatever they mean for this
        // PDU type.
        content.buildInt(getRequestId());
        content.buildInt(getErrorStatus());
        content.buildInt(getErrorIndex());
        content.buildSequence(getAsn1CodedStringFromVarBindList());
        pduBuffer.build(getType(), content);
        return pduBuffer;
    }

    @Override
    void parseDataWithoutType(BERBuffer data) throws BERException, SnmpException {
        BERBuffer.Iterator valuesIterator = data.getIterator();
        // Reads in the order buildCodedBuffer writes. The data starts at the request id; the PDU
        // type is not read here.
        setRequestId(valuesIterator.parseInt());
        setErrorStatus(valuesIterator.parseInt());
        setErrorIndex(valuesIterator.parseInt());
        if (LOGGER.isLoggable(Level.FINEST)) {
            LOGGER.finest("RequestId: " + requestId + ", Errorstatus: " + errorStatus + ", Errorindex: " + errorIndex);
        }
        BERBuffer listBuffer = valuesIterator.parseSequence();
        parseVarBindList(listBuffer.getIterator());
    }

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append(super.toString());
        ret.append("RequestId: ").append(requestId).append("\n");
        // For type 165 the two shared fields are printed as NonRepeaters and MaxRepetitions; for
        // other types they appear as error status text and index.
        if (getType() == 165) {
            ret.append("NonRepeaters: ").append(getNonRepeaters()).append("\n");
            ret.append("MaxRepetitions: ").append(getMaxRepetitions()).append("\n");
        } else {
            ret.append("Error: ").append(getErrorStatusText()).append("\n");
            ret.append("Index: ").append(errorIndex).append("\n");
        }
        return ret.toString();
    }

    /**
     * return the detailed error-description.
     */
    public String getErrorStatusText() {
        return getErrorStatusText(errorStatus);
    }

    /**
     * return the detailed error-description.
     *
     * @param errorStatus the according error
     * @return the detailed error-description
     */
    public static String getErrorStatusText(int errorStatus) {
        try {
            // Values outside 0 to 18, including negatives, give just the number: 2 yields
            // "noSuchName (2)" and 25 yields "(25)".
            return ERRORTEXT[errorStatus] + " (" + errorStatus + ")";
        } catch (ArrayIndexOutOfBoundsException ex) {
            return "(" + errorStatus + ")";
        }
    }

    @Override
    public Object clone() {
        return (NonTrapPDU) super.clone();
    }
}
