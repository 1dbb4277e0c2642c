/*
 * Reads the ID-value pairs stored in an APK's signing block. getAll opens the file, has ApkUtil
 * locate the block and split it into a map keyed by ID. get takes one entry and copies its bytes,
 * and getString decodes them as UTF-8. A failure at any level comes back as null instead of an
 * exception.
 */
package com.elnotro.english.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

public final class PayloadReader {

    private PayloadReader() {
    }

    /**
     * Returns null when the block or the ID is missing or reading fails; the Java platform must
     * support UTF-8, so the catch branch should never run.
     */
    public static String getString(File apk, int id) {
        byte[] bytes = get(apk, id);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] get(File apk, int id) {
        Map<Integer, ByteBuffer> buffers = getAll(apk);
        if (buffers == null) {
            return null;
        }
        ByteBuffer byteBuffer = buffers.get(id);
        if (byteBuffer == null) {
            return null;
        }
        return getBytes(byteBuffer);
    }

    /**
     * Copies the bytes from position to limit, shifted by arrayOffset; array() throws for a buffer
     * that has no backing array.
     */
    public static byte[] getBytes(ByteBuffer byteBuffer) {
        return Arrays.copyOfRange(byteBuffer.array(), byteBuffer.arrayOffset() + byteBuffer.position(), byteBuffer.arrayOffset() + byteBuffer.limit());
    }

    /**
     * IOException and SignatureNotFoundException are both swallowed, and control then reaches the
     * final return null.
     */
    public static Map<Integer, ByteBuffer> getAll(File apk) {
        RandomAccessFile file = null;
        FileChannel channel = null;
        try {
            file = new RandomAccessFile(apk, "r");
            channel = file.getChannel();
            Pair<ByteBuffer, Long> blockAndOffset = ApkUtil.findApkSigningBlock(channel);
            ByteBuffer buffer = blockAndOffset.getFirst();
            return ApkUtil.findIdValues(buffer);
        } catch (IOException ignore) {
        } catch (SignatureNotFoundException ignore) {
        } finally {
            // Channel and file are closed in separate try blocks, so a failure closing one still
            // lets the other be closed.
            try {
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ignore) {
            }
            try {
                if (file != null) {
                    file.close();
                }
            } catch (IOException ignore) {
            }
        }
        return null;
    }

}
