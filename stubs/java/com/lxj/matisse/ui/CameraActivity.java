// Stand-in for the Matisse picker's CameraActivity (com.lxj.matisse, not served by any registry):
// a screen without views that asks for the camera permission, hands on to the system camera
// (ACTION_IMAGE_CAPTURE, writing into a new MediaStore image), copies the photo into the cache,
// has it cropped by UCropActivity when asked, and returns the path
// (Matisse.obtainCaptureImageResult / obtainCropResult).
package com.lxj.matisse.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.lxj.matisse.Matisse;
import com.lxj.matisse.util.Utils;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;

public class CameraActivity extends Activity {
    public static final String EXTRA_CROP = "extra_crop";
    private static final String STATE_PHOTO_URI = "photo_uri";
    private static final int REQUEST_CAPTURE = 1;
    private static final int REQUEST_CROP = 2;
    private static final int REQUEST_PERMISSION = 3;

    private Uri mPhotoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // recreated while the camera is open: its result still comes here
            mPhotoUri = savedInstanceState.getParcelable(STATE_PHOTO_URI);
            return;
        }
        // the camera app may only be started with the permission when the app declares it
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // tried also when refused: without the permission declared the camera opens anyway
        openCamera();
    }

    private void openCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (mPhotoUri == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException | SecurityException e) {
            // no camera app, or the declared camera permission was refused
            getContentResolver().delete(mPhotoUri, null, null);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_PHOTO_URI, mPhotoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode != RESULT_OK) {
                // the empty MediaStore entry is not kept
                getContentResolver().delete(mPhotoUri, null, null);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            String path = Utils.copyToCache(mPhotoUri);
            if (path == null) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                Intent crop = new Intent(this, UCropActivity.class);
                crop.putExtra(UCropActivity.EXTRA_INPUT_URI, Uri.fromFile(new File(path)));
                crop.putExtra(UCropActivity.EXTRA_OUTPUT_URI, Uri.fromFile(Utils.newCacheFile("png")));
                startActivityForResult(crop, REQUEST_CROP);
            } else {
                Intent result = new Intent();
                result.putExtra(Matisse.EXTRA_RESULT_CAPTURE_IMAGE_PATH, path);
                setResult(RESULT_OK, result);
                finish();
            }
        } else if (requestCode == REQUEST_CROP) {
            if (resultCode != RESULT_OK || data == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            Uri output = data.getParcelableExtra(UCropActivity.EXTRA_OUTPUT_URI);
            Intent result = new Intent();
            result.putExtra(Matisse.EXTRA_RESULT_CROP_PATH, output.getPath());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
