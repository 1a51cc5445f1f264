/*
 * Turns a VipContainer into the bytes of the VIP remain file with a DataOutputStream over a
 * ByteArrayOutputStream, writing a version byte and then the fields in a fixed order. Only
 * encoding lives here, so any reader must use the same order and widths.
 */
package app.core;

import com.evmenia.vssq.bean.VipContainer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Encodes the VIP remain file: a format version byte, then type, lastTime (int), lastVipTime
 * (UTF), authTime (long), uid (UTF), islogin (int), godinseId (UTF), as DataOutputStream writes
 * them; a null string is written as "".
 */
public class VipContainerCodec {
    /**
     * Written as the first byte; writeByte keeps only the low 8 bits of the value.
     */
    public static final int VERSION = 1;

    public static byte[] encode(VipContainer container) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(VERSION);
            out.writeInt(container.getType());
            out.writeInt(container.getLastTime());
            // writeUTF fails on a string longer than 65535 encoded bytes; that IOException ends up
            // as the IllegalStateException below.
            out.writeUTF(text(container.getLastVipTime()));
            out.writeLong(container.getAuthTime());
            out.writeUTF(text(container.getUid()));
            out.writeInt(container.getIslogin());
            out.writeUTF(text(container.getGodinseId()));
            out.flush();
        } catch (IOException e) {
            // a ByteArrayOutputStream does not fail
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static String text(String s) {
        // A null and an empty string are encoded alike, so a reader gets "" for both.
        return s == null ? "" : s;
    }
}
