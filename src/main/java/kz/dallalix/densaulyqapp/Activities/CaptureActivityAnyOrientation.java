/*
 * Subclasses the library barcode-scanning activity without changing any of its behaviour.
 */
package kz.dallalix.densaulyqapp.Activities;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
