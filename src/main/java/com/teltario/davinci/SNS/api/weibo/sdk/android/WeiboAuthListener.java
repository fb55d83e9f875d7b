package com.teltario.davinci.SNS.api.weibo.sdk.android;

import android.os.Bundle;

/**
 * Weibo对话框授权回调接口
 *
 */
public interface WeiboAuthListener {

	/**
	 * 用户授权完成后的回调方法。
	 *
	 * @param values 授权返回的数据
	 */
	void onComplete(Bundle values);

	/**
	 * 当用户取消认证时的回调方法。
	 *
	 */
	void onCancel();

	/**
	 * 当认证错误时的回调方法。
	 *
	 * @param e 认证发生的错误信息。详情参考{@link com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboDialogError}
	 */
	void onError(WeiboDialogError e);

	/**
	 * 当认证过程发生异常时的回调方法。
	 *
	 * @param e 返回的异常参考{@link com.teltario.davinci.SNS.api.weibo.sdk.android.WeiboException}定义
	 */
	void onWeiboException(WeiboException e);

}
