// Stand-in for the old WeChat SDK (libammsdk; billing is not rebuilt): the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands an intent started by WeChat to the handler; false when it is not one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
