// Stands in for the pay SDK's Tfcc cipher (no registry serves it): AES-GCM with a key derived
// from the given key text (SHA-256), the random 12-byte IV put before the ciphertext, Base64.
package com.bdcaijing.tfccsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Tfcc {

    /** Encrypts content with key; on failure returns null and puts 1 into error[0] (0 on success). */
    public String b(String key, String content, int[] error) {
        try {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"),
                    new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            error[0] = 0;
            return Base64.getEncoder().encodeToString(out);
        } catch (Exception e) {
            error[0] = 1;
            return null;
        }
    }
}
