/*
 * Official-account message service. Plain messages go straight to answer. Encrypted ones go
 * through answerAes with a WXBizMsgCrypt built from the WxGzhProperties token, key and app id.
 * Both paths pass the configured origin id as the reply's sender.
 */
package cn.bribevan.wechat.service.impl;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.itfs.WechatMessageEvent;
import cn.bribevan.wechat.props.WxGzhProperties;
import cn.bribevan.wechat.service.WechatGzhMessageService;

import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import org.apache.commons.lang3.StringUtils;

/**
 * 微信公众号 消息回复的默认实现，交由 {@link WechatMessageEvent} 处理
 */
public class DefaultWechatGzhMessageServiceImpl extends AbstractWechatMessageServiceImpl<WechatMessageEvent> implements WechatGzhMessageService {

    private final WxGzhProperties config;

    public DefaultWechatGzhMessageServiceImpl(WxGzhProperties config, WechatMessageEvent event) {
        super(event);
        this.config = config;
    }

    @Override
    public WxGzhAesMessage answerAesMessage(WxGzhAesMessage receiveMsg) {
        // With no EncodingAESKey no crypt can be built, so the event's onUnSetGzhAesMessage
        // decides the reply.
        if (StringUtils.isBlank(config.getEncodingAesKey())) {
            return event.onUnSetGzhAesMessage(receiveMsg);
        }
        WXBizMsgCrypt crypt = new WXBizMsgCrypt(config.getToken(), config.getEncodingAesKey(), config.getAppId());
        // If the origin id is blank, answer falls back to the received ToUserName.
        return answerAes(crypt, receiveMsg, config.getOriginId());
    }

    @Override
    public WxGzhMessage answerMessage(WxGzhMessage receiveMsg) {
        return answer(receiveMsg, config.getOriginId());
    }
}
