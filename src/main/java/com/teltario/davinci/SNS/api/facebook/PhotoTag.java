/*
 * Wraps the base photo tag type with Cursor and empty constructors, adding no fields.
 */
package com.teltario.davinci.SNS.api.facebook;

import android.database.Cursor;

import com.teltario.davinci.SNS.storage.SNSPhotoTag;

public class PhotoTag extends SNSPhotoTag {

    public PhotoTag(Cursor c) {
        super(c);
    }

    public PhotoTag() {
    }

}
