// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid), not served by any registry: the
// identifiers handed to IIdentifierListener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
