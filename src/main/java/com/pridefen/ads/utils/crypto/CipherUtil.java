/*
 * Encrypts and decrypts strings with a 16-byte block cipher, using its own framing so the exact
 * plaintext length survives padding. encrypt pads the text's bytes with random ASCII digits up to
 * a multiple of 16 and encrypts each block separately under the key's bytes. It then appends one
 * more encrypted block holding the original byte length as sixteen ASCII digits, and joins
 * everything as uppercase hex. decrypt and decryptBytes undo this: they decrypt every whole block,
 * read the last one as a decimal length and cut the joined plaintext to that many bytes, which
 * drops the padding and the length block.
 */
package com.pridefen.ads.utils.crypto;

import com.pridefen.ads.utils.YeLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * 类，用来加解密的工具，工具类
 */
public final class CipherUtil {

    /**
     * 加密方法,返回加密串<br/>
     * 算法说明：用随机数字字符把raw的字节数组补齐到16的倍数，并对原始长度编码，作为最后一块<br/>
     * 使用key初始化一个分组加解密装置<br/>
     * 每16个字节进行一次加密计算操作，直到所有块都计算完<br/>
     * 将加密结果转成大写hex<br/>
     * <p/>
     * 相应的解密算法也应是如上逆操作<br/>
     *
     * @param raw 明文串
     * @param key 密钥
     * @return null if error, else encrypted string in Hex And UpperCase
     */
    public static String encrypt(String raw, final String key) {
        if ((isEmpty(raw)) || (isEmpty(key))) {
            return null;
        }
        try {
            List<byte[]> srcBytes = new ArrayList<byte[]>();
            List<byte[]> resultArrList = new ArrayList<byte[]>();

            // The length is counted in bytes of the platform default charset, not in characters,
            // and both the padding and decryption work on those same bytes.
            int plainTextLength = raw.getBytes().length;

            String textStr_lengthString = String.valueOf(plainTextLength);
            StringBuilder buf_lengthString = new StringBuilder();
            for (int i = 0; i < textStr_lengthString.length(); i++) {
                // Each decimal digit d is written as the hex pair "0d", so after hex decoding
                // every digit fills one byte. Length 37 gives "0307", which is left-padded with
                // zeros to 32 hex characters and decodes to fourteen zero bytes followed by 3 and
                // 7.
                buf_lengthString.append('0').append(textStr_lengthString.charAt(i));
            }
            String zero_head_lengthString = "00000000000000000000000000000000".substring(0,
                    "00000000000000000000000000000000".length() - buf_lengthString.toString().length())
                    + buf_lengthString.toString();
            byte[] lengthBits = CipherUtil.hexToBytes(zero_head_lengthString);
            // Adding '0' turns each digit value into its ASCII character, so the example block
            // becomes the text "0000000000000037".
            for (int k = 0; k < lengthBits.length; k++) {
                lengthBits[k] = (byte) (lengthBits[k] + '0');
            }

            // Text that is already a multiple of 16 bytes gets no padding. Text of 37 bytes gets
            // 11 random digits to reach 48, giving three data blocks plus the length block, 128
            // hex characters in all.
            if (plainTextLength % 16 != 0) {
                Random rand = new Random();
                String supplyString = "";
                for (int i = 0; i < (16 - plainTextLength % 16); i++) {
                    char _supply = (char) ('0' + rand.nextInt(10));
                    supplyString = supplyString + _supply;
                }
                raw = raw + supplyString;
            }

            byte[] plainBytes = raw.getBytes();
            int count = plainBytes.length / 16;
            for (int j = 0; j < count; j++) {
                byte[] _byte = new byte[16];
                int _j = 0;
                for (int i = j * 16; i < (j * 16) + 16; i++) {
                    _byte[_j] = plainBytes[i];
                    _j++;
                }
                srcBytes.add(_byte);
            }

            for (int i = 0; i < srcBytes.size(); i++) {
                resultArrList.add(encryptBlock(key, srcBytes.get(i)));
            }

            // The length block always goes last, which is where both decrypt methods read it from.
            resultArrList.add(encryptBlock(key, lengthBits));

            StringBuilder buf = new StringBuilder();
            for (int i = 0; i < resultArrList.size(); i++) {
                buf.append(CipherUtil.toHex(resultArrList.get(i)));
            }
            return buf.toString().trim();
        } catch (Exception e) {
            // Any exception during encryption is logged and reported as a null result.
            YeLog.d("\u52a0\u5bc6\u5931\u8d25");
            return null;
        }
    }

