package cn.bribevan.wechat.service;

import cn.bribevan.wechat.dto.wx.WxEncryptInfo;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;

/**
 * 微信公众平台 消息推送 接口
 */
public interface WechatOpenPlatformMessageService {

	/**
	 * <p>ComponentTicket 事件推送
	 * 
	 * <p>ComponentTicket用于用来换取接口access_token
	 */
	void onComponentTicketEvent(WxEncryptInfo info);

    /**
     * <p>微信公众平台 消息回复
     */
    WxGzhAesMessage onComponentGzhAesMessage(String appId, WxGzhAesMessage receiveMsg);

}
