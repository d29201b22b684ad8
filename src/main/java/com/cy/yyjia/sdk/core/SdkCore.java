package com.cy.yyjia.sdk.core;

import android.content.Context;

import com.cy.yyjia.sdk.account.AccountHelper;

/**
 * Gives the device its id before the first request.
 */
public class SdkCore {

    public static SdkCore getInstance() {
        return SdkCoreHolder.INSTANCE;
    }

    /**
     * The JVM builds INSTANCE once, when the first getInstance call loads this holder class.
     */
    private static final class SdkCoreHolder {
        private static final SdkCore INSTANCE = new SdkCore();
    }

    public void init(Context context) {
        // The returned id is dropped here.
        AccountHelper.getDeviceId(context);
    }
}
