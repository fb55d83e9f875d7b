// Stands in for Renren's mobile SDK, which no registry serves: the answer of blog.addComment.
package com.meltavex.mobile.rmsdk.blog;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class AddBlogCommentResponse extends ResultResponse {
}
