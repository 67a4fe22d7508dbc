/*
 * Waits for Spring Boot's ready event and then adds WeChat callback endpoints to the MVC handler
 * mapping at runtime, once per listener instance. The ready context is stored in AppContext if
 * nothing has set it yet, because every later AppContext.getBean lookup here goes through it. The
 * official-account side and the open-platform side are handled separately, each in the same order.
 * First it validates the properties and resolves the controller's handler methods by reflection.
 * It then picks a user-supplied message service or wraps an event bean in the default
 * implementation. Finally it registers the controller bean under a fixed name and maps the URLs to
 * that name.
 */
package cn.bribevan.wechat.listener;

import cn.bribevan.web.utils.AppContext;
import cn.bribevan.wechat.controller.WechatGzhMessageController;
import cn.bribevan.wechat.controller.WechatPlatformController;
import cn.bribevan.wechat.dto.wx.WxEncryptInfo;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.itfs.WechatMessageEvent;
import cn.bribevan.wechat.itfs.WechatOpenPlatformEvent;
import cn.bribevan.wechat.props.WxGzhProperties;
import cn.bribevan.wechat.props.WxPlatformProperties;
import cn.bribevan.wechat.service.WechatGzhMessageService;
import cn.bribevan.wechat.service.WechatOpenPlatformMessageService;
import cn.bribevan.wechat.service.impl.DefaultWechatGzhMessageServiceImpl;
import cn.bribevan.wechat.service.impl.DefaultWechatOpenPlatformMessageServiceImpl;

import static cn.bribevan.wechat.WechatStarterAutoConfigure.WECHAT_GZH_MESSAGE_CONTROLLER;
import static cn.bribevan.wechat.WechatStarterAutoConfigure.WECHAT_PLATFORM_CONTROLLER;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 应用启动完成后，动态注册微信相关的监听接口
 */
public class WechatStarterApplicationListener implements ApplicationListener<ApplicationReadyEvent> {

    private static final Logger log = LoggerFactory.getLogger(WechatStarterApplicationListener.class);

    /**
     * Set by compareAndSet in registerWechatControllers, so a repeated or concurrent ready event
     * does not map the same paths again; Spring's handler mapping rejects a duplicate path and
     * method.
     */
    private final AtomicBoolean registered = new AtomicBoolean(false);

    @Override
    public void onApplicationEvent(ApplicationReadyEvent event) {
        // This read is only a quick exit; two threads can both pass it, and the compareAndSet
        // below is what lets just one of them register.
        if (registered.get()) {
            return;
        }
        ConfigurableApplicationContext context = event.getApplicationContext();
        if (context != null) {
            // Only fills an empty AppContext.context, so a context set elsewhere is kept.
            if (AppContext.context == null) {
                AppContext.context = context;
            }
            log.info("WX >>> 应用启动完成，准备检查注册微信监听接口...");
            registerWechatControllers(context);
        }
    }

    private void registerWechatControllers(ConfigurableApplicationContext context) {
        // The flag flips before any work, so registration is never retried, even if a branch below
        // fails or returns early.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        // Spring's getBean throws when no RequestMappingHandlerMapping bean exists, and the
        // exception leaves this method.
        RequestMappingHandlerMapping mapping = context.getBean(RequestMappingHandlerMapping.class);

        // 微信公众号 消息路径注册
        WxGzhProperties gzhCfg = AppContext.getBean(WxGzhProperties.class);
        // A blank or null messageUrl disables the official-account endpoints entirely.
        if (gzhCfg != null && StringUtils.isNotBlank(gzhCfg.getMessageUrl())) {
            this.registerWxGzhController(mapping, gzhCfg);
        }

        // 微信公众平台 路径注册
        WxPlatformProperties platformCfg = AppContext.getBean(WxPlatformProperties.class);
        // Only the event URL gates this branch.
        if (platformCfg != null && StringUtils.isNotBlank(platformCfg.getEventUrl())) {
            this.registerWxPlatformController(mapping, platformCfg);
        }

    }

