/*
 * AES encryption helpers using AES/ECB/PKCS5Padding with a key string supplied by the caller.
 * encryptString encrypts the UTF-8 bytes of the text and Base64-encodes them through JoyBase64.
 * decryptString reverses this by decoding with Android Base64 (NO_WRAP), decrypting and reading
 * the bytes as UTF-8. The key string's bytes are used directly as the AES key, so they must be 16,
 * 24 or 32 bytes long.
 */
package com.solberix.certification_core.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryptUtil {

    public static final String CODE_TYPE = "UTF-8";
    public static final String AES = "AES";
    public static final String AES_TYPE = "AES/ECB/PKCS5Padding";
      private static final String KEY = "YOUR_AES_KEY";

    public static String encryptString(String data,String key) {
        // The empty array is only a placeholder; if encrypt throws, the method returns null before
        // it is used.
        byte[] miUrlBt = new byte[0] ;

        try {
            miUrlBt = encrypt(data, key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Output is printed to standard out as well as returned.
        String miUrl = JoyBase64.encode(miUrlBt);
        System.out.print(miUrl);
        return miUrl;
    }


    /**
     * 使用AES对数据进行加密
     *
     * @param data 待加密数据
     * @return byte[] 加密后的结果
     * @throws Exception
     */

    public static byte[] encrypt(String data,String KEY) throws Exception {
        // 创建秘密密钥生成器,指定 AES 算法,不区分大小写
        KeyGenerator kg = KeyGenerator.getInstance(AES);
        // 初始化此密钥生成器，使其具有确定的密钥长度
        kg.init(128);
        // 根据给定的密钥内容生成密钥
        SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), AES);
        // 根据指定算法 AES 的 Cipher 对象
        Cipher cipher = Cipher.getInstance(AES_TYPE);
        // The text is encoded as UTF-8, but the key uses KEY.getBytes() with the platform default
        // charset.
        byte[] content = data.getBytes(CODE_TYPE);
        // 用密钥s初始化此 Cipher 对象
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        // PKCS5 padding rounds up to whole 16-byte blocks, so 5 input bytes give 16 ciphertext
        // bytes and exactly 16 give 32.
        return cipher.doFinal(content);
    }


    // 解密

    public static String decryptString(String data,String KEY) {
        // Decoding happens outside any try block, so a decoding error reaches the caller instead
        // of becoming null.
        byte[] requestByte = Base64.decode(data, Base64.NO_WRAP);
        byte[] decrypt = decrypt(requestByte,KEY);
        if (decrypt == null) {
            return null;
        }
        // If the UTF-8 conversion fails, the empty string is returned rather than null.
        String string = "";
        try {
            string = new String(decrypt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  string;
    }
    /**
     * @param content  待解密内容
     * @return decryptedContent 解密后的内容
     */
    public static byte[] decrypt(byte[] content,String KEY) {
        // A wrong-length key, ciphertext that is not a whole number of blocks, or bad padding is
        // caught and turned into null. Runtime exceptions such as a null key are not caught.
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(AES);
            keyGenerator.init(128);

            Cipher cipher = Cipher.getInstance(AES_TYPE);
            SecretKeySpec secretKeySpec = new SecretKeySpec(KEY.getBytes(), AES);
            //Cipher初始化解密
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            //获取解密内容
            byte[] decryptedContent = cipher.doFinal(content); //解密
            return decryptedContent;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return  null;
    }

}
