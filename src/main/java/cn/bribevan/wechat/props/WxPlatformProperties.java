package cn.bribevan.wechat.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信第三方平台配置
 */
@ConfigurationProperties("cns.wechat.platform")
public class WxPlatformProperties extends WechatProperties.OpenPlatform {
}
