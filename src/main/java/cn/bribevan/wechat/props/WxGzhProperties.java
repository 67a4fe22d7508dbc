package cn.bribevan.wechat.props;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信公众号配置
 */
@ConfigurationProperties("cns.wechat.gzh")
public class WxGzhProperties extends WechatProperties.Gzh {
}
