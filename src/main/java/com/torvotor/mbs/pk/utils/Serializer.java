/*
 * Turns a Serializable object into text by Java object serialization and back, writing each byte
 * as two letters from a to p, high nibble first. A null object encodes to the empty string, and
 * null or empty text decodes to null. Any failure in either direction is rethrown as an
 * IOException carrying the cause's message.
 */
package com.torvotor.mbs.pk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This singleton reads and writes objects for serialization
 *
 */
public enum Serializer {
    
    // Singleton
    INSTANCE;

    public String serialize(Serializable o) throws IOException {
        if (o == null) 
            return "";
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            oos.close();
            return encodeBytes(baos.toByteArray());                            
        } catch (Exception e) {
            throw new IOException("Serialization error: " + e.getMessage());
        }
    }
    
    public Object deserialize(String s) throws IOException {
        if (s == null || s.length() == 0) {
            return null;
        }
        
        try {            
            ByteArrayInputStream bais = new ByteArrayInputStream((decodeBytes(s)));
            ObjectInputStream ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            throw new IOException("Deserialization error: " + e.getMessage());
        }
    }
    
    private String encodeBytes(byte[] bytes) {
        StringBuffer strBuf = new StringBuffer();

        for (int i = 0; i < bytes.length; i++) {
            // The & 0xF mask removes sign extension, so byte 0x3C becomes "dm" and a negative byte
            // still maps into a to p.
            strBuf.append((char) (((bytes[i] >> 4) & 0xF) + ((int) 'a')));
            strBuf.append((char) (((bytes[i]) & 0xF) + ((int) 'a')));
        }

        return strBuf.toString();
    }    
    
    private byte[] decodeBytes(String str) {
        // Odd-length text makes charAt(i + 1) throw, and deserialize wraps that in an IOException.
        byte[] bytes = new byte[str.length() / 2];
        for (int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bytes[i / 2] = (byte) ((c - 'a') << 4);
            c = str.charAt(i + 1);
            // The shifted high nibble leaves the low four bits clear, so adding fills them: "dm"
            // gives 0x30 plus 12, which is 0x3C.
            bytes[i / 2] += (c - 'a');
        }
        return bytes;
    }    
}
