/*
 * Adapts Java object serialization to the BridgeFactory contract, turning a Serializable value
 * into a byte array and back, and making byte[][] arrays for bridge results.
 */
package com.renvaza.common.utils.transformer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableFactory<T_S extends Serializable> implements BridgeFactory<T_S, byte[]> {
    private static SerializableFactory singleton;

    /**
     * Lazily creates one shared instance and returns it for every requested type, relying on
     * unchecked casts because the factory holds no type-specific state.
     */
    public static <T_S extends Serializable> SerializableFactory<T_S> instance(Class<T_S> sc) {
        return singleton != null ? singleton : (singleton = new SerializableFactory());
    }

    /**
     * Checked stream and class-lookup failures are rethrown wrapped in RuntimeException, so
     * callers handle no checked exceptions.
     */
    @Override
    public T_S toModelType(byte[] byteArray) {
        try (ByteArrayInputStream bais = new ByteArrayInputStream(byteArray); ObjectInputStream in = new ObjectInputStream(bais)) {
            return (T_S) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] toBridgeType(T_S serializable) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream(); ObjectOutputStream out = new ObjectOutputStream(baos)) {
            out.writeObject(serializable);
            return baos.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[][] createBridgeTypeArray(int length) {
        return new byte[length][];
    }
}
