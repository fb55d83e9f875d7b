// Stands in for Renren's mobile SDK, which no registry serves: the answer of photos.addComment.
package com.meltavex.mobile.rmsdk.photos;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class AddPhotoCommentResponse extends ResultResponse {
}