    public static byte[] decryptBytes(final byte[] cipher, final String key, final String type) {
        byte[] cipherBytes = null;
        if (cipher == null || isEmpty(key)) {
            return null;
        }
        // With "hex" the input bytes are read as hex text, with "binary" they are used as raw
        // cipher blocks, and any other type returns null.
        if ("hex".equals(type)) {
            cipherBytes = CipherUtil.hexToBytes(new String(cipher));
        } else if ("binary".equals(type)) {
            cipherBytes = cipher;
        } else {
            return null;
        }
        // Only whole 16-byte blocks are read; trailing bytes that fall short of a block are
        // ignored.
        int count = cipherBytes.length / 16;
        List<byte[]> splited = new ArrayList<byte[]>();
        List<byte[]> decrypteds = new ArrayList<byte[]>();
        for (int i = 0; i < count; i++) {
            byte[] one = new byte[16];
            for (int j = 0; j < 16; j++) {
                one[j] = cipherBytes[i * 16 + j];
            }
            splited.add(one);
        }
        for (int i = 0; i < splited.size(); i++) {
            decrypteds.add(decryptBlock(key, splited.get(i)));
        }

        // Subtracting '0' turns the ASCII digits of the length block back into values 0 to 9,
        // which are then joined as decimal text. "0000000000000037" becomes 37 once
        // Integer.valueOf drops the leading zeros.
        for (int i = 0; i < decrypteds.get(decrypteds.size() - 1).length; i++) {
            decrypteds.get(decrypteds.size() - 1)[i] = (byte) (decrypteds.get(decrypteds.size() - 1)[i] - '0');
        }

        byte[] lengthBytes = decrypteds.get(decrypteds.size() - 1);
        StringBuilder buf_lengthString = new StringBuilder();
        for (int i = 0; i < lengthBytes.length; i++) {
            buf_lengthString.append(String.valueOf(lengthBytes[i]));
        }
        String zero_head_lengthString = buf_lengthString.toString();
        int length = Integer.valueOf(zero_head_lengthString);

        byte[] decrypteds_bytes = new byte[decrypteds.size() * 16];
        int k = 0;
        for (int i = 0; i < decrypteds.size(); i++) {
            for (int j = 0; j < decrypteds.get(i).length; j++) {
                decrypteds_bytes[k] = decrypteds.get(i)[j];
                k++;
            }
        }

        // Truncating to the recorded length drops both the random padding and the length block
        // itself.
        return Arrays.copyOf(decrypteds_bytes, length);
    }

    /**
     * 解密方法，输入密文，返回解密串<br/>
     * 算法说明：参加{@link #encrypt(String, String) 加密算法}的逆操作<br/>
     * 对cipher转成的字节数组每十六个字节进行一次解密，直到所有块都计算完<br/>
     * 根据最后一块记录的原始长度将解密字符串截至原始长度，剩余部分为多余部分<br/>
     * <p/>
     * 相应的加密算法也应是如上逆操作<br/>
     *
     * @param cipherText 密文串
     * @param key        密钥
     * @return null if cipher is empty or the key is empty, else the decrypted string
     */
    public static String decrypt(final String cipherText, final String key) {
        if (isEmpty(cipherText) || isEmpty(key)) {
            return null;
        }
        byte[] cipherBytes = CipherUtil.hexToBytes(cipherText);
        int count = cipherBytes.length / 16;
        List<byte[]> splited = new ArrayList<byte[]>();
        List<byte[]> decrypteds = new ArrayList<byte[]>();
        for (int i = 0; i < count; i++) {
            byte[] one = new byte[16];
            for (int j = 0; j < 16; j++) {
                one[j] = cipherBytes[i * 16 + j];
            }
            splited.add(one);
        }
        for (int i = 0; i < splited.size(); i++) {
            decrypteds.add(decryptBlock(key, splited.get(i)));
        }

        for (int i = 0; i < decrypteds.get(decrypteds.size() - 1).length; i++) {
            decrypteds.get(decrypteds.size() - 1)[i] = (byte) (decrypteds.get(decrypteds.size() - 1)[i] - '0');
        }

        byte[] lengthBytes = decrypteds.get(decrypteds.size() - 1);
        StringBuilder buf_lengthString = new StringBuilder();
        for (int i = 0; i < lengthBytes.length; i++) {
            buf_lengthString.append(String.valueOf(lengthBytes[i]));
        }
        String zero_head_lengthString = buf_lengthString.toString();
        int length = Integer.valueOf(zero_head_lengthString);

        byte[] decrypteds_bytes = new byte[decrypteds.size() * 16];
        int k = 0;
        for (int i = 0; i < decrypteds.size(); i++) {
            for (int j = 0; j < decrypteds.get(i).length; j++) {
                decrypteds_bytes[k] = decrypteds.get(i)[j];
                k++;
            }
        }

        // The bytes are decoded with the platform default charset, the same one encrypt used to
        // count them.
        return new String(decrypteds_bytes, 0, length);
    }

