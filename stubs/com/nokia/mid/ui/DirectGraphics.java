/*
 * Stand-in for the Nokia UI API's DirectGraphics, which phones hold in their firmware and no
 * registry serves. Only what the game calls: the two flips and drawImage.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
