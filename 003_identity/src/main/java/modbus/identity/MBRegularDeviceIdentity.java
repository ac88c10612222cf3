/*
 * Extends the Basic identity with the Regular objects, ids 3 to 13: five more strings, four 16-bit
 * values and two word arrays. Its parseResponse repeats the base walk over id, length and value,
 * so a single pass fills both basic and regular fields. MBReadIdentity calls it once per reply
 * page, so a later page overwrites any id seen before. Numeric values are read big-endian by this
 * class's own bufferToShort.
 */
package modbus.identity;

/**
 * Implements MBRegularDeviceIdentityInterface. Adds
 * Regular Device Identification Object info in Read Device Identification
 * messages (Modbus function code 43 / Mei Type 14).
 * 
 * @category Modbus/TCP
 */
public class MBRegularDeviceIdentity extends MBBasicDeviceIdentity implements MBRegularDeviceIdentityInterface {
    private String vendorUrl_ = null;
    private String productName_ = null;
    private String modelName_ = null;
    private String userApplicationName_ = null;
    private String trImplementationClass_ = null;
    private Short trComServices_ = null;
    private Short protocolVersion_ = null;
    private Short shortProductCode_ = null;
    /**
     * Each array holds one entry per two value bytes; each array and field stays null until its
     * object arrives.
     */
    private short[] supportedFunctionCodes_ = null;
    private Short deviceStatus_ = null;
    private short[] mbRegistersFieldsTable_ = null;

    /**
     * These ids continue after the basic ids 0 to 2 handled by the inherited constants.
     */
    private static final byte OBJ_VENDOR_URL = 0x03;
    private static final byte OBJ_PRODUCT_NAME = 0x04;
    private static final byte OBJ_MODEL_NAME = 0x05;
    private static final byte OBJ_USER_APP_NAME = 0x06;
    private static final byte OBJ_IMPL_CLASS = 0x07;
    private static final byte OBJ_COM_SERVICES = 0x08;
    private static final byte OBJ_PROTO_VER = 0x09;
    private static final byte OBJ_SHORT_PRODUCT_CODE = 0x0a;
    private static final byte OBJ_FUNC_CODES = 0x0b;
    private static final byte OBJ_DEV_STATUS = 0x0c;
    private static final byte OBJ_MB_REG_FIELDS = 0x0d;

    protected MBRegularDeviceIdentity() {
        super();
    }

    @Override
    public String getVendorUrl() {
        return vendorUrl_;
    }

    @Override
    public String getProductName() {
        return productName_;
    }

    @Override
    public String getModelName() {
        return modelName_;
    }

    @Override
    public String getUserApplicationName() {
        return userApplicationName_;
    }

    @Override
    public String getTrImplementationClass() {
        return trImplementationClass_;
    }

    @Override
    public Short getTrComServices() {
        return trComServices_;
    }

    @Override
    public Short getProtocolVersion() {
        return protocolVersion_;
    }

    @Override
    public Short getShortProductCode() {
        return shortProductCode_;
    }

    @Override
    public short[] getSupportedFunctionCodes() {
        return supportedFunctionCodes_;
    }

    @Override
    public Short getDeviceStatus() {
        return deviceStatus_;
    }

    @Override
    public short[] getMBRegistersFieldsTable() {
        return mbRegistersFieldsTable_;
    }

    @Override
    protected void parseResponse(byte[] response, int numObjects) {
        // Same bounds checks as the base parser: header bytes and value must fit, and lengths 128
        // to 255 read as negative and are rejected.
        int indexToNextObjId = OFFSET_TO_1ST_OBJECT;
        for (int obj = 0; obj < numObjects; ++obj) {
            if (indexToNextObjId + 2 > response.length) {
                throw new IllegalArgumentException("Truncated object in response to FC 43/14");
            }
            byte objId = response[indexToNextObjId];
            byte length = response[indexToNextObjId + 1];
            int valueOffset = indexToNextObjId + 2;
            if ((length < 0) || (valueOffset + length > response.length)) {
                throw new IllegalArgumentException("Invalid object length in response to FC 43/14");
            }

            switch (objId) {
            case OBJ_VENDOR:
                vendorName = bufferToString(response, valueOffset, length);
                break;
            case OBJ_PRODUCT_CODE:
                productCode = bufferToString(response, valueOffset, length);
                break;
            case OBJ_MAJOR_MINOR_REV:
                majorMinorRevision = bufferToString(response, valueOffset, length);
                break;
            case OBJ_VENDOR_URL:
                vendorUrl_ = bufferToString(response, valueOffset, length);
                break;
            case OBJ_PRODUCT_NAME:
                productName_ = bufferToString(response, valueOffset, length);
                break;
            case OBJ_MODEL_NAME:
                modelName_ = bufferToString(response, valueOffset, length);
                break;
            case OBJ_USER_APP_NAME:
                userApplicationName_ = bufferToString(response, valueOffset, length);
                break;
            case OBJ_IMPL_CLASS:
                trImplementationClass_ = bufferToString(response, valueOffset, length);
                break;
            case OBJ_COM_SERVICES:
                // Two-byte objects are read big-endian from the first two bytes of the value.
                trComServices_ = bufferToShort(response, valueOffset);
                break;
            case OBJ_PROTO_VER:
                protocolVersion_ = bufferToShort(response, valueOffset);
                break;
            case OBJ_SHORT_PRODUCT_CODE:
                shortProductCode_ = bufferToShort(response, valueOffset);
                break;
            case OBJ_FUNC_CODES:
                // length / 2 drops an odd trailing byte. Length 5 gives two entries from value
                // bytes 0 to 1 and 2 to 3, and length 0 gives an empty array.
                supportedFunctionCodes_ = new short[length / 2];
                for (int i = 0; i < supportedFunctionCodes_.length; ++i) {
                    supportedFunctionCodes_[i] = bufferToShort(response, valueOffset + 2 * i);
                }
                break;
            case OBJ_DEV_STATUS:
                deviceStatus_ = bufferToShort(response, valueOffset);
                break;
            case OBJ_MB_REG_FIELDS:
                mbRegistersFieldsTable_ = new short[length / 2];
                for (int i = 0; i < mbRegistersFieldsTable_.length; ++i) {
                    mbRegistersFieldsTable_[i] = bufferToShort(response, valueOffset + 2 * i);
                }
                break;
            // Ids above 13, and ids 0x80 to 0xFF (negative as bytes), land here and are skipped by
            // their length below.
            default:
                break;
            }
            indexToNextObjId += (2 + length);
        }
    }

    protected Short bufferToShort(byte[] response, int offset) {
        // Big-endian: the first byte is the high byte, so 0x12, 0x34 give 0x1234, and 0xFF, 0xFE
        // give (short)0xFFFE = -2.
        return new Short((short) (((response[offset] << 8) & 0xff00) + (response[offset + 1] & 0x00ff)));
    }
}
