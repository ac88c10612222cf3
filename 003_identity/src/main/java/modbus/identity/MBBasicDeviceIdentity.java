/*
 * Holds the three Basic identity strings and fills them by walking the object list of a
 * read-device-identification reply. MBReadIdentity creates it and calls parseResponse once per
 * reply page. A later page overwrites a value with the same object id, and fields the device never
 * sends stay null.
 */
package modbus.identity;

/**
 *  Implements MBBasicDeviceIdentityInterface
 * 
 * @category Modbus/TCP
 */
public class MBBasicDeviceIdentity implements MBBasicDeviceIdentityInterface {
    protected String vendorName = null;
    protected String productCode = null;
    protected String majorMinorRevision = null;

    protected static final byte OBJ_VENDOR = 0;
    protected static final byte OBJ_PRODUCT_CODE = 1;
    protected static final byte OBJ_MAJOR_MINOR_REV = 2;
    /**
     * Objects start at index 7 because the reply holds the echoed request bytes at 0 to 2, the
     * more-follows flag at 4, the next object id at 5 and the object count at 6.
     */
    protected static final int OFFSET_TO_1ST_OBJECT = 7;

    protected MBBasicDeviceIdentity() {
    }

    @Override
    public String getVendorName() {
        return vendorName;
    }

    @Override
    public String getProductCode() {
        return productCode;
    }

    @Override
    public String getMajorMinorRevision() {
        return majorMinorRevision;
    }

    protected void parseResponse(byte[] response, int numObjects) {
        int indexToNextObjId = OFFSET_TO_1ST_OBJECT;
        for (int obj = 0; obj < numObjects; ++obj) {
            // Each object is an id byte, a length byte and then length value bytes; both header
            // bytes must lie inside the array.
            if (indexToNextObjId + 2 > response.length) {
                throw new IllegalArgumentException("Truncated object in response to FC 43/14");
            }
            byte objId = response[indexToNextObjId];
            byte length = response[indexToNextObjId + 1];
            int valueOffset = indexToNextObjId + 2;
            // length is a signed byte, so lengths 128 to 255 read as negative and are rejected.
            // Example: an id at 7 with length 5 has its value at 9 to 13, and the next id sits at
            // 14.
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
            }
            // Ids not matched by the switch are skipped here by their length.
            indexToNextObjId += (2 + length);
        }
    }

    protected String bufferToString(byte[] response, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            // One byte becomes one char. Bytes below 0x80 map to ASCII; higher bytes sign-extend
            // into chars U+FF80 to U+FFFF.
            chars[i] = (char) response[offset + i];
        }
        return new String(chars);
    }
}
