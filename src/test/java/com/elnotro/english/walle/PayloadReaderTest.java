/*
 * Writes an APK Signing Block with two payloads and splices it into a small zip just before the
 * Central Directory. It then checks that PayloadReader finds each payload as text or bytes and
 * keeps their written order. It also checks for null on a plain zip, a non-zip file and a block
 * with a broken pair length.
 */
package com.elnotro.english.walle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayloadReaderTest {

    private static final int CHANNEL_ID = 0x71777777;
    private static final int OTHER_ID = 0x12345678;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static int centralDirOffset(ByteBuffer zip) {
        // Reads the Central Directory offset from the last 22 bytes. This assumes the zip ends
        // with a comment-free End of Central Directory record, as the zip built here does.
        return zip.order(ByteOrder.LITTLE_ENDIAN).getInt(zip.capacity() - 22 + 16);
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[] {1, 2, 3});
        }
        return bytes.toByteArray();
    }

    // The block goes just before the Central Directory, whose offset in the End of Central
    // Directory record (the last 22 bytes, with no comment) moves along.
    private File apkWithBlock() throws Exception {
        ApkSigningBlock block = new ApkSigningBlock();
        block.addPayload(new ApkSigningPayload(CHANNEL_ID, ByteBuffer.wrap("华为".getBytes(StandardCharsets.UTF_8)).order(ByteOrder.LITTLE_ENDIAN)));
        block.addPayload(new ApkSigningPayload(OTHER_ID, ByteBuffer.wrap(new byte[] {9, 8}).order(ByteOrder.LITTLE_ENDIAN)));
        ByteArrayOutputStream blockBytes = new ByteArrayOutputStream();
        block.writeApkSigningBlock(new DataOutputStream(blockBytes));

        ByteBuffer zip = ByteBuffer.wrap(zip());
        int cdOffset = centralDirOffset(zip);
        // Raising the stored offset by the block's size keeps it pointing at the Central Directory
        // after the insert, so offset 60 and a 100-byte block give 160. centralDirOffset already
        // switched zip to little-endian, so this write matches the field's byte order.
        zip.putInt(zip.capacity() - 22 + 16, cdOffset + blockBytes.size());
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        // Order of the new file: the entries, then the block, then the Central Directory and end
        // record.
        apk.write(zip.array(), 0, cdOffset);
        blockBytes.writeTo(apk);
        apk.write(zip.array(), cdOffset, zip.capacity() - cdOffset);
        File file = folder.newFile("signed.apk");
        Files.write(file.toPath(), apk.toByteArray());
        return file;
    }

    @Test
    public void readsThePayloadsWrittenBeforeTheCentralDirectory() throws Exception {
        File apk = apkWithBlock();

        assertEquals("华为", PayloadReader.getString(apk, CHANNEL_ID));
        assertArrayEquals(new byte[] {9, 8}, PayloadReader.get(apk, OTHER_ID));
        // An ID that is not in the block gives null rather than throwing.
        assertNull(PayloadReader.get(apk, 7));
        Map<Integer, ByteBuffer> all = PayloadReader.getAll(apk);
        assertEquals(Arrays.asList(CHANNEL_ID, OTHER_ID), new ArrayList<Integer>(all.keySet()));
    }

    @Test
    public void givesNullWithoutASoundBlock() throws Exception {
        File plainZip = folder.newFile("plain.apk");
        Files.write(plainZip.toPath(), zip());
        File text = folder.newFile("notes.txt");
        Files.write(text.toPath(), "not a zip at all".getBytes(StandardCharsets.UTF_8));
        File damaged = apkWithBlock();
        byte[] bytes = Files.readAllBytes(damaged.toPath());
        // the first pair's length, just after the block's leading size
        bytes[centralDirOffset(ByteBuffer.wrap(zip())) + 8] = (byte) 0xff;
        Files.write(damaged.toPath(), bytes);

        // None of these throw: a zip without a block, a file that isn't a zip and a damaged block
        // all give null.
        assertNull(PayloadReader.getAll(plainZip));
        assertNull(PayloadReader.getAll(text));
        assertNull(PayloadReader.getString(damaged, CHANNEL_ID));
    }
}
