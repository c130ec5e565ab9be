/*
 * Callback with one method that receives an int index from its caller.
 */
package com.quadario.chatlive.stream.view.layout;

public interface IndexListener {

    void onIndexChanged(int index);
}
