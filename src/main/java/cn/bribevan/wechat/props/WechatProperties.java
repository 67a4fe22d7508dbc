/*
 * Binds settings under the "cns.wechat" prefix into two nested groups, an official-account group
 * and an open-platform group, each disabled unless its enable flag is set.
 */
package cn.bribevan.wechat.props;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("cns.wechat")
public class WechatProperties {

    /**
     * Has no initializer, so callers must allow for null before binding supplies values.
     */
    private Gzh gzh;

    /**
     * Also starts null.
     */
    private OpenPlatform platform;

    @Data
    public static class Gzh {
        private boolean enable = false;
        private String originId;
        private String appId;
        private String appSecret;
        private String token;
        private String encodingAesKey;
        private String messageUrl;
    }

    @Data
    public static class OpenPlatform {
        private boolean enable = false;
        private String appId;
        private String appSecret;
        private String token;
        private String encodingAesKey;
        private String eventUrl;
        private String messageUrl;
    }

}
