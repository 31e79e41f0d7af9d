/*
 * Declares an empty class that adds nothing to what StandardFeature provides.
 */
package com.solberix.sdk.webview;

import io.dcloud.common.DHInterface.StandardFeature;

public class AlbumFeature extends StandardFeature {
}
