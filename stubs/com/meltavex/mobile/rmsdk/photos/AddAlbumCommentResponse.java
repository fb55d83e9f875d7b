// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.addAlbumComment.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class AddAlbumCommentResponse extends ResultResponse {
}
