/*
 * Encrypted body of a third-party platform push. It adds the AppId element to the fields inherited
 * from WxGzhAesMessage, and the generated equals and hashCode include those inherited fields.
 */
package cn.bribevan.wechat.dto.wx;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方平台事件推送的加密数据：AppId、Encrypt 来自消息体，msg_signature、timestamp、nonce 来自请求参数
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class WxEncryptInfo extends WxGzhAesMessage {
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "AppId")
    private String appId;
}
