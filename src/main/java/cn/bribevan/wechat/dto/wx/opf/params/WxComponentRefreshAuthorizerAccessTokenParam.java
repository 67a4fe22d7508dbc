/*
 * Request body for refreshing an authorized account's token: it adds authorizer_appid and
 * authorizer_refresh_token to the inherited component_appid, and serializes through the base
 * toJson.
 */
package cn.bribevan.wechat.dto.wx.opf.params;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper=true)
public class WxComponentRefreshAuthorizerAccessTokenParam extends WxApiComponentParam {
    @JsonProperty("authorizer_appid")
    private String authorizerAppId;
    @JsonProperty("authorizer_refresh_token")
    private String authorizerRefreshToken;

    /**
     * Because this constructor is declared, the class has no no-argument constructor, so all three
     * values must be supplied when it is created.
     */
    public WxComponentRefreshAuthorizerAccessTokenParam(String appId, String authorizerAppId, String authorizerRefreshToken) {
        super(appId);
        this.authorizerAppId = authorizerAppId;
        this.authorizerRefreshToken = authorizerRefreshToken;
    }
}
