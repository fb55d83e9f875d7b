/*
 * Declares one method giving a tab's text.
 */
package com.teltario.davinci.SNS.ui;

public interface BuddyBuzzTab {
    public String getText();
}
