// Stand-in for DCloud's HTML5 runtime IActionSheetOnItemClickListener (not served by any registry).
package io.dcloud.common.DHInterface;

public interface IActionSheetOnItemClickListener {
    void onItemClick(int index);
}
