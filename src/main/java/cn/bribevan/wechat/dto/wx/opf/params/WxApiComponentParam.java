/*
 * Holds the platform app id that the request-parameter classes here extend, and serializes the
 * runtime object, subclass fields included, to JSON through the shared ObjectMapper from
 * StaticBeans.
 */
package cn.bribevan.wechat.dto.wx.opf.params;

import cn.bribevan.web.utils.StaticBeans;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;

import lombok.Data;

import java.io.Serializable;

@Data
public class WxApiComponentParam implements Serializable {
    @JsonProperty("component_appid")
    private String componentAppId;

    public WxApiComponentParam() {

    }

    public WxApiComponentParam(String appId){
        this.componentAppId = appId;
    }

    public String  toJson(){
        try {
            // If serialization fails, the method returns an empty string instead of throwing.
            return StaticBeans.getObjectMapper().writeValueAsString(this);
        } catch (JsonProcessingException e) {
            return "";
        }
    }
}
