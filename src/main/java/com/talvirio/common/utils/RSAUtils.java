/*
 * Encrypts with a public key and decrypts with a private key by splitting input into cipher-sized
 * chunks in doFinalByBlock, with modulusBytes deriving the chunk size from the key. The private
 * key for replies is read from an asset file once and cached in a static field shared by all
 * instances.
 */
package com.talvirio.common.utils;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA（RSA/ECB/PKCS1Padding）。明文按 UTF-8 取字节，分块加解密：加密块长 = 模长字节数 - 11，
 * 解密块长 = 模长字节数；各块密文依次拼接后整体 Base64。公钥为 X.509、私钥为 PKCS#8，均为 Base64 文本。
 */
public class RSAUtils {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String PARAMS_FILE = "xhhd_params.json";
    private static final String REPLY_KEY = "reply_key";

    private static volatile String replyKey;

    /**
     * 公钥加密
     *
     * @param publicKey X.509 公钥，Base64
     * @param data      明文
     * @return 密文，Base64
     */
    public String encrypt(String publicKey, String data) {
        try {
            Key key = KeyFactory.getInstance(KEY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
            // The 11 bytes are PKCS#1 v1.5 padding overhead. A 2048-bit key gives 256 - 11 = 245,
            // so 600 plaintext bytes go out as 245, 245 and 110, producing 768 ciphertext bytes.
            int blockSize = modulusBytes(key) - 11;
            return Base64.encode(doFinalByBlock(key, Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), blockSize));
        } catch (Exception e) {
            // Key, padding and null-data errors are rethrown unchecked; decryptByPrivateKey
            // instead declares its checked exceptions.
            throw new IllegalStateException("RSA encrypt failed: " + e.getMessage(), e);
        }
    }

    /**
     * 私钥解密
     *
     * @param data       密文，Base64
     * @param privateKey PKCS#8 私钥，Base64
     * @return 明文（UTF-8）
     */
    public String decryptByPrivateKey(String data, String privateKey) throws Exception {
        Key key = KeyFactory.getInstance(KEY_ALGORITHM)
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
        // Each 256-byte ciphertext block from a 2048-bit key decrypts separately, and the pieces
        // are joined before UTF-8 decoding.
        return new String(doFinalByBlock(key, Cipher.DECRYPT_MODE, Base64.decode(data), modulusBytes(key)), UTF_8);
    }

    /**
     * 回包解密私钥：assets 里 xhhd_params.json 的 "reply_key"，读一次后缓存；取不到时为 ""
     */
    public static String getReplyKey(Context context) {
        if (replyKey == null && context != null) {
            try {
                // A missing key caches "", so later calls return it without rereading. A read or
                // parse failure leaves the cache null, so the next call retries.
                replyKey = new JSONObject(FileUtil.readAssetText(context, PARAMS_FILE)).optString(REPLY_KEY);
            } catch (Exception e) {
                XHHDLogger.getInstance().e("getReplyKey : " + e.toString());
            }
        }
        return replyKey == null ? "" : replyKey;
    }

    private static int modulusBytes(Key key) {
        // Rounds the bit length up to whole bytes: 2047 or 2048 bits both give 256.
        return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doFinalByBlock(Key key, int mode, byte[] input, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty input runs no block and returns empty output.
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
