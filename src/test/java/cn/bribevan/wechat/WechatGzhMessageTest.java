/*
 * Drives /wx/gzh through MockMvc against the shared host. That host's event bean answers text with
 * "echo:" plus the content, subscribe with "welcome", and safe-mode failures with "decode failed".
 * The tests cover the URL check, plain messages, safe-mode encryption and its failure paths, and
 * the ordering of the static handler pool. One test changes the shared properties bean, and
 * another adds handlers to the static pool; both undo their changes in finally blocks so other
 * tests in the same context see the original state.
 */
package cn.bribevan.wechat;

import cn.bribevan.wechat.dto.wx.WechatMessageHandlerPool;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;
import cn.bribevan.wechat.itfs.WechatMessageHandler;
import cn.bribevan.wechat.props.WxGzhProperties;

import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

class WechatGzhMessageTest extends WechatTestSupport {

    @Autowired
    private WxGzhProperties config;

    private WXBizMsgCrypt crypt() {
        // Built from the same properties the controller uses, so what this encrypts the controller
        // can decrypt, and its replies decrypt here.
        return new WXBizMsgCrypt(config.getToken(), config.getEncodingAesKey(), config.getAppId());
    }

    private String check(String signature) throws Exception {
        return mvc.perform(get("/wx/gzh").param("signature", signature)
                        .param("timestamp", "1700000000").param("nonce", "n1").param("echostr", "echo"))
                .andReturn().getResponse().getContentAsString();
    }

    private String postPlain(String xml) throws Exception {
        // The hard-coded "gzhToken" passes only if the configured token has that value, since the
        // controller signs with config.getToken().
        return postPlain(xml, WXBizMsgCrypt.sha1("gzhToken", "1700000000", "n1"));
    }

    private String postPlain(String xml, String signature) throws Exception {
        return mvc.perform(post("/wx/gzh").contentType(MediaType.TEXT_XML).content(xml)
                        .param("signature", signature).param("timestamp", "1700000000").param("nonce", "n1"))
                .andReturn().getResponse().getContentAsString();
    }

    @Test
    void urlCheckEchoesOnlyWithTheRightSignature() throws Exception {
        assertThat(check(WXBizMsgCrypt.sha1("gzhToken", "1700000000", "n1"))).isEqualTo("echo");
        // A signature from another token fails the check, so the controller returns null and the
        // body is empty.
        assertThat(check(WXBizMsgCrypt.sha1("otherToken", "1700000000", "n1"))).isEmpty();
    }

    @Test
    void plainMessagesAreAnsweredBackToTheSender() throws Exception {
        String text = postPlain(message("gh_test", "text", "<Content>hi</Content>"));
        assertThat(text).contains("<ToUserName><![CDATA[oUser]]></ToUserName>",
                "<FromUserName><![CDATA[gh_test]]></FromUserName>", "<Content><![CDATA[echo:hi]]></Content>");
        assertThat(postPlain(message("gh_test", "event", "<Event>subscribe</Event>"))).contains("welcome");
        // An unrecognised MsgType gets no answer from the event, so reply falls back to "success".
        assertThat(postPlain(message("gh_test", "unknown", ""))).isEqualTo("success");
        // A forged signature makes post return before reply, so the body is empty rather than
        // "success".
        assertThat(postPlain(message("gh_test", "text", "<Content>hi</Content>"), "forged")).isEmpty();
        // With no query parameters, timestamp and nonce are null, signed returns false and nothing
        // is written.
        assertThat(mvc.perform(post("/wx/gzh").contentType(MediaType.TEXT_XML).content(message("gh_test", "text", "<Content>hi</Content>")))
                .andReturn().getResponse().getContentAsString()).isEmpty();
    }

    @Test
    void safeModeDecryptsAndEncryptsTheReply() throws Exception {
        // The null signature makes postAes compute the correct msg_signature. decryptReply checks
        // the reply's own signature with the same crypt, so the answer was encrypted with this
        // account's key and appId.
        WxGzhMessage reply = decryptReply(crypt(), postAes("/wx/gzh", crypt(), "ToUserName", message("gh_test", "text", "<Content>hi</Content>"), null));
        assertThat(reply.getContent()).isEqualTo("echo:hi");
        assertThat(reply.getToUserName()).isEqualTo("oUser");
    }

    @Test
    void safeModeFailuresGoToTheEvent() throws Exception {
        String xml = message("gh_test", "text", "<Content>hi</Content>");
        WXBizMsgCrypt crypt = crypt();
        // The tampered msg_signature fails decryption, yet the event's answer still comes back
        // encrypted and readable with the correct crypt.
        assertThat(decryptReply(crypt, postAes("/wx/gzh", crypt, "ToUserName", xml, "bad")).getContent()).isEqualTo("decode failed");
        // Token and key are the same but the appId differs, so the signature is valid while
        // decryption still ends in the failure event.
        WXBizMsgCrypt otherApp = new WXBizMsgCrypt(config.getToken(), config.getEncodingAesKey(), "wxother");
        assertThat(decryptReply(crypt, postAes("/wx/gzh", otherApp, "ToUserName", xml, null)).getContent()).isEqualTo("decode failed");

        String key = config.getEncodingAesKey();
        // With no key the service calls onUnSetGzhAesMessage, and its envelope is written as it
        // stands with Encrypt "unset". The key is restored in finally because the properties bean
        // is shared by every test in the context.
        config.setEncodingAesKey(null);
        try {
            assertThat(postAes("/wx/gzh", crypt, "ToUserName", xml, null)).contains("<Encrypt><![CDATA[unset]]></Encrypt>");
        } finally {
            config.setEncodingAesKey(key);
        }
    }

    @Test
    void poolHandlersAnswerFirstInOrder() throws Exception {
        WechatMessageHandler late = new WechatMessageHandler() {
            public WxGzhMessage handle(WxGzhMessage message) {
                return text("late");
            }

            public int order() {
                return 2;
            }
        };
        WechatMessageHandler early = new WechatMessageHandler() {
            public WxGzhMessage handle(WxGzhMessage message) {
                return text("early");
            }

            public int order() {
                return 1;
            }
        };
        // "late" is added first, yet "early" answers, so the pool picks by order(), lowest first,
        // not by insertion.
        WechatMessageHandlerPool.addHandler(WxMsgType.TEXT, late);
        WechatMessageHandlerPool.addHandler(WxMsgType.TEXT, early);
        try {
            assertThat(postPlain(message("gh_test", "text", "<Content>hi</Content>"))).contains("early");
            WechatMessageHandlerPool.delHandler(WxMsgType.TEXT, early);
            assertThat(postPlain(message("gh_test", "text", "<Content>hi</Content>"))).contains("late");
        } finally {
            // The pool is static and outlives this test, so the handler is removed in finally.
            // After that, the check below shows the event bean's echo answer returns.
            WechatMessageHandlerPool.delHandler(WxMsgType.TEXT, late);
        }
        assertThat(postPlain(message("gh_test", "text", "<Content>hi</Content>"))).contains("echo:hi");
    }
}
