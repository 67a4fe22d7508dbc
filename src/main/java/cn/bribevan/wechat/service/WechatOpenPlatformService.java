package cn.bribevan.wechat.service;

import cn.bribevan.wechat.dto.wx.WxmpCodeSession;
import cn.bribevan.wechat.dto.wx.opf.WxComponentAccessToken;
import cn.bribevan.wechat.dto.wx.opf.WxComponentAuthorization;
import cn.bribevan.wechat.dto.wx.opf.WxComponentAuthorizer;
import cn.bribevan.wechat.dto.wx.opf.WxComponentPreAuthCode;
import cn.bribevan.wechat.dto.wx.opf.WxComponentRefreshAuthorizerAccessToken;
import cn.bribevan.wechat.errors.WxApiException;

/**
 * 微信公众平台 接口
 */
public interface WechatOpenPlatformService {

	/**
	 * 获取第三方平台接口调用凭据
	 */
	WxComponentAccessToken getComponentAccessToken(String auth) throws WxApiException;

	/**
	 * 获取第三方平台预授权码
	 */
	WxComponentPreAuthCode getComponentPreAuthCode(String auth) throws WxApiException;

	/**
	 * 获取授权页面 URL
	 */
	String getAuthorizationUrl(String componentAppId, boolean mobilePermission, String preAuthCode);

	/**
	 * 刷新授权公众号的接口调用凭据
	 */
	WxComponentRefreshAuthorizerAccessToken refreshAuthorizerAccessToken(String auth, String authAppId, String authRefreshToken) throws WxApiException;

	/**
	 * 使用授权码换取 公众号的接口调用凭据和授权信息
	 */
    WxComponentAuthorization getAuthorizations(String auth, String authorizationCode) throws WxApiException;

	/**
	 * 获取的授权方的帐号基本信息
	 */
    WxComponentAuthorizer getAuthorizerInfo(String auth, String authAppId) throws WxApiException;

	/**
	 * 小程序 登录凭证换取会话信息
	 */
    WxmpCodeSession wxmpCode2Session(String appId, String appSecret, String code) throws WxApiException;

}
