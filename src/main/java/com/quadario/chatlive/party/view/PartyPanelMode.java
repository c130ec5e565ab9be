/*
 * Integer codes for the party panel states: hidden, shown, expanded and collapsed.
 */
package com.quadario.chatlive.party.view;

public interface PartyPanelMode {

    int MODE_HIDDEN = 0;
    int MODE_SHOWN = 1;
    int MODE_EXPANDED = 2;
    int MODE_COLLAPSED = 3;

}
