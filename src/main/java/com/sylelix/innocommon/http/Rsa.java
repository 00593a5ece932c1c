package com.sylelix.innocommon.http;

import com.sylelix.innosecure.MyAssets;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The collector's encoding: RSA/ECB/PKCS1Padding block by block with the collector's public key
 * (the asset inno_rsa_public.der). Bodies sent are encrypted with it; GET answers, encrypted with
 * the collector's private key, are decrypted with it.
 */
public class Rsa {

    private static final String KEY_ASSET = "inno_rsa_public.der";
    private static RSAPublicKey publicKey;

    private static synchronized RSAPublicKey getKey() throws Exception {
        // The key is read from the asset only once and then cached; synchronized keeps two threads
        // from loading it together.
        if (publicKey == null) {
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(MyAssets.readAssets(KEY_ASSET)));
        }
        return publicKey;
    }

    public static byte[] encodeFromCode(String data) throws Exception {
        // PKCS#1 v1.5 padding takes 11 bytes of each block
        return doFinal(Cipher.ENCRYPT_MODE, data.getBytes("UTF-8"), -11);
    }

    public static byte[] decodeFromCode(byte[] data) throws Exception {
        // Encrypted blocks are the full modulus size, e.g. 256 bytes for a 2048-bit key.
        return doFinal(Cipher.DECRYPT_MODE, data, 0);
    }

    private static byte[] doFinal(int mode, byte[] data, int padding) throws Exception {
        RSAPublicKey key = getKey();
        int block = key.getModulus().bitLength() / 8 + padding;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last chunk may be short; Math.min keeps it inside the array.
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return out.toByteArray();
    }
}
