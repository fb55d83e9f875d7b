// Stands in for Renren's mobile SDK, which no registry serves: the answer of status.addComment.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class AddStatusCommentResponse extends ResultResponse {
}
