package com.quadario.chatlive.sdk;

/**
 * Login callbacks of an SDK plugin. No caller uses any yet.
 */
public interface SdkLoginListener {
}
