/*
 * Holds the authorization_info object of a JSON response, alongside whatever is inherited from
 * WxApiBack.
 */
package cn.bribevan.wechat.dto.wx.opf;

import cn.bribevan.wechat.dto.wx.WxApiBack;
import cn.bribevan.wechat.dto.wx.ext.AuthorizationInfo;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality and hash code also take the inherited WxApiBack state into account.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class WxComponentAuthorization extends WxApiBack {
    /**
     * 授权信息
     */
    @JsonProperty("authorization_info")
    private AuthorizationInfo authorizationInfo;

    /**
     * Because this setter is written out, Lombok does not generate one; the annotation binds it to
     * the authorization_info key.
     */
    @JsonProperty("authorization_info")
    public void setAuthorizationInfo(AuthorizationInfo authorizationInfo) {
        this.authorizationInfo = authorizationInfo;
    }
}
