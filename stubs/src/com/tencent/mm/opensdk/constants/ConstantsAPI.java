/* Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk.constants): request and response types. */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
