/*
 * Spring component implementing WechatOpenPlatformEvent. Text messages get an echo reply,
 * subscribe events get a thank-you, and the four third-party platform events are only logged. The
 * text helper builds replies with only MsgType and Content set. Recipient, sender and time are
 * left blank so that answer in AbstractWechatMessageServiceImpl can fill them.
 */
package cn.bribevan.example;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;
import cn.bribevan.wechat.dto.wx.opf.WxComponentEvent;
import cn.bribevan.wechat.itfs.WechatOpenPlatformEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 公众号与第三方平台的事件处理
 */
@Component
public class ExampleWechatEvent implements WechatOpenPlatformEvent {

    private static final Logger log = LoggerFactory.getLogger(ExampleWechatEvent.class);

    @Override
    public WxGzhMessage onTextMessage(WxGzhMessage message) {
        // A message without Content still gets a reply, with "null" after the prefix, because
        // string concatenation turns null into that text.
        return text("你说：" + message.getContent());
    }

    @Override
    public WxGzhMessage onSubscribeEvent(WxGzhMessage message) {
        return text("感谢关注");
    }

    @Override
    public void onComponentVerifyTicketEvent(WxComponentEvent event) {
        log.info("收到 component_verify_ticket：{}", event.getComponentVerifyTicket());
    }

    @Override
    public void onAuthorizedEvent(WxComponentEvent event) {
        log.info("公众号授权：{}", event.getAuthorizerAppId());
    }

    @Override
    public void onUpdateAuthorizedEvent(WxComponentEvent event) {
        log.info("公众号更新授权：{}", event.getAuthorizerAppId());
    }

    @Override
    public void onUnauthorizedEvent(WxComponentEvent event) {
        log.info("公众号取消授权：{}", event.getAuthorizerAppId());
    }

    /**
     * Reply skeleton shared by both handlers; leaving the other fields null keeps the defaults
     * applied later.
     */
    private static WxGzhMessage text(String content) {
        WxGzhMessage back = new WxGzhMessage();
        back.setMsgType(WxMsgType.TEXT.code);
        back.setContent(content);
        return back;
    }
}
