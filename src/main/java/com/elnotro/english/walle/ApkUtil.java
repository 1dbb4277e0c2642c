/*
 * Reads the APK Signing Block of a zip. findApkSigningBlock takes the Central Directory offset
 * from the End of Central Directory record, checks the magic in the 24-byte footer just before it,
 * and reads the whole block using the footer's size. findIdValues then splits the block into
 * ID-value pairs. Every read goes through read, whose buffers are little-endian.
 */
package com.elnotro.english.walle;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the APK Signing Block that ApkSigningBlock writes just before the zip's Central Directory.
 */
final class ApkUtil {

    private static final int EOCD_SIZE = 22;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * The 16-byte magic that ends the block, split into two little-endian longs.
     */
    static final long MAGIC_LO = 2334950737559900225L;
    static final long MAGIC_HI = 3617552046287187010L;

    private ApkUtil() {
    }

    /**
     * Returns the whole block, leading size to magic, little-endian, with its offset in the file.
     */
    static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
        long centralDirOffset = findCentralDirOffset(channel);
        // trailing size (8) and magic (16)
        if (centralDirOffset < 24) {
            throw new SignatureNotFoundException("No room for an APK Signing Block before the Central Directory");
        }
        ByteBuffer footer = read(channel, centralDirOffset - 24, 24);
        if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
            throw new SignatureNotFoundException("No APK Signing Block before the Central Directory");
        }
        long size = footer.getLong(0);
        // The size counts everything after the leading 8-byte size field. For example, size 100
        // with the Central Directory at 1000 puts the block at 892.
        long blockOffset = centralDirOffset - size - 8;
        // 24 is the least room for the trailing size and magic. The upper bound keeps size + 8 a
        // valid int buffer length.
        if (size < 24 || size > Integer.MAX_VALUE - 8 || blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + size);
        }
        ByteBuffer block = read(channel, blockOffset, (int) (size + 8));
        if (block.getLong(0) != size) {
            throw new SignatureNotFoundException("APK Signing Block sizes differ: " + block.getLong(0) + " and " + size);
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * Returns each ID with its value, in the order of the file.
     */
    static Map<Integer, ByteBuffer> findIdValues(ByteBuffer block) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<Integer, ByteBuffer>();
        // The pairs sit between the 8-byte leading size and the 24 bytes of size and magic at the
        // end.
        int end = block.capacity() - 24;
        int position = 8;
        while (position < end) {
            if (end - position < 8) {
                throw new SignatureNotFoundException("No room for the length of ID-value pair " + idValues.size());
            }
            long length = block.getLong(position);
            position += 8;
            // A length includes the 4-byte ID, so it is at least 4, and it may not run past the
            // end of the pairs' area.
            if (length < 4 || length > end - position) {
                throw new SignatureNotFoundException("Bad length of ID-value pair " + idValues.size() + ": " + length);
            }
            // duplicate and slice give a view of just the value's bytes without moving the block's
            // position. slice resets the byte order to big-endian, hence the order call.
            ByteBuffer value = block.duplicate();
            value.limit(position + (int) length);
            value.position(position + 4);
            // A repeated ID keeps its first place in the map but takes the later value.
            idValues.put(block.getInt(position), value.slice().order(ByteOrder.LITTLE_ENDIAN));
            position += (int) length;
        }
        return idValues;
    }

    // The End of Central Directory record ends the file, after a comment of up to 65,535 bytes.
    private static long findCentralDirOffset(FileChannel channel) throws IOException, SignatureNotFoundException {
        long fileSize = channel.size();
        if (fileSize < EOCD_SIZE) {
            throw new SignatureNotFoundException("Too small for a zip: " + fileSize + " bytes");
        }
        int maxCommentSize = (int) Math.min(0xffff, fileSize - EOCD_SIZE);
        ByteBuffer tail = read(channel, fileSize - EOCD_SIZE - maxCommentSize, EOCD_SIZE + maxCommentSize);
        // Shorter comments are tried first. A match needs the stored comment length to equal the
        // bytes after the record, so signature-like bytes inside a comment are skipped.
        for (int commentSize = 0; commentSize <= maxCommentSize; commentSize++) {
            int eocd = maxCommentSize - commentSize;
            if (tail.getInt(eocd) == EOCD_SIGNATURE && (tail.getShort(eocd + 20) & 0xffff) == commentSize) {
                // The Central Directory offset is an unsigned 32-bit field at offset 16 of the
                // record.
                return tail.getInt(eocd + 16) & 0xffffffffL;
            }
        }
        throw new SignatureNotFoundException("No zip End of Central Directory record");
    }

    private static ByteBuffer read(FileChannel channel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // Positional reads leave the channel's own position alone. A negative count means the
            // file ended early.
            if (channel.read(buffer, offset + buffer.position()) < 0) {
                throw new EOFException("File ends before offset " + (offset + size));
            }
        }
        buffer.clear();
        return buffer;
    }
}
