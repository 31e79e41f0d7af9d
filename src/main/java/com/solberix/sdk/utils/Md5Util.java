/*
 * Groups hashing and AES helpers: md5 gives the lowercase 32-character hex MD5 of a string, create
 * makes a random 128-bit AES key as Base64, and encrypt and decrypt run AES/ECB/PKCS5Padding with
 * ciphertext carried as NO_WRAP Base64. encrypt expects the key as Base64 of the raw key bytes,
 * while decrypt uses characters 8 to 23 of the key string as UTF-8 bytes, so the two take keys in
 * different forms.
 */
package com.solberix.sdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class Md5Util {

    private static final String CIPHER_STRING = "AES/ECB/PKCS5Padding";

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes() uses the platform default charset, so the hash depends on it for
            // non-ASCII input; a null string throws.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string instead of throwing when MD5 is unavailable.
            return "";
        }
        StringBuilder hex = new StringBuilder("");
        for (int i = 0; i < hash.length; i++) {
            int value = hash[i];
            // Maps the signed byte to 0..255, e.g. byte -1 becomes 255 and is written as "ff".
            if (value < 0) {
                value += 256;
            }
            // Pads values below 16 so every byte gives two characters, e.g. 10 becomes "0a".
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        return hex.toString();
    }

    public static String create() throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // A 16-byte key encodes to 24 Base64 characters.
        kgen.init(128);
        return Base64.encodeToString(kgen.generateKey().getEncoded(), Base64.NO_WRAP);
    }

    public static String encrypt(String data, String key) throws NoSuchPaddingException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            InvalidKeyException,
            UnsupportedEncodingException {
        // The decoded key must be 16, 24 or 32 bytes, or cipher.init throws InvalidKeyException.
        SecretKeySpec secureKey = new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_STRING);
        cipher.init(Cipher.ENCRYPT_MODE, secureKey);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws NoSuchAlgorithmException,
            NoSuchPaddingException,
            InvalidKeyException,
            BadPaddingException,
            IllegalBlockSizeException {
        // A key shorter than 24 characters throws StringIndexOutOfBoundsException; 16 one-byte
        // characters give a 128-bit key.
        key = key.substring(8, 24);
        SecretKeySpec secureKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        Cipher cipher = Cipher.getInstance(CIPHER_STRING);
        cipher.init(Cipher.DECRYPT_MODE, secureKey);
        // A wrong key or altered data typically fails here with BadPaddingException.
        byte[] decrypt = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(decrypt, StandardCharsets.UTF_8);
    }

}
