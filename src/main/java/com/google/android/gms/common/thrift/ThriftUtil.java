package com.google.android.gms.common.thrift;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns the module's model objects into bytes for intent extras and back (Java serialization).
 * Anything that cannot be read back as the asked class gives null.
 */
public class ThriftUtil {

    public static byte[] serialize(Object obj) {
        if (!(obj instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T deserialize(byte[] bytes, Class<T> cls) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object obj = in.readObject();
            return cls.isInstance(obj) ? cls.cast(obj) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String toString(Object obj) {
        return obj == null ? "null" : new Gson().toJson(obj);
    }
}
