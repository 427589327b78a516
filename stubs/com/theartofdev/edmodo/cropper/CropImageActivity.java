// Stand-in for Android-Image-Cropper's crop screen: with no one to drag a frame, it crops the
// largest centered part of the image with the asked aspect ratio (the whole image when the ratio
// is not fixed), writes it to a cache file as JPEG and returns that file's uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    static final String ASPECT_X = "aspect_x", ASPECT_Y = "aspect_y", FIX_ASPECT_RATIO = "fix_aspect_ratio";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try (InputStream in = getContentResolver().openInputStream(intent.getData())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int w = source.getWidth(), h = source.getHeight();
            if (intent.getBooleanExtra(FIX_ASPECT_RATIO, false)) {
                int x = intent.getIntExtra(ASPECT_X, 1), y = intent.getIntExtra(ASPECT_Y, 1);
                if ((long) w * y > (long) h * x) w = h * x / y; else h = w * y / x;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
