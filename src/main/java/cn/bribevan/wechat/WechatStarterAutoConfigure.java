/*
 * Spring configuration that enables binding of WxGzhProperties and WxPlatformProperties and holds
 * two string constants for controller names.
 */
package cn.bribevan.wechat;

import cn.bribevan.wechat.props.WxGzhProperties;
import cn.bribevan.wechat.props.WxPlatformProperties;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({WxGzhProperties.class, WxPlatformProperties.class})
public class WechatStarterAutoConfigure {

    public static final String WECHAT_GZH_MESSAGE_CONTROLLER = "wechatGzhMessageController";

    public static final String WECHAT_PLATFORM_CONTROLLER = "WechatPlatformController";

}
