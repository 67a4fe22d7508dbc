/*
 * Base for the MockMvc tests. It boots one auto-configured Spring Boot host whose only declared
 * bean is an event that implements the platform event interface. The helpers build plain message
 * XML, encrypt and post it in safe mode with a correct or chosen msg_signature, verify and decrypt
 * encrypted replies, and build text answers. The event returns fixed answers for text, subscribe,
 * decode failure and an unset key. It also records component events in a list that tests clear and
 * inspect.
 */
package cn.bribevan.wechat;

import cn.bribevan.web.utils.StaticBeans;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;
import cn.bribevan.wechat.dto.wx.opf.WxComponentEvent;
import cn.bribevan.wechat.itfs.WechatOpenPlatformEvent;

import com.qq.weixin.mp.aes.AesException;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Bean;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * 测试共用的宿主应用：一个上下文，一个事件 Bean
 */
@SpringBootTest(classes = WechatTestSupport.Host.class)
@AutoConfigureMockMvc
abstract class WechatTestSupport {

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected Host.Event event;

    protected static String message(String to, String type, String extra) {
        // The sender is always oUser and MsgId is always 1. extra is spliced in before MsgId, so
        // it must be well-formed child elements or empty.
        return "<xml><ToUserName><![CDATA[" + to + "]]></ToUserName><FromUserName><![CDATA[oUser]]></FromUserName>"
                + "<CreateTime>1700000000</CreateTime><MsgType><![CDATA[" + type + "]]></MsgType>" + extra
                + "<MsgId>1</MsgId></xml>";
    }

    /**
     * 按微信安全模式加密并 POST，msgSignature 为空时按正确签名
     */
    protected String postAes(String url, WXBizMsgCrypt crypt, String outerTag, String xml, String msgSignature) throws Exception {
        // The encrypted text is made first because the signature is computed over it together with
        // the fixed timestamp and nonce.
        String encrypt = crypt.encrypt(xml);
        // The outer tag's value is fixed, and the tag itself follows the kind of push: ToUserName
        // for account messages, AppId for platform events.
        return mvc.perform(post(url).contentType(MediaType.TEXT_XML)
                        .param("encrypt_type", "aes").param("timestamp", "1700000000").param("nonce", "n1")
                        .param("msg_signature", msgSignature != null ? msgSignature : crypt.signature("1700000000", "n1", encrypt))
                        .content("<xml><" + outerTag + ">gh_x</" + outerTag + "><Encrypt>" + encrypt + "</Encrypt></xml>"))
                .andReturn().getResponse().getContentAsString();
    }

    /**
     * 校验回复的签名并解密
     */
    protected static WxGzhMessage decryptReply(WXBizMsgCrypt crypt, String body) throws Exception {
        // The reply is read as an envelope carrying MsgSignature, TimeStamp, Nonce and Encrypt. A
        // failing check in decrypt propagates as an exception and fails the calling test.
        WxGzhAesMessage reply = StaticBeans.getXmlMapper().readValue(body, WxGzhAesMessage.class);
        String xml = crypt.decrypt(reply.getMsgSignature(), reply.getTimeStamp(), reply.getNonce(), reply.getEncrypt());
        return StaticBeans.getXmlMapper().readValue(xml, WxGzhMessage.class);
    }

    protected static WxGzhMessage text(String content) {
        WxGzhMessage back = new WxGzhMessage();
        // Only type and content are set here. The ToUserName and FromUserName the tests check are
        // filled in later along the answering path.
        back.setMsgType(WxMsgType.TEXT.code);
        back.setContent(content);
        return back;
    }

    @SpringBootConfiguration
    @EnableAutoConfiguration
    static class Host {

        @Bean
        Event event() {
            return new Event();
        }

        static class Event implements WechatOpenPlatformEvent {

            /**
             * A plain list appended to by the two component-event overrides and cleared by tests
             * before each check.
             */
            final List<WxComponentEvent> componentEvents = new ArrayList<>();

            @Override
            public WxGzhMessage onTextMessage(WxGzhMessage message) {
                return text("echo:" + message.getContent());
            }

            @Override
            public WxGzhMessage onSubscribeEvent(WxGzhMessage message) {
                return text("welcome");
            }

            @Override
            public WxGzhMessage onDecodeAesMessageException(WxGzhAesMessage aesMessage, AesException e) {
                // This answer is still encrypted on the way out, as the tests decrypt it
                // successfully.
                return text("decode failed");
            }

            @Override
            public WxGzhAesMessage onUnSetGzhAesMessage(WxGzhAesMessage aesMessage) {
                // This envelope is written without encryption, so the test finds the literal
                // "unset" in the body.
                WxGzhAesMessage back = new WxGzhAesMessage();
                back.setEncrypt("unset");
                return back;
            }

            @Override
            public void onComponentVerifyTicketEvent(WxComponentEvent event) {
                componentEvents.add(event);
            }

            @Override
            public void onAuthorizedEvent(WxComponentEvent event) {
                componentEvents.add(event);
            }
        }
    }
}
