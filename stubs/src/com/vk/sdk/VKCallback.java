/* Stand-in for the VK Android SDK (com.vk.sdk): a result-or-error callback. */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
