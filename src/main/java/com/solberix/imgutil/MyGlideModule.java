package com.solberix.imgutil;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        // Skips scanning the manifest for legacy Glide modules, which shortens initialization.
        return false;
    }
}
