/*
 * Collects ID-value payloads and writes them in APK signing block layout: a leading size, each
 * pair with its own length and ID, the size again, then the two halves of ApkUtil's 128-bit magic.
 * Every integer is written little-endian through a fresh ByteBuffer. The returned size is the
 * value stored in both size fields.
 */
package com.elnotro.english.walle;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

class ApkSigningBlock {

    private final List<ApkSigningPayload> payloads = new ArrayList<ApkSigningPayload>();

    public final List<ApkSigningPayload> getPayloads() {
        return payloads;
    }

    public void addPayload(ApkSigningPayload payload) {
        payloads.add(payload);
    }

    public long writeApkSigningBlock(DataOutput apkSigningBlock) throws IOException {
        // FORMAT:
        // uint64:  size (excluding this field)
        // repeated ID-value pairs:
        //     uint64:           size (excluding this field)
        //     uint32:           ID
        //     (size - 4) bytes: value
        // uint64:  size (same as the one above)
        // uint128: magic

        long size = 24;
        // The size starts at 24, covering the trailing 8-byte size and the 16-byte magic; each
        // payload adds 8 for its length, 4 for its ID and its value length. One 10-byte payload
        // gives 24 + 22 = 46.
        for (int i = 0; i < payloads.size(); i++) {
            // getByteBuffer returns a fresh copy, so each value is copied once here and again in
            // the write loop.
            byte[] value = payloads.get(i).getByteBuffer();
            size += 12 + value.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(size);
        ((Buffer) buffer).flip();
        // The whole 8-byte backing array is written, so the flip does not change the output.
        apkSigningBlock.write(buffer.array());

        for (int i = 0; i < payloads.size(); i++) {
            ApkSigningPayload payload = payloads.get(i);
            byte[] value = payload.getByteBuffer();
            // The pair length counts the ID and the value but not its own 8-byte field, so a
            // 10-byte value gives 14.
            long sectionSize = 4 + value.length;

            buffer = ByteBuffer.allocate(8);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(sectionSize);
            ((Buffer) buffer).flip();
            apkSigningBlock.write(buffer.array());

            buffer = ByteBuffer.allocate(4);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(payload.getId());
            ((Buffer) buffer).flip();
            apkSigningBlock.write(buffer.array());

            apkSigningBlock.write(value);
        }

        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(size);
        ((Buffer) buffer).flip();
        apkSigningBlock.write(buffer.array());

        // magic, low half
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(ApkUtil.MAGIC_LO);
        ((Buffer) buffer).flip();
        apkSigningBlock.write(buffer.array());

        // magic, high half
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(ApkUtil.MAGIC_HI);
        ((Buffer) buffer).flip();
        apkSigningBlock.write(buffer.array());

        // The returned size leaves out the leading 8-byte size field; for the one 10-byte payload,
        // 46 is returned while 54 bytes are written.
        return size;

    }


}
