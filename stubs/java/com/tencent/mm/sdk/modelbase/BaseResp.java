// Stand-in for the old WeChat SDK (libammsdk; billing is not rebuilt): an answer from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    /** 0 done, -2 cancelled by the user, -3 failed. */
    public int errCode;

    public abstract int getType();
}
