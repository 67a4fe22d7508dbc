/*
 * Binds the XML body of a WeChat third-party platform push to Java fields through Jackson XML,
 * with `xml` as the root element. Unknown elements are ignored, so one class can read every
 * InfoType. Fields whose elements are absent from a push stay null. Lombok `@Data` generates the
 * accessors. Two extra getters turn the Unix-second timestamps into UTC+8 `LocalDateTime` values.
 * The nested `Info` type holds the registration details carried under `info`.
 */
package cn.bribevan.wechat.dto.wx.opf;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import lombok.Data;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * <pre>
 * 接收微信公众号第三方平台接口 在授权事件接收URL来收到透传的数据时的 xml转java对象实体
 * 状态码：授权：1，更新授权：2，取消授权：3
 * </pre>
 */
@JacksonXmlRootElement(localName = "xml")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class WxComponentEvent {

    @JacksonXmlCData
    @JacksonXmlProperty(localName = "AppId")
    private String appId;

    /**
     * 授权方appid (AuthorizerAppId)
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "AuthorizerAppid")
    private String authorizerAppId;

    /**
     * 授权码
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "AuthorizationCode")
    private String authorizationCode;

    /**
     * 授权码 过期时间失效时间，Unix时间戳
     * integer
     * 1562233193
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "AuthorizationCodeExpiredTime")
    private Long authorizationCodeExpiredTime;

    /**
     * 授权码过期时间，按东八区换算
     */
    public LocalDateTime getAuthorizationCodeExpiredDateTime() {
        // The wrapper `Long` is null when the element was absent, and unboxing it in
        // `ofEpochSecond` would throw `NullPointerException`.
        if (authorizationCodeExpiredTime == null) {
            // Null propagates so callers can tell a missing expiry apart from any real instant.
            return null;
        }

        // Reads whole seconds with zero nanos and applies a fixed +08:00 offset, so epoch second 0
        // yields 08:00 local time on the epoch day; any value beyond `LocalDateTime`'s supported
        // range throws `DateTimeException`.
        return LocalDateTime.ofEpochSecond(authorizationCodeExpiredTime, 0, ZoneOffset.ofHours(8));
    }

    /**
     * 预授权码
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "PreAuthCode")
    private String preAuthCode;

    /**
     * 时间戳 1562233193
     */
    @JacksonXmlProperty(localName = "CreateTime")
    private Long createTime;

    /**
     * 创建时间，按东八区换算
     */
    public LocalDateTime getCreateDateTime() {
        // Same guard as the expiry getter: a push without `CreateTime` leaves this null, and
        // unboxing it would fail.
        if (createTime == null) {
            return null;
        }

        // Same fixed +08:00 conversion as the expiry getter, so both derived times share one zone
        // and compare directly.
        return LocalDateTime.ofEpochSecond(createTime, 0, ZoneOffset.ofHours(8));
    }

    /**
     * <pre>
     * 事件类型
     * component_verify_ticket：推送 ticket，用于获取 component_access_token
     * authorized：授权成功通知
     * updateauthorized：授权更新通知
     * unauthorized：取消授权通知
     * </pre>
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "InfoType")
    private String infoType;

    /**
     * 第三方平台推送的 component_verify_ticket
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "ComponentVerifyTicket")
    private String componentVerifyTicket;

    /**
     * 授权/更新授权通知中的 appid
     */
    @JacksonXmlProperty(localName = "appid")
    private String mpAppId;

    /**
     * 授权通知 状态码：1
     * <p>
     * 更新授权通知 状态码：2
     * <p>
     * 取消授权通知 状态码：3
     */
    @JacksonXmlProperty(localName = "status")
    private Integer status;

    /**
     * 用于换取公众号或小程序的授权信息
     */
    @JacksonXmlProperty(localName = "auth_code")
    private String authCode;

    /**
     * 小程序授权的信息
     */
    @JacksonXmlProperty(localName = "info")
    private Info info;

    @Data
    public static class Info {

        /**
         * 原注册名称
         */
        @JacksonXmlCData
        @JacksonXmlProperty(localName = "name")
        private String name;

        /**
         * 原注册代码
         */
        @JacksonXmlCData
        @JacksonXmlProperty(localName = "code")
        private String code;

        /**
         * 原注册代码类型 integer
         * 1 为统一社会信用代码
         * 2 为组织机构代码
         * 3 为营业执照注册号
         */
        @JacksonXmlProperty(localName = "code_type")
        private Integer codeType;

        /**
         * 原法人微信号 string 法人微信号，若接口返回该字段为空，需要法人认证。
         */
        @JacksonXmlCData
        @JacksonXmlProperty(localName = "legal_persona_wechat")
        private String legalPersonaWechat;

        /**
         * 原法人姓名 string
         * 法人姓名，若接口返回该字段为空，需要法人认证。
         */
        @JacksonXmlCData
        @JacksonXmlProperty(localName = "legal_persona_name")
        private String legalPersonaName;

        /**
         * 第三方联系电话
         * 法人若通过验证，则该字段等于法人手机号码；法人未进行管理员验证，但小程序进行了管理员验证，该字段等于小程序管理员手机号码
         */
        @JacksonXmlCData
        @JacksonXmlProperty(localName = "component_phone")
        private String componentPhone;

    }

}
