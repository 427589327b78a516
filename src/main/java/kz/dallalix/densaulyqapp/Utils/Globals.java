package kz.dallalix.densaulyqapp.Utils;

public class Globals {
    // login typed on the login screen, sent with the confirmation code
    public static String PHONE;
    // contents of the last scanned patient QR code
    public static String QR;
}
