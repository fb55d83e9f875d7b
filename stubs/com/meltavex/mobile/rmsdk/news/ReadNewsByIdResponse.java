// Stands in for Renren's mobile SDK, which no registry serves: the answer of news.readNewsById.
package com.meltavex.mobile.rmsdk.news;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class ReadNewsByIdResponse extends ResultResponse {
}
