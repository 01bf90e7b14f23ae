package com.ralvino.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.ralvino.domain.model.AccountModel;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Credentials sent to the backend: the Authorization header and RSA-encrypted passwords.
 */
public class OAuthUtils {

    /**
     * Client id in the header of requests without a signed-in user.
     */
    private static final String CLIENT_ID = "ralvino-android";

    /**
     * The app's RSA public key (2048-bit, X.509 SubjectPublicKeyInfo, Base64). The server holds
     * the private half and decrypts the password fields with it.
     */
    private static final String RSA_PUBLIC_KEY = ""
            + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqh62mRGQ+Fc48hCCbNZvwil3s6cRMc5g"
            + "cuEjc53yCgVpHiUsHYTALEwcqN98877YC/8pdzkSAoCV2kKRG9WvbxoeSEx9xruaVsNpur1FBOTC"
            + "DtPPpw/TSu97b33wMCudQc7R/8zianNb0bdIXYTEkK/w6W2zqALBUiyU11ir/Iz3KIEr/AGhzwIu"
            + "gItLtzBa/M+eaYdBVibI6X3ODaV8J93VK956cnhE2rZBy4mwqC9EW7X0vBoaKUniHetc2uSoIn2D"
            + "MUBBHbTOxqkWwXvMIr9Wn0xtFB66loRewDJjuJmf70ZIFyDy987IOgfFC8bPWlskPKv/5W0qC8PO"
            + "vuOyOQIDAQAB";

    /**
     * Kept as a constant, since StandardCharsets is missing on older Android versions.
     */
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts the text (UTF-8) with the app's public key, RSA/ECB/PKCS1Padding, and returns the
     * cipher text in Base64 without line breaks. Null text gives null, so RequestParams drops the
     * field; an encryption failure is logged and also gives null.
     */
    public static String RSA(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            // Key decoded and built on every call, with nothing cached.
            byte[] keyBytes = Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            // PKCS#1 v1.5 with a 2048-bit key takes at most 256 - 11 = 245 bytes of plain text.
            // The random padding gives different cipher text for the same password on every call.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 256 bytes out, which is 344 Base64 characters. UTF-8 text over 245 bytes makes
            // doFinal throw, and the method returns null.
            byte[] encrypted = cipher.doFinal(plain.getBytes(UTF_8));
            // NO_WRAP matters because DEFAULT breaks lines every 76 characters, which would
            // corrupt the form field.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e("RSA encryption failed: " + e);
            return null;
        }
    }

    /**
     * Authorization header value: "Bearer <token>" with the signed-in account's token, otherwise
     * "Basic " + Base64("ralvino-android:") (client id, empty secret). The url does not change
     * the value.
     */
    public static String createAuthBasic(AccountModel account, String url) {
        // The account must not be null. A null or empty bearer falls back to Basic.
        String bearer = account.getBearer();
        if (!TextUtils.isEmpty(bearer)) {
            return "Bearer " + bearer;
        }
        // Client id and empty secret joined by a colon, as HTTP Basic requires. NO_WRAP keeps the
        // header on one line.
        return "Basic " + Base64.encodeToString((CLIENT_ID + ":").getBytes(UTF_8), Base64.NO_WRAP);
    }
}
