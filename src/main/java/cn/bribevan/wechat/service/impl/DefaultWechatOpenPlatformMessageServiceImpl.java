/*
 * Third-party platform service. Authorization pushes are decrypted into WxComponentEvent and
 * passed to the event's onComponentEvent. Messages for authorized accounts go through the shared
 * answerAes. Each call builds a new WXBizMsgCrypt from the WxPlatformProperties token, key and app
 * id.
 */
package cn.bribevan.wechat.service.impl;

import cn.bribevan.wechat.dto.wx.WxEncryptInfo;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.opf.WxComponentEvent;
import cn.bribevan.wechat.itfs.WechatOpenPlatformEvent;
import cn.bribevan.wechat.props.WxPlatformProperties;
import cn.bribevan.wechat.service.WechatOpenPlatformMessageService;

import com.qq.weixin.mp.aes.AesException;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 微信第三方平台 消息推送的默认实现，交由 {@link WechatOpenPlatformEvent} 处理
 */
public class DefaultWechatOpenPlatformMessageServiceImpl extends AbstractWechatMessageServiceImpl<WechatOpenPlatformEvent> implements WechatOpenPlatformMessageService {

    private static final Logger log = LoggerFactory.getLogger(DefaultWechatOpenPlatformMessageServiceImpl.class);

    private final WxPlatformProperties config;

    public DefaultWechatOpenPlatformMessageServiceImpl(WxPlatformProperties config, WechatOpenPlatformEvent event) {
        super(event);
        this.config = config;
    }

    @Override
    public void onComponentTicketEvent(WxEncryptInfo info) {
        WxComponentEvent componentEvent;
        try {
            componentEvent = decrypt(crypt(), info, WxComponentEvent.class);
        } catch (AesException e) {
            log.warn("WX >>> 第三方平台事件解密失败：{}", e.getMessage());
            // A push that fails verification, decryption or parsing is logged and dropped without
            // reaching the event handler.
            return;
        }
        log.info("WX >>> 第三方平台事件：{}", componentEvent.getInfoType());
        // The default onComponentEvent switches on InfoType and does nothing for an unlisted type.
        event.onComponentEvent(componentEvent);
    }

    @Override
    public WxGzhAesMessage onComponentGzhAesMessage(String appId, WxGzhAesMessage receiveMsg) {
        // appId is not used. Because account is null, each reply's sender falls back to the
        // received ToUserName.
        return answerAes(crypt(), receiveMsg, null);
    }

    private WXBizMsgCrypt crypt() {
        return new WXBizMsgCrypt(config.getToken(), config.getEncodingAesKey(), config.getAppId());
    }
}
