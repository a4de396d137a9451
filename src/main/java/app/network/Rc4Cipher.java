/*
 * Implements the RC4 stream cipher: keySchedule builds a 256-byte permutation from the key,
 * rc4Process XORs data with a keystream drawn from it, and the string, checked and encoder
 * wrappers all lead into rc4Process. The permutation is rebuilt on every call, so calls share no
 * state.
 */
package app.network;

import codec.ByteEncoder;

public class Rc4Cipher {
    public static byte[] keySchedule(String key) {
        byte[] keyBytes = key.getBytes();
        byte[] s = new byte[256];
        int i = 0;
        while (i < 256) {
            s[i] = (byte) i;
            i++;
        }
        if (keyBytes == null || keyBytes.length == 0) {
            return null;
        }
        int keyIndex = 0;
        int j = 0;
        for (i = 0; i < 256; i++) {
            // With key byte 65, s[0]=0 and j=0, the first step gives j=65 and swaps s[0] with
            // s[65]; keyIndex then moves on and wraps to the start of the key.
            j = ((keyBytes[keyIndex] & 0xFF) + (s[i] & 0xFF) + j) & 0xFF;
            byte temp = s[i];
            s[i] = s[j];
            s[j] = temp;
            keyIndex++;
            keyIndex = keyIndex % keyBytes.length;
        }
        return s;
    }

    public static byte[] encryptString(String origTxt, String key) {
        byte[] data = null;
        if (origTxt == null) {
            return data;
        }
        data = origTxt.getBytes();
        return rc4Process(data, key);
    }

    /**
     * rc4加密算法：加密与解密都为此算法。加密、解密就是对称的
     *
     * @param data 待加密/解密数据
     * @param key  加密密钥
     * @return 加密解密结果
     */
    public static byte[] rc4Process(byte[] data, String key) {
        int i = 0, j = 0, t = 0, k = 0;
        byte temp = 0;
        byte[] s_keySBox = keySchedule(key);
        byte[] dataResult = new byte[data.length];
        for (int m = 0; m < data.length; m++) {
            // i is advanced before use, so the first output byte draws on s[1].
            i = (i + 1) & 0xFF;
            j = (j + (s_keySBox[i] & 0xFF)) & 0xFF;
            temp = s_keySBox[i];
            s_keySBox[i] = s_keySBox[j];
            s_keySBox[j] = temp;
            t = ((s_keySBox[i] & 0xFF) + (s_keySBox[j] & 0xFF)) & 0xFF;
            k = s_keySBox[t] & 0xFF;
            // Because output is input XOR keystream, a second pass with the same key restores the
            // input.
            dataResult[m] = (byte) ((data[m] ^ k));
        }
        return dataResult;
    }

    public static String encryptToHex(String origTxt, String key) {
        // A null text or key gives null data, which is passed to the encoder as is.
        byte[] data = encryptChecked(origTxt, key);
        return new ByteEncoder().encode(data);
    }

    /**
     * 前置检查逻辑：把空指针判断放在入口
     */
    public static byte[] encryptChecked(String origTxt, String key) {
        if (origTxt == null || key == null) {
            return null;
        }
        return encryptString(origTxt, key);
    }

    /**
     * 前置检查逻辑：把空指针判断放在入口
     */
    public static byte[] rc4ProcessChecked(byte[] data, String key) {
        if (data == null) {
            return null;
        }
        return rc4Process(data, key);
    }
}
