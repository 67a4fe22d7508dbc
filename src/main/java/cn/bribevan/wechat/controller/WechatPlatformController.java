/*
 * Endpoints for a WeChat third-party platform. postEvents passes the encrypted authorization push
 * to the service and always answers "success". postMessage returns the service's encrypted reply
 * for an authorized account's message. The class has no mapping annotations of its own; its doc
 * says a listener registers the paths. Both methods pass the body and the current servlet request
 * to WechatGzhMessageController.withQuery, so they must run on a request thread.
 */
package cn.bribevan.wechat.controller;

import cn.bribevan.wechat.dto.wx.WxEncryptInfo;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.service.WechatOpenPlatformMessageService;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 微信第三方平台 事件推送与消息路径，由监听器按配置注册
 */
@ResponseBody
public class WechatPlatformController {

    private final WechatOpenPlatformMessageService service;

    public WechatPlatformController(WechatOpenPlatformMessageService service) {
        this.service = service;
    }

    /**
     * 授权事件推送（component_verify_ticket、授权变更）
     */
    public String postEvents(@RequestBody WxEncryptInfo info) {
        service.onComponentTicketEvent(WechatGzhMessageController.withQuery(info, currentRequest()));
        // This is sent even when the push cannot be decrypted, because the default service logs
        // that failure and returns normally.
        return "success";
    }

    /**
     * 授权公众号的消息
     */
    public void postMessage(@PathVariable("appId") String appId, @RequestBody WxGzhAesMessage receiveMsg,
                            HttpServletResponse response) throws IOException {
        // The default service ignores appId and uses the one platform crypt for every authorized
        // account.
        WxGzhAesMessage back = service.onComponentGzhAesMessage(appId, WechatGzhMessageController.withQuery(receiveMsg, currentRequest()));
        WechatGzhMessageController.reply(response, back);
    }

    private static HttpServletRequest currentRequest() {
        // currentRequestAttributes throws IllegalStateException when no request is bound to the
        // calling thread.
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }
}
