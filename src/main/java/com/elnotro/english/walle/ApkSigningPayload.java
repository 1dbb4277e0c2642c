/*
 * Pairs an ID with a little-endian ByteBuffer for an APK signing block and rejects buffers in any
 * other byte order. totalSize is the remaining bytes plus 12, for the 8-byte length and the 4-byte
 * ID.
 */
package com.elnotro.english.walle;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

class ApkSigningPayload {

    ApkSigningPayload(int id, ByteBuffer byteBuffer) {
        this.id = id;
        if (byteBuffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
        this.buffer = byteBuffer;
        this.totalSize = byteBuffer.remaining() + 12;
    }

    private final int id;

    private final ByteBuffer buffer;
    private final int totalSize;

    public int getId() {
        return id;
    }

    /**
     * Copies only the bytes between position and limit, offset by arrayOffset, so the buffer must
     * be backed by an array.
     */
    public byte[] getByteBuffer() {
        return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
    }

    public int getTotalSize() {
        return totalSize;
    }
}
