/*
 * FileUtil holds static helpers for reading whole files into memory, detecting a byte order mark,
 * decoding bytes into text, tidying script-like text line by line, and a reversible
 * XOR-plus-Base64 string encoding. readFileDecode and decodeString record the name of the charset
 * they last used in the shared msLastCharset field. The connectivity and storage checks give quick
 * yes-or-no answers for callers. Every method is stateless apart from that one field.
 */
package com.ixvotec.door;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.kobjects.base64.Base64;

public class FileUtil {

    /**
     * Written by readFileDecode and decodeString on each call, and shared by all threads, so it
     * reflects only the most recent decode.
     */
    public static String msLastCharset;

    /**
     * Returns true whenever an active network entry exists. Any exception, such as a missing
     * permission, yields false.
     */
    public static final boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conn.getActiveNetworkInfo();
            return (info != null);
        } catch (Exception ex) {
        }
        return false;
    }

    public static final boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The buffer size comes from File.length cast to int, and a single read call fills it. A
     * missing file throws FileNotFoundException.
     */
    public static final byte[] readFileData(String filename) throws IOException {
        File fileholder = new File(filename);
        int size = (int) fileholder.length();
        byte[] databuffer = new byte[size];
        FileInputStream filein = new FileInputStream(fileholder);
        filein.read(databuffer);
        filein.close();
        return databuffer;
    }

    /**
     * The bytes are turned into a String with the platform default charset, and no BOM is removed.
     */
    public static final String readFile(String filename) throws IOException {
        File fileholder = new File(filename);
        int size = (int) fileholder.length();
        byte databuffer[] = new byte[size];
        FileInputStream filein = new FileInputStream(fileholder);
        filein.read(databuffer);
        filein.close();

        System.out.println("readFileDecode(Charset-" + size + ")" + filename);
        return new String(databuffer);
    }

    /**
     * Returns null for buffers of 4 bytes or fewer and for buffers with no recognized mark.
     */
    public static final String checkBOM(byte[] databuffer) {
        String ret = null;

        //check unicode
        if (databuffer.length <= 4) return ret;

        //         BOM = '\xEF\xBB\xBF'            	
        //         EF BB BF
        if (databuffer.length > 3) {
            if (databuffer[0] == (byte) 0xef && databuffer[1] == (byte) 0xBB && databuffer[2] == (byte) 0xBF) {
                ret = "UTF-8";
                return ret;
            }
        }

        //         BOM_BE = BOM_Mask = '\xFE\xFF'	= fe ff
        if (databuffer[0] == (byte) 0xfe && databuffer[1] == (byte) 0xff) {
            ret = "UTF-16BE";
            return ret;
        }

        //         BOM_UTF32_BE = '\x00\x00\xFE\xFF'	
        //         BOM_UTF32_LE = '\xFF\xFE\x00\x00'

        if ((databuffer[0] == (byte) 0x00 && databuffer[1] == (byte) 0x00 &&
                databuffer[2] == (byte) 0xFE && databuffer[3] == (byte) 0xFF) ||
                (databuffer[0] == (byte) 0xFF && databuffer[1] == (byte) 0xFE &&
                        databuffer[2] == (byte) 0x00 && databuffer[3] == (byte) 0x00)) {
            // The 4-byte UTF-32 marks are tested before the 2-byte UTF-16LE mark, because FF FE 00
            // 00 also starts with FF FE. With the order reversed, a UTF-32LE buffer would be
            // reported as UTF-16LE.
            ret = (databuffer[0] == (byte) 0x00) ? "UTF-32BE" : "UTF-32LE";
            return ret;
        }

        //         BOM_LE = '\xFF\xFE'			= ff fe
        if (databuffer[0] == (byte) 0xff && databuffer[1] == (byte) 0xfe) {
            ret = "UTF-16LE";
            return ret;
        }

        return ret;
    }


    /**
     * A recognized BOM overrides the charset argument, and a null charset with no BOM uses the
     * platform default. The decoder reports malformed bytes, so bad input throws a
     * CharacterCodingException, which is an IOException.
     */
    public static final String readFileDecode(String filename, String charset) throws IOException {
        File fileholder = new File(filename);
        int size = (int) fileholder.length();
        byte databuffer[] = new byte[size];
        FileInputStream filein = new FileInputStream(fileholder);
        filein.read(databuffer);
        filein.close();

        // skipchars becomes the offset of the text after the BOM, and size is reduced to match.
        // For example, a 10-byte file starting EF BB BF is decoded from offset 3 with length 7.
        int skipchars = 0;
        //check unicode
        if (size > 4) {
            //         BOM = '\xEF\xBB\xBF'            	
            //         EF BB BF
            if (size > 3 && databuffer[0] == (byte) 0xef && databuffer[1] == (byte) 0xBB && databuffer[2] == (byte) 0xBF) {
                charset = "UTF-8";
                skipchars = 3;
                size -= skipchars;
            }

            //         BOM_BE = BOM_Mask = '\xFE\xFF'	= fe ff
            else if (databuffer[0] == (byte) 0xfe && databuffer[1] == (byte) 0xff) {
                charset = "UTF-16BE";
                skipchars = 2;
                size -= skipchars;
            }

            //         BOM_UTF32_BE = '\x00\x00\xFE\xFF'	
            //         BOM_UTF32_LE = '\xFF\xFE\x00\x00'

            else if ((databuffer[0] == (byte) 0x00 && databuffer[1] == (byte) 0x00 &&
                    databuffer[2] == (byte) 0xFE && databuffer[3] == (byte) 0xFF) ||
                    (databuffer[0] == (byte) 0xFF && databuffer[1] == (byte) 0xFE &&
                            databuffer[2] == (byte) 0x00 && databuffer[3] == (byte) 0x00)) {
                charset = (databuffer[0] == (byte) 0x00) ? "UTF-32BE" : "UTF-32LE";
                skipchars = 4;
                size -= skipchars;
            }

            //         BOM_LE = '\xFF\xFE'			= ff fe
            else if (databuffer[0] == (byte) 0xff && databuffer[1] == (byte) 0xfe) {
                charset = "UTF-16LE";
                skipchars = 2;
                size -= skipchars;
            }
        }
        // Files of 4 bytes or fewer are never checked for a BOM, so any mark they contain stays in
        // the decoded text.
        ByteBuffer st = ByteBuffer.wrap(databuffer, skipchars, size);

        Charset utfset = (charset == null) ? Charset.defaultCharset() : Charset.forName(charset);
        msLastCharset = utfset.toString();

        System.out.println("readFileDecode(Charset-" + msLastCharset + " " + size + ")" + filename);

        String text = utfset.newDecoder().decode(st).toString();

        return text;
        //         BOM_UTF8 = BOM
        //         BOM_UTF16_BE = BOM_BE
        //         BOM_UTF16_LE = BOM_LE
        //         BOM_UTF32_BE = '\x00\x00\xFE\xFF'
        //         BOM_UTF32_LE = '\xFF\xFE\x00\x00'
        //         BOM_UTF7_1 = '\x2b\x2f\x76\x38'
        //         BOM_UTF7_2 = '\x2b\x2f\x76\x39'
        //         BOM_UTF7_3 = '\x2b\x2f\x76\x2b'
        //         BOM_UTF7_4 = '\x2b\x2f\x76\x2f'
        //         BOM_UTF7_5 = '\x2b\x2f\x76\x38\x2d'
        //         BOM_UTF1 = '\xF7\x64\x4c'
        //         BOM_UTFEBCDIC = '\xDD\x73\x66\x73'
        //         BOM_SCSU = '\x0E\xFE\xFF'
        //         BOM_BOCU_1 = '\xFB\xEE\x28'        	            	       	
    }

    /**
     * Unlike readFileDecode, this catches decoding errors and returns null. The buffer's position
     * is advanced by the decode.
     */
    public static final String decodeString(ByteBuffer buffer, String charset) {
        Charset utfset = (charset == null) ? Charset.defaultCharset() : Charset.forName(charset);
        msLastCharset = utfset.toString();
        CharBuffer decodeString = null;
        try {
            decodeString = utfset.newDecoder().decode(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        String text = decodeString.toString();

        return text;
    }

    /**
     * CRLF becomes LF before splitting, so Windows line endings leave no stray carriage returns.
     * Every kept line ends with "\n". For example, "a\r\n\r\nb" becomes "a\nb\n". Lines holding
     * only spaces are kept, because isEmpty checks length alone.
     */
    public static final String removeEmptyLine(String code) {
        if (code == null) return null;

        String retval = "";

        //fix windows
        code = code.replace("\r\n", "\n");

        //fix issue.. w,s=\: '\\', \n, \]
        code = code.replace("\\:", ":");
        // The replacements run in sequence on the result of the previous one. A backslash-colon
        // pair is therefore unescaped before doubled backslashes are collapsed.
        code = code.replace("\\\\", "\\");
        code = code.replace("\\]", "]");


        String words[] = code.split("\n");

        for (String aword : words) {
            if (!TextUtils.isEmpty(aword)) {
                retval = retval + aword + "\n";
            }

        }

        return retval;
    }


    /**
     * Each byte of the text, in the default charset, is XORed with the key byte at the same
     * position modulo the key length, so the key repeats. The result is then Base64-encoded.
     * decodePassword reverses both steps with the same key.
     */
    public static final String encodePassword(String key, String text) {
        byte xorkey[] = key.getBytes();
        byte rawstr[] = text.getBytes();

        int size = rawstr.length;
        int xorsize = xorkey.length;

        for (int i = 0; i < size; i++) {
            rawstr[i] = (byte) (rawstr[i] ^ xorkey[i % xorsize]);
        }

        return Base64.encode(rawstr);
    }

    public static final String decodePassword(String key, String text) {
        byte xorkey[] = key.getBytes();
        byte rawstr[] = Base64.decode(text);

        int size = rawstr.length;
        int xorsize = xorkey.length;

        for (int i = 0; i < size; i++) {
            rawstr[i] = (byte) (rawstr[i] ^ xorkey[i % xorsize]);
        }

        // Decodes with the default charset, which must match the charset used by getBytes in
        // encodePassword for the round trip to return the same text.
        String resource = Charset.defaultCharset().decode(ByteBuffer.wrap(rawstr)).toString();

        return resource;
    }
}
