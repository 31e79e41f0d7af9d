// Stand-in for the Matisse picker's MatisseActivity (com.lxj.matisse, not served by any registry):
// a screen without views that hands on to the system picker (ACTION_GET_CONTENT), copies the
// picked images into the cache, has the first one cropped by UCropActivity when asked, and
// returns the paths (read with Matisse.obtainSelectPathResult / obtainCropResult).
package com.lxj.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lxj.matisse.Matisse;
import com.lxj.matisse.util.Utils;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_CROP = "extra_crop";
    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CROP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // recreated while the picker is open: its result still comes here
        if (savedInstanceState != null) return;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        startActivityForResult(pick, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_PICK) {
            ArrayList<String> paths = copyPicked(data);
            if (paths.isEmpty()) {
                setResult(RESULT_CANCELED);
                finish();
            } else if (getIntent().getBooleanExtra(EXTRA_CROP, false)) {
                Intent crop = new Intent(this, UCropActivity.class);
                crop.putExtra(UCropActivity.EXTRA_INPUT_URI, Uri.fromFile(new File(paths.get(0))));
                crop.putExtra(UCropActivity.EXTRA_OUTPUT_URI, Uri.fromFile(Utils.newCacheFile("png")));
                startActivityForResult(crop, REQUEST_CROP);
            } else {
                Intent result = new Intent();
                result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
                setResult(RESULT_OK, result);
                finish();
            }
        } else if (requestCode == REQUEST_CROP) {
            Uri output = data.getParcelableExtra(UCropActivity.EXTRA_OUTPUT_URI);
            Intent result = new Intent();
            result.putExtra(Matisse.EXTRA_RESULT_CROP_PATH, output.getPath());
            setResult(RESULT_OK, result);
            finish();
        }
    }

    // the system picker cannot limit the count, so extra images are left out
    private ArrayList<String> copyPicked(Intent data) {
        int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount() && uris.size() < max; i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = Utils.copyToCache(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }
}
