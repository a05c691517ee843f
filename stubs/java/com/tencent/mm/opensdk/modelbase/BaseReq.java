// Stand-in for the WeChat open SDK (billing is not rebuilt): the base of the requests sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