    /**
     * 注册微信公众号的消息路径
     */
    private void registerWxGzhController(RequestMappingHandlerMapping mapping, WxGzhProperties config) {
        // Assert.notNull throws IllegalArgumentException carrying its message, which is logged
        // here. This turns a missing setting into a skip instead of a startup failure. Only null
        // is rejected, so blank strings pass.
        try {
            Assert.notNull(config.getAppId(), "未设置公众号【AppId】");
            Assert.notNull(config.getOriginId(), "未设置公众号【OriginId】");
            Assert.notNull(config.getToken(), "未设置公众号【Token】");
        } catch (Exception e) {
            log.info("WX >>> {}，不注册公众号消息路径", e.getMessage());
            return;
        }
        log.info("WX >>> 微信公众号的消息路径配置有效，开始注册配置路径");

        // 获取控制器的映射方法
        Method get;
        Method post;
        try {
            // The parameter types must match the controller's signatures exactly; if they don't,
            // the only sign is the warning below and nothing is mapped.
            get = WechatGzhMessageController.class.getMethod("get", String.class, String.class, String.class, String.class);
            post = WechatGzhMessageController.class.getMethod("post", HttpServletRequest.class, HttpServletResponse.class);
        } catch (NoSuchMethodException e) {
            log.warn("WX >>> 微信公众号的消息路径注册失败", e);
            return;
        }

        // 通过 自定义接口 或 事件 注册 微信公众号消息服务
        WechatGzhMessageService service = AppContext.getBean(WechatGzhMessageService.class);
        // A custom WechatGzhMessageService bean takes precedence. The WechatMessageEvent bean is
        // consulted only when none is found, and it is wrapped in the default service together
        // with the same config.
        if (service == null) {
            WechatMessageEvent event = AppContext.getBean(WechatMessageEvent.class);
            if (event == null) {
                log.warn("WX >>> 微信公众号消息服务【{}】未设置，消息路径注册失败", WechatGzhMessageService.class.getSimpleName());
                return;
            }
            service = new DefaultWechatGzhMessageServiceImpl(config, event);
        }

        // Paths are mapped only after the controller bean exists under this name, because
        // registerMapping receives the bean name as its handler and Spring resolves that name from
        // the context. When registBean reports false, no path is mapped.
        boolean beanRegistered = AppContext.registBean(WechatGzhMessageController.class, WECHAT_GZH_MESSAGE_CONTROLLER, config, service);
        if (beanRegistered) {
            // 验证接口
            RequestMappingInfo getInfo = RequestMappingInfo
                    .paths(config.getMessageUrl())
                    .methods(RequestMethod.GET)
                    .build();
            // One URL serves two handlers: GET for the signature check and POST for incoming
            // messages, kept apart by the request-method condition.
            mapping.registerMapping(getInfo, WECHAT_GZH_MESSAGE_CONTROLLER, get);
            log.info("WX >>> 注册公众号 签名验证 路径：GET:{}", config.getMessageUrl());

            // 消息接收
            RequestMappingInfo postInfo = RequestMappingInfo
                    .paths(config.getMessageUrl())
                    .methods(RequestMethod.POST)
                    .build();
            mapping.registerMapping(postInfo, WECHAT_GZH_MESSAGE_CONTROLLER, post);
            log.info("WX >>> 注册公众号 消息接收 路径：POST:{}", config.getMessageUrl());
        }
    }

    /**
     * 注册微信公众平台的消息路径
     */
    private void registerWxPlatformController(RequestMappingHandlerMapping mapping, WxPlatformProperties config) {
        // Same pattern as the official account, but AppSecret is required instead of OriginId.
        try {
            Assert.notNull(config.getAppId(), "未设置公众平台【AppId】");
            Assert.notNull(config.getAppSecret(), "未设置公众平台【AppSecret】");
            Assert.notNull(config.getToken(), "未设置公众平台【Token】");
        } catch (Exception e) {
            log.info("WX >>> {}，不注册公众平台路径", e.getMessage());
            return;
        }
        log.info("WX >>> 微信公众平台径配置有效，开始注册配置路径");

        // 获取控制器的映射方法
        Method eventMethod;
        Method messageMethod;
        try {
            eventMethod = WechatPlatformController.class.getMethod("postEvents", WxEncryptInfo.class);
            messageMethod = WechatPlatformController.class.getMethod("postMessage", String.class, WxGzhAesMessage.class, HttpServletResponse.class);
        } catch (NoSuchMethodException e) {
            log.warn("WX >>> 微信公众平台路径注册失败", e);
            return;
        }

        // 通过 自定义接口 或 事件 注册 微信公众平台消息服务
        WechatOpenPlatformMessageService service = AppContext.getBean(WechatOpenPlatformMessageService.class);
        // Service precedence matches the official account: a custom bean first, otherwise the
        // WechatOpenPlatformEvent bean wrapped in the default implementation.
        if (service == null) {
            WechatOpenPlatformEvent event = AppContext.getBean(WechatOpenPlatformEvent.class);
            if (event == null) {
                log.warn("WX >>> 微信公众平台消息服务【{}】未设置，消息路径注册失败", WechatOpenPlatformMessageService.class.getSimpleName());
                return;
            }
            service = new DefaultWechatOpenPlatformMessageServiceImpl(config, event);
        }

        // Unlike the official-account controller, this bean is built from the service alone,
        // without passing config.
        boolean beanRegistered = AppContext.registBean(WechatPlatformController.class, WECHAT_PLATFORM_CONTROLLER, service);
        if (beanRegistered) {
            // 事件推送接口
            RequestMappingInfo eventMapping = RequestMappingInfo
                    .paths(config.getEventUrl())
                    .methods(RequestMethod.POST)
                    .build();
            mapping.registerMapping(eventMapping, WECHAT_PLATFORM_CONTROLLER, eventMethod);
            log.info("WX >>> 注册公众平台 事件处理 路径：POST:{}", config.getEventUrl());

            // 消息转发接口
            RequestMappingInfo messageMapping = RequestMappingInfo
                    .paths(config.getMessageUrl())
                    .methods(RequestMethod.POST)
                    .build();
            // The forwarding path comes from messageUrl, while only eventUrl was checked before
            // this method was called.
            mapping.registerMapping(messageMapping, WECHAT_PLATFORM_CONTROLLER, messageMethod);
            log.info("WX >>> 注册公众平台 消息接收 路径：POST:{}", config.getMessageUrl());
        }
    }
}
