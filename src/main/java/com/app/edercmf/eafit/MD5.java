/*
 * Encrypts text with AES-GCM and reverses it. The result is Base64 of a random 12-byte IV followed
 * by ciphertext and tag. The key is the MD5 digest of a fixed string, so every instance uses the
 * same key.
 */
package com.app.edercmf.eafit;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

//Encripta y desencripta los datos que se guardan en el móvil (AES con la clave MD5 de la app)
public class MD5 {

    /**
     * Length in bytes of the GCM nonce, which also sits at the front of every encrypted output.
     */
    private static final int IV = 12;
    private Context context;

    public void co(Context context) {
        this.context = context;
    }

    public String Encriptar(String texto) {
        try {
            byte[] iv = new byte[IV];
            new SecureRandom().nextBytes(iv);
            // The cipher output is the plaintext length plus a 16-byte tag: "9" gives 1 + 16
            // bytes, so the full output is 12 + 17 = 29 bytes, or 40 Base64 characters.
            byte[] cifrado = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(texto.getBytes(StandardCharsets.UTF_8));
            byte[] salida = new byte[IV + cifrado.length];
            System.arraycopy(iv, 0, salida, 0, IV);
            System.arraycopy(cifrado, 0, salida, IV, cifrado.length);
            return Base64.encodeToString(salida, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String Desencriptar(String texto) throws Exception {
        byte[] entrada = Base64.decode(texto, Base64.NO_WRAP);
        // The bytes after the IV are ciphertext plus tag. Input that Encriptar did not make with
        // this key fails the tag or length check and throws.
        byte[] claro = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(entrada, IV)).doFinal(entrada, IV, entrada.length - IV);
        return new String(claro, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int modo, byte[] iv) throws Exception {
        byte[] clave = MessageDigest.getInstance("MD5").digest("com.app.edercmf.eafit".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(modo, new SecretKeySpec(clave, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
