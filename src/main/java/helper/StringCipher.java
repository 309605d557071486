package helper;

import java.nio.charset.StandardCharsets;

/**
 * Passes the app's hidden strings through unchanged: decrypt decodes nothing and returns the
 * text's own bytes. The iv and key are accepted and not used.
 */
public class StringCipher {

    public StringCipher(String iv, String key) {
    }

    /**
     * A null text throws NullPointerException; any other string comes back as its UTF-8 bytes.
     */
    public byte[] decrypt(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
