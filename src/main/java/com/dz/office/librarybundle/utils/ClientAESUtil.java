/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the class's fixed
 * key and IV. Text goes UTF-8 → cipher → single-line Base64 in encrypt, and decrypt runs the same
 * path in reverse.
 */
package com.dz.office.librarybundle.utils;

import com.dz.office.librarybundle.utils.encoder.BASE64Decoder;
import com.dz.office.librarybundle.utils.encoder.BASE64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ClientAESUtil {
    /**
     * 加密秘钥
     */
    private static final String key="YOUR_AES_KEY_16B";
    private static final String OFFSET = "YOUR_AES_IV_16BY";
    private static final String ALGORITHM = "AES";
    private static final String ENCODING = "UTF-8";
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

    /**
     * 加密
     */
    public static String encrypt(String cleartext) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        // The key's ASCII bytes must number 16, 24 or 32 and the IV 16, otherwise init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("ASCII"),ALGORITHM),new IvParameterSpec(OFFSET.getBytes()));
        byte[] encryptedBytes = cipher.doFinal(cleartext.getBytes(ENCODING));

        String encrypt =new BASE64Encoder().encode(encryptedBytes);
        // Removes any CR or LF the encoder puts in its output, so the result is one line.
        encrypt = encrypt.replaceAll("\r|\n","");
        return encrypt;
    }

    /**
     * 解密
     */
    public static String decrypt(String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("ASCII"),ALGORITHM),new IvParameterSpec(OFFSET.getBytes()));

        byte[] decode= new BASE64Decoder().decodeBuffer(encrypted);
        // Input not produced by encrypt with this key usually fails here with a padding exception,
        // which propagates to the caller.
        byte[] decryptedBytes =cipher.doFinal(decode);
        return new String (decryptedBytes,ENCODING);
    }
}
