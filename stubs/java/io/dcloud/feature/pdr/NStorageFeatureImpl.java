// Stand-in for DCloud's HTML5 runtime NStorageFeatureImpl (not served by any registry): plus.storage.
package io.dcloud.feature.pdr;

public class NStorageFeatureImpl {
}
