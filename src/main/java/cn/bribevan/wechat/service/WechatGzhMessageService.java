package cn.bribevan.wechat.service;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;

/**
 * 微信公众号 消息回复接口
 */
public interface WechatGzhMessageService {

	/**
	 * 微信公众号 消息推送
	 */
	WxGzhAesMessage answerAesMessage(WxGzhAesMessage receiveMsg);

	/**
	 * 微信公众号 消息推送(明文)
	 */
	WxGzhMessage answerMessage(WxGzhMessage receiveMsg);

}
