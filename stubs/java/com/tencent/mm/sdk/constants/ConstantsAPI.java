// Stand-in for the old WeChat SDK (libammsdk; billing is not rebuilt): the answer types.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
