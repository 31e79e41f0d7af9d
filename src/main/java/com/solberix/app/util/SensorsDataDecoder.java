/*
 * Turns a Base64 string of gzip-compressed bytes, optionally URL-encoded, back into text.
 * decodeSensorsData first URL-decodes when a percent sign appears, then Base64-decodes through the
 * hand-built lookup tables, then gunzips. The two static blocks must run in their written order,
 * because decodeTable is filled from encodeTable. Malformed Base64 throws
 * IllegalArgumentException, while gzip errors are caught inside uncompress, which then returns
 * null.
 */
package com.solberix.app.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

public class SensorsDataDecoder {

    public static String decodeSensorsData(String data) {
        if (data.contains("%")) {
            data = URLDecoder.decode(data);
        }
        byte[] dataByte = decode(data);
        dataByte = uncompress(dataByte);
        // The bytes are turned into text with the platform default charset.
        data = new String(dataByte);
        return data;
    }

    private SensorsDataDecoder() {
    }

    /**
     * Base64 alphabet, indexed by 6-bit value.
     */
    private static char[] encodeTable = new char[64];

    static {
        int i = 0;
        for (char c = 'A'; c <= 'Z'; c++) {
            encodeTable[i++] = c;
        }
        for (char c = 'a'; c <= 'z'; c++) {
            encodeTable[i++] = c;
        }
        for (char c = '0'; c <= '9'; c++) {
            encodeTable[i++] = c;
        }
        encodeTable[i++] = '+';
        encodeTable[i++] = '/';
    }
    private static byte[] decodeTable;
    static {
        // The 128 entries cover only ASCII. Every slot starts at -1 so that characters outside the
        // alphabet are rejected by decode.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++){
            decodeTable[i] = -1;
        }
        for (int i = 0; i < 64; i++){
            decodeTable[encodeTable[i]] = (byte)i;
        }
    }
    public static byte[] decode(String s) {
        return decode(s.toCharArray());
    }
    public static byte[] decode(char[] in) {
        int iLen = in.length;
        if (iLen%4 != 0) {
            throw new IllegalArgumentException ("Length of Base64 encoded input string is not a multiple of 4.");
        }
        // Padding is stripped before the output size is computed. For example, "QQ==" has length
        // 4, iLen becomes 2, and oLen = 2*3/4 = 1 byte.
        while (iLen > 0 && in[iLen-1] == '=') {
            iLen--;
        }
        int oLen = (iLen*3) / 4;
        byte[] out = new byte[oLen];
        int ip = 0;
        int op = 0;
        while (ip < iLen) {
            int i0 = in[ip++];
            int i1 = in[ip++];
            // A missing third or fourth character is filled with 'A', which maps to 0, so the bit
            // arithmetic still works. The oLen checks below then drop the bytes this filler would
            // produce.
            int i2 = ip < iLen ? in[ip++] : 'A';
            int i3 = ip < iLen ? in[ip++] : 'A';
            if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127){
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            }
            int b0 = decodeTable[i0];
            int b1 = decodeTable[i1];
            int b2 = decodeTable[i2];
            int b3 = decodeTable[i3];
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0){
                throw new IllegalArgumentException ("Illegal character in Base64 encoded data.");
            }
            // Four 6-bit values pack into three bytes. For "QQ", b0 = b1 = 16, so o0 =
            // (16<<2)|(16>>>4) = 64|1 = 65.
            int o0 = ( b0 <<2) | (b1>>>4);
            int o1 = ((b1 & 0xf)<<4) | (b2>>>2);
            int o2 = ((b2 & 3)<<6) | b3;
            out[op++] = (byte)o0;
            if (op<oLen){
                out[op++] = (byte)o1;
            }
            if (op<oLen){
                out[op++] = (byte)o2;
            }
        }
        return out;
    }

    /**
     * Reads the gzip stream in 1 KB chunks until end of stream. Any exception is printed and
     * leaves data null, which is then returned.
     */
    public static byte[] uncompress(byte bytes[]) {
        byte[] data = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            GZIPInputStream gzipInputStream =new GZIPInputStream(byteArrayInputStream);
            byte[] buf=new byte[1024];
            int num=-1;
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            while ((num =gzipInputStream .read(buf, 0, buf.length)) != -1) {
                arrayOutputStream.write(buf, 0, num);
            }
            data = arrayOutputStream.toByteArray();
            arrayOutputStream.flush();
            arrayOutputStream.close();
            gzipInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
