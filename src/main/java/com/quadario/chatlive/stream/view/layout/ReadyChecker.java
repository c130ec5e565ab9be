/*
 * Single-method interface that reports, as a boolean, whether its implementer is ready.
 */
package com.quadario.chatlive.stream.view.layout;

public interface ReadyChecker {
    boolean isReady();
}
