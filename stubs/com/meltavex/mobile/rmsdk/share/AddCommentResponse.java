// Stands in for Renren's mobile SDK, which no registry serves: the answer of share.addComment.
package com.meltavex.mobile.rmsdk.share;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class AddCommentResponse extends ResultResponse {
}
