package com.renvaza.network.hidiscovery;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Logger;

/**
 * <p>Title: DeviceAttribute</p>
 * <p>Description: Eine Abstrakte Klasse für Device-Attribute</p>
 * 
 */
public abstract class DeviceAttribute {
    /**
     * Warnings for unknown attribute types in parse go to the package logger.
     */
    private static Logger LOGGER = Logger.getLogger(DeviceAttribute.class
            .getPackage().getName());

    /**
     * Two bytes: the length byte and the type byte written by buildHeader.
     */
    protected final int HEADER_LENGTH = 2;

    // Folgende Typen von DeviceAttribute sind bekannt
    private static final int TYPE_DNS = 4;

    /**
     * Type codes written by buildHeader and switched on in parse; a new attribute class needs an
     * entry in both places.
     */
    private static final int TYPE_PRODUCTNAME = 5;

    private static final int TYPE_NODETYPES = 7;

    private static final int TYPE_VENDORNAME = 8;

    /**
     * @return int Anzahl der Bytes die geschrieben werden müssen
     */
    protected abstract int buildInternal(DataOutputStream dos)
            throws IOException;

    /**
     * Objekt Device Attribut
     */
    protected DeviceAttribute() {
    }

    /**
     * Erstellt DeviceAttribute
     * 
     * @param dos
     *            DataOutputStream
     * @throws IOException
     */
    void build(DataOutputStream dos) throws IOException {
        // Muss alignd sein auf 2Bytes
        if (buildInternal(dos) % 2 == 1)
            dos.writeByte(0);
    }

    /**
     * length counts the whole attribute including these two header bytes; writeByte keeps only its
     * low 8 bits.
     */
    protected void buildHeader(DataOutputStream dos, int length)
            throws IOException {
        // Erstelle Device Attribut Header

        // Länge
        dos.writeByte(length);

        // Typ
        int type = -1;
        if (this instanceof NodeTypesDeviceAttribute) {
            type = TYPE_NODETYPES;
        } else if (this instanceof ProductNameDeviceAttribute) {
            type = TYPE_PRODUCTNAME;
        } else if (this instanceof VendorNameDeviceAttribute) {
            type = TYPE_VENDORNAME;
        } else if (this instanceof DNSDeviceAttribute) {
            type = TYPE_DNS;
        }

        // Reached only by a subclass that has no branch above.
        if (type == -1) {
            throw new java.lang.InternalError();
        }
        dos.writeByte(type);
    }

    /**
     * Erzeugt DeviceAttribute aus dem Stream
     * 
     * @param dis
     *            DataInputStream
     * @throws IOException
     * @return DeviceAttribute, oder null bei unbekanntem Typ
     */
    static DeviceAttribute parse(DataInputStream dis) throws IOException {
        DeviceAttribute da = null;
        // Header auslesen
        int length = dis.readUnsignedByte();
        // The length byte includes the two header bytes, so the body is two shorter, e.g. 18 gives
        // 16.
        int type = dis.readUnsignedByte();
        // Länge
        length = length - 2;

        // Typ
        switch (type) {
        case TYPE_NODETYPES:
            da = new NodeTypesDeviceAttribute(length, dis);
            break;
        case TYPE_PRODUCTNAME:
            da = new ProductNameDeviceAttribute(length, dis);
            break;
        case TYPE_VENDORNAME:
            da = new VendorNameDeviceAttribute(length, dis);
            break;
        case TYPE_DNS:
            da = new DNSDeviceAttribute(length, dis);
            break;
        default:
            // Unknown types are logged and null is returned.
            LOGGER.warning("Type: " + type);
            dis.readFully(new byte[length]);
        }

        // Alignn to 2Bytes
        if (length % 2 == 1) {
            // Skips the pad byte that build adds after an odd-length attribute, e.g. length byte 7
            // gives 5 body bytes and one pad byte.
            dis.readByte();
        }
        return da;
    }
}
