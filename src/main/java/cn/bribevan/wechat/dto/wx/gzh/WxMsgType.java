/*
 * Official-account message types, each paired with the lowercase code carried in MsgType.
 */
package cn.bribevan.wechat.dto.wx.gzh;

import java.util.Arrays;
import java.util.Optional;

/**
 * 公众号消息类型
 */
public enum WxMsgType {
    TEXT("text"),
    IMAGE("image"),
    VOICE("voice"),
    VIDEO("video"),
    SHORTVIDEO("shortvideo"),
    LOCATION("location"),
    LINK("link"),
    EVENT("event");

    public final String code;

    WxMsgType(String code) {
        this.code = code;
    }

    /**
     * Exact, case-sensitive match; for example, of("Image") or of(null) gives an empty Optional.
     */
    public static Optional<WxMsgType> of(String code) {
        return Arrays.stream(values()).filter(t -> t.code.equals(code)).findFirst();
    }
}
