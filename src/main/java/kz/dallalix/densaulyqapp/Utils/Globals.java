package kz.dallalix.densaulyqapp.Utils;

public class Globals {
    // base address of the MedappAdmin server
    public static String SERVER = "https://medapp.example";
    // login typed on the login screen, sent with the confirmation code
    public static String PHONE;
    // contents of the last scanned patient QR code
    public static String QR;
}
