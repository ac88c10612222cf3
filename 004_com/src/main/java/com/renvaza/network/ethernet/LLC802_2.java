/*
 * Reads and writes a three-byte header (DSAP, SSAP, control byte) around a payload. parse chooses
 * the payload class from the static registry by the SSAP value and lets it parse the rest of the
 * stream; an unknown SSAP leaves the payload null. The SNAP constructor sets both SAPs to 170 and
 * control to 3, which is the ID under which SNAP registers itself here.
 */
package com.renvaza.network.ethernet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LLC802_2 implements Data {

    final static int SNAP_ID = 170;
    final static int UNNUMBERED_INFORMATION = 3;
    private int dsap;
    private int ssap;
    private int controlField;
    private static RegisterHelper registerHelper = new RegisterHelper();
    private Data data;

    public LLC802_2(SNAP data) {
        this.dsap = 170;
        this.ssap = 170;
        this.controlField = 3;
        this.data = data;
    }

    public LLC802_2() {
    }

    Data getPayload() {
        return data;
    }

    public Long getID() {
        return 54L;
    }

    public void parse(DataInputStream is) throws IOException {
        this.dsap = is.readUnsignedByte();
        this.ssap = is.readUnsignedByte();
        this.controlField = is.readUnsignedByte();
        data = registerHelper.get(ssap);
        if (data != null) {
            data.parse(is);
        }

    }

    public static void register(Class c) throws IllegalArgumentException {
        registerHelper.register(c);
    }

    public void write(DataOutputStream os) throws IOException {
        // The payload is first written into a scratch buffer only to measure its size; the length
        // counts the payload plus the three header bytes, so a 10-byte payload gives 13.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream bs = new DataOutputStream(bos);
        data.write(bs);
        os.writeShort(bs.size() + 3);
        os.writeByte(dsap);
        os.writeByte(ssap);
        os.write(controlField);
        data.write(os);
    }

}
