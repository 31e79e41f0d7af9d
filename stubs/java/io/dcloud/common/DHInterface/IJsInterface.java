// Stand-in for DCloud's HTML5 runtime IJsInterface (not served by any registry): a page's bridge to native code.
package io.dcloud.common.DHInterface;

import org.json.JSONArray;

public interface IJsInterface {
    String exec(String feature, String action, String argsJson);

    String exec(String feature, String action, JSONArray args);

    void forceStop(String reason);

    String prompt(String message, String defaultValue);
}
