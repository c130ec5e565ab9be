package com.quadario.chatlive.sdk;

/**
 * Payment callbacks of an SDK plugin. No caller uses any yet.
 */
public interface SdkPayListener {
}
