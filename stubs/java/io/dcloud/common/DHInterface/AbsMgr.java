// Stand-in for DCloud's HTML5 runtime AbsMgr (not served by any registry): the feature manager handed to IFeature.init.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}
