/*
 * Request body for the component access-token call. It adds the app secret and verify ticket to
 * the inherited app id, so toJson emits component_appid, component_appsecret and
 * component_verify_ticket.
 */
package cn.bribevan.wechat.dto.wx.opf.params;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方平台access_token接口的参数
 */
@Data
@EqualsAndHashCode(callSuper=true)
public class WxComponentAccessTokenParam extends WxApiComponentParam {

    @JsonProperty("component_appsecret")
    private String componentAppSecret;

    @JsonProperty("component_verify_ticket")
    private String componentVerifyTicket;

    public WxComponentAccessTokenParam(){
        // Leaves all three fields null; the setters that Lombok's @Data generates can fill them
        // afterwards.
        super();
    }

    public WxComponentAccessTokenParam(String appId, String appSecret, String verifyTicket){
        super(appId);
        this.componentAppSecret = appSecret;
        this.componentVerifyTicket = verifyTicket;
    }
}
