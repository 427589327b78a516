// Stand-in for com.android.support:exifinterface (no registry here serves it): Picasso reads
// a file's orientation through it; this hands on to the platform's android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface extends android.media.ExifInterface {
    public ExifInterface(String filename) throws IOException {
        super(filename);
    }
}
