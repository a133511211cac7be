package com.ralrarex.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ActivityThread asks this with a null context under Robolectric; no activity here is a sandbox one. */
@Implements(value = android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority.class,
        isInAndroidSdk = false, minSdk = 34)
public class NoSdkSandbox {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
