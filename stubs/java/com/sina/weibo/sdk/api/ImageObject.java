// Stand-in for the old (4.x) Weibo SDK's ImageObject (com.sina.weibo.sdk), not served by any
// registry: an image share, holding the image as JPEG bytes.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject extends BaseMediaObject {

    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    /** Valid when an image was set. */
    public boolean checkArgs() {
        return imageData != null && imageData.length > 0;
    }
}
