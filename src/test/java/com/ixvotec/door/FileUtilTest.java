/*
 * Covers FileUtil's text helpers: checkBOM naming a byte-order mark, readFileDecode and
 * decodeString turning bytes into text, the encodePassword and decodePassword pair, and
 * removeEmptyLine. When readFileDecode gets no charset, it picks one from the mark and leaves it
 * in the static msLastCharset, so that field is read right after the call.
 */
package com.ixvotec.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    /**
     * Turns int literals into bytes, so values above 0x7F can be listed without a cast on each
     * one.
     */
    private static byte[] bytes(int... b) {
        byte[] out = new byte[b.length];
        for (int i = 0; i < b.length; i++) out[i] = (byte) b[i];
        return out;
    }

    @Test
    public void checkBomNamesTheEncodingOfEachMark() {
        // Every input that gets a name here is five bytes long; compare the four-byte input at the
        // end.
        assertEquals("UTF-8", FileUtil.checkBOM(bytes(0xEF, 0xBB, 0xBF, 'a', 'b')));
        assertEquals("UTF-16BE", FileUtil.checkBOM(bytes(0xFE, 0xFF, 0, 'a', 0)));
        assertEquals("UTF-16LE", FileUtil.checkBOM(bytes(0xFF, 0xFE, 'a', 0, 'b')));
        assertEquals("UTF-32BE", FileUtil.checkBOM(bytes(0, 0, 0xFE, 0xFF, 0)));
        assertNull(FileUtil.checkBOM("plain".getBytes()));
        assertNull(FileUtil.checkBOM(bytes(0xEF, 0xBB, 0xBF, 'a'))); // too short to tell
    }

    @Test
    public void readFileDecodeDropsTheMarkAndDecodesTheText() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "t.txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes(0xFF, 0xFE));
            out.write("점수 10".getBytes("UTF-16LE"));
        }
        // With a null charset, the FF FE mark selects UTF-16LE, and the mark itself does not
        // appear in the returned text.
        assertEquals("점수 10", FileUtil.readFileDecode(f.getPath(), null));
        assertEquals("UTF-16LE", FileUtil.msLastCharset);

        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("점수 20".getBytes("EUC-KR"));
        }
        // A file without a mark is decoded with the charset that is passed in.
        assertEquals("점수 20", FileUtil.readFileDecode(f.getPath(), "EUC-KR"));
        assertEquals("점수 20", FileUtil.decodeString(ByteBuffer.wrap("점수 20".getBytes("UTF-8")), "UTF-8"));
        // A lone 0xC3 opens a two-byte UTF-8 sequence that never ends, so decoding fails and
        // returns null.
        assertNull(FileUtil.decodeString(ByteBuffer.wrap(bytes(0xC3)), "UTF-8"));
    }

    @Test
    public void passwordRoundTripsAndEmptyLinesGo() {
        String secret = FileUtil.encodePassword("key", "http://host/service.asmx");
        assertEquals("http://host/service.asmx", FileUtil.decodePassword("key", secret));
        // Carriage returns and blank lines are removed, and backslash escapes lose their
        // backslash: a\:b becomes a:b, c\\d becomes c\d, and \] becomes ].
        assertEquals("a:b\nc\\d]\n", FileUtil.removeEmptyLine("a\\:b\r\n\r\n\nc\\\\d\\]\n\n"));
        assertNull(FileUtil.removeEmptyLine(null));
    }
}
