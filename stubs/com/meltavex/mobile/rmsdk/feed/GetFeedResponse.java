// Stands in for Renren's mobile SDK, which no registry serves: the answer of feed.get (the app reads feed.get through its own GetFeedListResponse).
package com.meltavex.mobile.rmsdk.feed;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;

public class GetFeedResponse extends ResponseBase {
}
