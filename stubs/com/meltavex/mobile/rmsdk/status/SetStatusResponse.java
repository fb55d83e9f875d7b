// Stands in for Renren's mobile SDK, which no registry serves: the answer of status.set.
package com.meltavex.mobile.rmsdk.status;

import com.meltavex.mobile.rmsdk.core.base.ResultResponse;

public class SetStatusResponse extends ResultResponse {
}
