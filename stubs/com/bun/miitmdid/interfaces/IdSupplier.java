// Stand-in for the device OAID service (MSA mdid SDK, not served by Maven Central): the ids it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
