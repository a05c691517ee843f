// Stand-in for the old WeChat SDK (libammsdk; billing is not rebuilt): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
