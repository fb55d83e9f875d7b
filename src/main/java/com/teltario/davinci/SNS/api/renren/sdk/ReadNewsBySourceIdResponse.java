package com.teltario.davinci.SNS.api.renren.sdk;

import com.meltavex.mobile.rmsdk.core.base.ResponseBase;

/**
 * Response for "news.readNewsBySourceId"; nothing reads its fields.
 */
public class ReadNewsBySourceIdResponse extends ResponseBase {
}
