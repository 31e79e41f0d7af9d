// Stand-in for the Baidu OCR UI library's ID-card camera screen (com.baidu.ocr.ui, not served by any
// registry): a screen without views that hands on to the phone's camera (ACTION_IMAGE_CAPTURE into
// the output file, shared through the app's FileProvider) or, when asked, to its picture picker
// (ACTION_PICK, copied into the output file), then answers with the content type it was asked for.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String KEY_FROM_ALBUM = "fromAlbum";
    public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";
    private static final int REQUEST_PICTURE = 1;

    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        output = new File(getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH));
        if (savedInstanceState != null) {
            return;     // recreated while the camera or picker is open: its result still comes here
        }
        output.delete();
        Intent picture;
        if (getIntent().getBooleanExtra(KEY_FROM_ALBUM, false)) {
            picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            picture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
            picture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            picture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        try {
            startActivityForResult(picture, REQUEST_PICTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no camera or gallery app, or the camera permission was refused
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null
                && getIntent().getBooleanExtra(KEY_FROM_ALBUM, false)) {
            copy(data.getData());
        }
        if (resultCode != RESULT_OK || output.length() == 0) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, getIntent().getStringExtra(KEY_CONTENT_TYPE)));
        }
        finish();
    }

    private void copy(Uri picked) {
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            output.delete();
        }
    }
}
