/*
 * Registers the app's Glide module and turns off loading Glide modules declared in the manifest.
 */
package com.solberix.imgutil;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
