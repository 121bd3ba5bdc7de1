package com.tortavan.app.util;

import com.tortavan.app.vo.OAuthInfoVO;

/**
 * 1、第三方登录完成后的listener
 */
@SuppressWarnings("all")
public interface OnOAuthSuccessListener {
	/**
	 * 第三方登录响应结果
	 * 
	 * @param oauthInfo
	 */
	public void onOauthResponseResult(OAuthInfoVO oauthInfo);
}
