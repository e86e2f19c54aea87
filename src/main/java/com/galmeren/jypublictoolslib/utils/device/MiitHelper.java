package com.galmeren.jypublictoolslib.utils.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galmeren.jypublictoolslib.utils.LocalDataStore;

/**
 * The device's OAID from the MSA OAID service. The last one it gave is kept, so mOaid is known
 * at once at the next start, before the service answers.
 */
public class MiitHelper {
    public static String mOaid = "";
    /**
     * The key is taken from datastore.LocalDataStore, while the value is read and written through
     * utils.LocalDataStore.
     */
    private static final String OAID_KEY = com.galmeren.jypublictoolslib.datastore.LocalDataStore.JY_OAID;
    private static final MiitHelper miitHelper = new MiitHelper();

    public static MiitHelper getMiitHelper() {
        return miitHelper;
    }

    /**
     * Takes the OAID kept from the service's last answer.
     */
    public void getDeviceIds(Context context) {
        // Only the stored value is read here; the service is not asked, and context is not used.
        mOaid = LocalDataStore.getOaidFromSP(OAID_KEY);
    }

    /**
     * Asks the OAID service, and keeps what it answers.
     */
    public void CallFromReflect(Context context) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // If the service gives no supplier or is unsupported, mOaid keeps the value read
                // from storage.
                if (supplier != null && supplier.isSupported()) {
                    mOaid = supplier.getOAID();
                    LocalDataStore.addOaidFromSP(OAID_KEY, mOaid);
                }
            }
        });
    }
}
