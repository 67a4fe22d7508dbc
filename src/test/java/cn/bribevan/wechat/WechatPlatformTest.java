/*
 * Exercises the third-party platform endpoints, encrypting with the platform's token, key and
 * appId. Event pushes posted to /wx/platform/event are dispatched by InfoType to event methods
 * that record them, and a bad signature records nothing. A message for an authorized account at
 * /wx/platform/{appid}/message is answered encrypted with the same platform crypt.
 */
package cn.bribevan.wechat;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.props.WxPlatformProperties;

import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

class WechatPlatformTest extends WechatTestSupport {

    @Autowired
    private WxPlatformProperties config;

    private WXBizMsgCrypt crypt() {
        return new WXBizMsgCrypt(config.getToken(), config.getEncodingAesKey(), config.getAppId());
    }

    private String push(String infoType, String extra, String msgSignature) throws Exception {
        // Platform pushes use AppId as the envelope's outer tag, and extra carries the field
        // specific to the InfoType.
        String xml = "<xml><AppId>wxplatform</AppId><CreateTime>1700000000</CreateTime><InfoType>" + infoType
                + "</InfoType>" + extra + "</xml>";
        return postAes("/wx/platform/event", crypt(), "AppId", xml, msgSignature);
    }

    @Test
    void eventPushReachesTheMethodOfItsInfoType() throws Exception {
        // The event bean and its list are shared across tests in the context, so the list is
        // cleared before pushes are counted.
        event.componentEvents.clear();
        assertThat(push("component_verify_ticket", "<ComponentVerifyTicket>ticket1</ComponentVerifyTicket>", null)).isEqualTo("success");
        assertThat(push("authorized", "<AuthorizerAppid>wxauth</AuthorizerAppid>", null)).isEqualTo("success");
        // Each recorded event carries only the field of its own InfoType. Entries appear in push
        // order because each handler appends as the push arrives.
        assertThat(event.componentEvents).extracting("componentVerifyTicket", "authorizerAppId")
                .containsExactly(tuple("ticket1", null), tuple(null, "wxauth"));
    }

    @Test
    void eventPushWithAWrongSignatureReachesNoMethod() throws Exception {
        event.componentEvents.clear();
        // The push is still acknowledged with "success", but no handler method is reached, as the
        // empty list shows.
        assertThat(push("component_verify_ticket", "<ComponentVerifyTicket>ticket1</ComponentVerifyTicket>", "bad")).isEqualTo("success");
        assertThat(event.componentEvents).isEmpty();
    }

    @Test
    void messageOfAnAuthorizedAccountIsAnsweredEncrypted() throws Exception {
        String body = postAes("/wx/platform/wxauth/message", crypt(), "ToUserName", message("gh_auth", "text", "<Content>hi</Content>"), null);
        WxGzhMessage reply = decryptReply(crypt(), body);
        assertThat(reply.getContent()).isEqualTo("echo:hi");
        // The reply comes from gh_auth, the incoming ToUserName, and goes to oUser, the sender.
        assertThat(reply.getFromUserName()).isEqualTo("gh_auth");
        assertThat(reply.getToUserName()).isEqualTo("oUser");
    }
}
