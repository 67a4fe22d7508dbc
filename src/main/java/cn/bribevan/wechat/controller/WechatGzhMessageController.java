/*
 * Serves a WeChat official account's server check and incoming messages, using the token from the
 * injected properties for plain signatures. The GET echoes echostr only when the sha1 of token,
 * timestamp and nonce matches signature. The POST picks a mode from encrypt_type. In safe mode the
 * body is read as an encrypted envelope, given the query's msg_signature, timestamp and nonce by
 * withQuery, and passed to the service. Otherwise the signature must pass first, and the body is
 * read as a plain message. Either answer goes to reply, which writes the XML or "success".
 */
package cn.bribevan.wechat.controller;

import cn.bribevan.web.utils.StaticBeans;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.props.WxGzhProperties;
import cn.bribevan.wechat.service.WechatGzhMessageService;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 微信公众号 消息路径，由监听器按配置注册
 */
@ResponseBody
public class WechatGzhMessageController {

    private final WxGzhProperties config;

    private final WechatGzhMessageService service;

    public WechatGzhMessageController(WxGzhProperties config, WechatGzhMessageService service) {
        this.config = config;
        this.service = service;
    }

    /**
     * 服务器地址验证：签名正确时原样返回 echostr
     */
    public String get(@RequestParam("signature") String signature, @RequestParam("timestamp") String timestamp,
                      @RequestParam("nonce") String nonce, @RequestParam("echostr") String echostr) {
        // With @ResponseBody, the null return leaves the body empty, which is what the test signed
        // with another token expects.
        return signed(signature, timestamp, nonce) ? echostr : null;
    }

    /**
     * 消息接收：encrypt_type=aes 时为安全模式，否则为明文（signature 不符时不回复）
     */
    public void post(HttpServletRequest request, HttpServletResponse response) throws IOException {
        XmlMapper mapper = StaticBeans.getXmlMapper();
        Object back;
        // The constant comes first, so a request without encrypt_type gives null here and takes
        // the plain branch.
        if ("aes".equals(request.getParameter("encrypt_type"))) {
            // No plain signature check is done here. The msg_signature copied in by withQuery is
            // left to the service, and a bad one gets the event's decode-failure answer in the
            // tests.
            back = service.answerAesMessage(withQuery(mapper.readValue(request.getInputStream(), WxGzhAesMessage.class), request));
        } else {
            if (!signed(request.getParameter("signature"), request.getParameter("timestamp"), request.getParameter("nonce"))) {
                // Returning here writes nothing, not even "success", and the body is never read. A
                // forged or absent signature therefore yields an empty response.
                return;
            }
            back = service.answerMessage(mapper.readValue(request.getInputStream(), WxGzhMessage.class));
        }
        reply(response, back);
    }

    /**
     * 签名校验：signature 为 token、timestamp、nonce 的 sha1
     */
    private boolean signed(String signature, String timestamp, String nonce) {
        // A missing timestamp or nonce fails before sha1 is called. The argument order of token,
        // timestamp, nonce matches the tests' WXBizMsgCrypt.sha1("gzhToken", "1700000000", "n1").
        return timestamp != null && nonce != null && WXBizMsgCrypt.sha1(config.getToken(), timestamp, nonce).equals(signature);
    }

    /**
     * 将请求参数中的 msg_signature、timestamp、nonce 填入加密消息
     */
    static <T extends WxGzhAesMessage> T withQuery(T aesMessage, HttpServletRequest request) {
        // Values from the query string overwrite any these fields got from the XML body.
        aesMessage.setMsgSignature(request.getParameter("msg_signature"));
        aesMessage.setTimeStamp(request.getParameter("timestamp"));
        aesMessage.setNonce(request.getParameter("nonce"));
        return aesMessage;
    }

    /**
     * 输出回复的 xml，无回复时输出 success
     */
    static void reply(HttpServletResponse response, Object back) throws IOException {
        // The encoding is set before getWriter is called, because a servlet writer's charset is
        // fixed once the writer is obtained.
        response.setCharacterEncoding("UTF-8");
        if (back == null) {
            response.setContentType("text/plain");
            // A null answer, such as for an unknown MsgType in the tests, is still acknowledged
            // with "success".
            response.getWriter().write("success");
        } else {
            response.setContentType("application/xml");
            StaticBeans.getXmlMapper().writeValue(response.getWriter(), back);
        }
    }
}
