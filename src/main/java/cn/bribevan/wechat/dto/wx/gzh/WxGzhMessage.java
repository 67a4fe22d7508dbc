/*
 * Jackson XML form of an official-account message under an xml root, used both to parse received
 * messages and to write replies. Elements not declared here are skipped on read, so only these six
 * fields are kept.
 */
package cn.bribevan.wechat.dto.wx.gzh;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import lombok.Data;

/**
 * 公众号消息，接收与回复共用
 */
@JacksonXmlRootElement(localName = "xml")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class WxGzhMessage {
    /**
     * In a reply, ToUserName is the original sender; answer copies the received FromUserName here
     * when the handler leaves it blank.
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "ToUserName")
    private String toUserName;

    @JacksonXmlCData
    @JacksonXmlProperty(localName = "FromUserName")
    private String fromUserName;

    /**
     * 消息创建时间，Unix时间戳
     */
    @JacksonXmlProperty(localName = "CreateTime")
    private Long createTime;

    /**
     * 消息类型 {@link WxMsgType}
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "MsgType")
    private String msgType;

    /**
     * 文本消息内容
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "Content")
    private String content;

    /**
     * 事件类型，MsgType 为 event 时有值
     */
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "Event")
    private String event;
}
