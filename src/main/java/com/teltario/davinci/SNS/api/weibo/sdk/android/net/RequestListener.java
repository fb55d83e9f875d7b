package com.teltario.davinci.SNS.api.weibo.sdk.android.net;

import com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException;

import java.io.IOException;

/**
 * com.teltario.davinci.SNS.api.weibo.sdk SDK请求数据回调接口
 *
 */
public interface RequestListener {

    /**
     * 请求服务正常完成后回调该方法。
     *
     * @param response 服务器返回的数据
     */
    void onComplete(String response);

    /**
     * 请求发生错误时的回调方法。
     *
     * @param e 发生错误的信息。详情参考{@link WeiboException}
     */
    void onError(WeiboException e);

    /**
     * 请求发生IO异常时的回调方法。
     *
     * @param e IO异常错误信息。
     */
    void onIOException(IOException e);

}
