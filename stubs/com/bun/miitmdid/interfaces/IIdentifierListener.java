// Stand-in for the device OAID service (MSA mdid SDK, not served by Maven Central): its answer.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
