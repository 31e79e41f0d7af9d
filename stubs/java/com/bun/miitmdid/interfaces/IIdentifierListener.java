// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid), not served by any
// registry: the callback the app implements.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
