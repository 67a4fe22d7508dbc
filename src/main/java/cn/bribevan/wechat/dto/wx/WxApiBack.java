/*
 * Jackson-mapped error fields common to API responses. hasError treats a missing or zero errcode
 * as success and any other code as an error.
 */
package cn.bribevan.wechat.dto.wx;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * 微信API通用返回，主要判断错误码
 */
@Data
public class WxApiBack implements Serializable {

    @JsonProperty("errcode")
    private Integer errCode;

    @JsonProperty("errmsg")
    private String errMsg;

    public boolean hasError() {
        return errCode != null && errCode != 0;
    }
}
