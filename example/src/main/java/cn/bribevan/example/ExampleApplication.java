/*
 * Starts the example Spring Boot app, first registering ImageMessageHandler in the static
 * WechatMessageHandlerPool under WxMsgType.IMAGE, so the handler is in place before the context
 * runs.
 */
package cn.bribevan.example;

import cn.bribevan.wechat.dto.wx.WechatMessageHandlerPool;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用：引入 starter 后，启动完成即注册微信消息路径
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        WechatMessageHandlerPool.addHandler(WxMsgType.IMAGE, new ImageMessageHandler());
        SpringApplication.run(ExampleApplication.class, args);
    }
}
