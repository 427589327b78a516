package kz.dallalix.densaulyqapp.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utilities {
    // sha256 of the text as lowercase hex, the form the server keeps passwords in
    public static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // the server sends missing values as the text "null"
    public static boolean stringIsEmpty(String text) {
        return text == null || text.isEmpty() || text.equals("null");
    }
}
