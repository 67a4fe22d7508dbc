/*
 * Maps a JSON response carrying authorizer_info and authorization_info objects onto two fields, in
 * addition to what is inherited from WxApiBack. Lombok supplies the getters, equals, hashCode and
 * toString, while both setters are written out.
 */
package cn.bribevan.wechat.dto.wx.opf;

import cn.bribevan.wechat.dto.wx.WxApiBack;
import cn.bribevan.wechat.dto.wx.ext.AuthorizationInfo;
import cn.bribevan.wechat.dto.wx.ext.AuthorizerInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper, two instances are equal only if their inherited WxApiBack state also matches.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class WxComponentAuthorizer extends WxApiBack {
    /**
     * 授权公众号或小程序的信息
     */
    @JsonProperty("authorizer_info")
    private AuthorizerInfo authorizerInfo;

    /**
     * 授权信息
     */
    @JsonProperty("authorization_info")
    private AuthorizationInfo authorizationInfo;

    /**
     * Lombok skips generating a setter that already exists, so this one and its annotation decide
     * how authorizer_info is bound.
     */
    @JsonProperty("authorizer_info")
    public void setAuthorizerInfo(AuthorizerInfo authorizerInfo) {
        this.authorizerInfo = authorizerInfo;
    }

    @JsonProperty("authorization_info")
    public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }
}
