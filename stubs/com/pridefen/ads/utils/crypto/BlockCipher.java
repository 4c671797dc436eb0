// Stand-in for the PrideFen ad SDK's BlockCipher: a 16-byte block cipher, here AES/ECB/NoPadding
// through javax.crypto, keyed from the key bytes padded with zeros or cut to 16 bytes.
package com.pridefen.ads.utils.crypto;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlockCipher {
    private SecretKeySpec key = new SecretKeySpec(new byte[16], "AES");

    public void setKey(byte[] keyBytes) {
        byte[] k = keyBytes == null ? new byte[0] : keyBytes;
        key = new SecretKeySpec(Arrays.copyOf(k, 16), "AES");
    }

    public void encrypt(byte[] in, byte[] out) {
        run(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) {
        run(Cipher.DECRYPT_MODE, in, out);
    }

    private void run(int mode, byte[] in, byte[] out) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(mode, key);
            cipher.doFinal(in, 0, 16, out, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