    /**
     * 使用密钥串初始化一个分组加解密装置，并解密单个16字节块
     *
     * @param keyStr     密钥串
     * @param cipherByte 单个密文块
     * @return 单个块解密的字节数组
     */
    private static byte[] decryptBlock(final String keyStr, final byte[] cipherByte) {
        // A fresh cipher, keyed from the string's default-charset bytes, is built for every block,
        // so this method carries no state from one block to the next.
        BlockCipher _bc = new BlockCipher();
        _bc.setKey(keyStr.getBytes());
        byte[] decrypted = new byte[16];
        _bc.decrypt(cipherByte, decrypted);
        return decrypted;
    }

    /**
     * 使用密钥串初始化一个分组加解密装置，并加密单个16字节块
     *
     * @param keyStr    密钥串
     * @param plainByte 单个明文块
     * @return 单个块加密的字节数组
     */
    private static byte[] encryptBlock(final String keyStr, final byte[] plainByte) {
        BlockCipher _bc = new BlockCipher();
        _bc.setKey(keyStr.getBytes());
        byte[] encrypted = new byte[16];
        _bc.encrypt(plainByte, encrypted);
        return encrypted;
    }

    /**
     * hex编码
     *
     * @param txt 字节数组
     * @return 大写hex字符串
     */
    private static String toHex(final byte[] txt) {
        StringBuilder buf = new StringBuilder("");
        for (int i = 0; i < txt.length; i++) {
            // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
            // "ffffffff". Single-digit results get a leading zero to keep two characters per byte.
            String _txt = Integer.toHexString(txt[i] & 0xff);
            if (_txt.length() == 1) {
                _txt = '0' + _txt;
            }
            buf.append(_txt);
        }
        return buf.toString().toUpperCase().trim();
    }

    /**
     * hex解码(不检查hexStr有效性)
     *
     * @param hexStr 输入的hex字符串
     * @return 解码得到的字节数组，如果输入为null或空串，均返回null。
     */
    public static byte[] hexToBytes(final String hexStr) {
        if (hexStr == null || hexStr.equals("")) {
            return null;
        }
        final String hexDigits = "0123456789ABCDEF";
        // Upper-casing first lets lowercase hex match the uppercase digit table. An odd final
        // character is dropped because the output holds length / 2 bytes.
        String _hexStr = hexStr.toUpperCase();
        byte[] b = new byte[_hexStr.length() / 2];
        char[] hc = _hexStr.toCharArray();
        for (int i = 0; i < b.length; i++) {
            int p = 2 * i;
            b[i] = (byte) (hexDigits.indexOf(hc[p]) << 4 | hexDigits
                    .indexOf(hc[p + 1]));
        }
        return b;
    }

    /**
     * 辅助方法，用于判断一个字符串是否为空
     *
     * @param str the string to judge
     * @return true if the string is null or zeroLength, otherwise false
     */
    private static boolean isEmpty(String str) {
        return (str == null || "".equals(str));
    }

}
