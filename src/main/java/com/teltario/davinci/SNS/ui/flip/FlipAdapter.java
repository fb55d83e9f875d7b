/*
 * Contract reporting frame count, per-frame brick counts and layout ids, and orientation group
 * ids.
 */
package com.teltario.davinci.SNS.ui.flip;

public interface FlipAdapter {

    int getFrameCount();

    int getFrameBrickCount(int index);

    int getFrameLayoutId(int index);

    int getPortraitGroupId();

    int getLandscapeGroupId();
}
