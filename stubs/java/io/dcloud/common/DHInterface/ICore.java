// Stand-in for DCloud's HTML5 runtime ICore (not served by any registry): the core handed to start-up listeners.
package io.dcloud.common.DHInterface;

public interface ICore {
    interface ICoreStatusListener {
        void onCoreReady(ICore core);

        void onCoreInitEnd(ICore core);

        boolean onCoreStop();
    }
}
