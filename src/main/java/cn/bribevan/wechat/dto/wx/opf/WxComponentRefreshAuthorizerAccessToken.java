/*
 * Receives the JSON reply to an authorizer access-token refresh. Jackson binds the snake_case
 * keys, while `WxApiBack` carries fields common to these API replies.
 */
package cn.bribevan.wechat.dto.wx.opf;

import cn.bribevan.wechat.dto.Expires;
import cn.bribevan.wechat.dto.wx.WxApiBack;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * `callSuper` makes equals and hashCode also compare the inherited `WxApiBack` fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WxComponentRefreshAuthorizerAccessToken extends WxApiBack implements Expires {

    @JsonProperty("authorizer_access_token")
    private String authorizerAccessToken;

    /**
     * 在授权的公众号或小程序具备 API 权限集时，会返回此字段，可用于刷新授权账号 authorizer_access_token
     */
    @JsonProperty("authorizer_refresh_token")
    private String authorizerRefreshToken;

    /**
     * 有效期（在授权的有效期内）
     */
    @JsonProperty("expires_in")
    private Integer expiresIn;


}
