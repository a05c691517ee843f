// Stand-in for the WeChat open SDK (billing is not rebuilt): a WeChat Pay answer (never received here).
package com.tencent.mm.opensdk.modelpay;

public class PayResp {
}
