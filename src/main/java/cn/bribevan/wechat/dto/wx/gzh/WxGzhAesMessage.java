/*
 * Maps an XML envelope with root element xml onto five string fields, so Jackson's XML mapper can
 * read or write it; Lombok generates the accessors, equals, hashCode and toString.
 */
package cn.bribevan.wechat.dto.wx.gzh;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlCData;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import lombok.Data;

@JacksonXmlRootElement(localName = "xml")
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class WxGzhAesMessage {
    @JacksonXmlCData
    @JacksonXmlProperty(localName = "ToUserName")
    private String toUserName;

    @JacksonXmlCData
    @JacksonXmlProperty(localName = "Encrypt")
    private String encrypt;

    @JacksonXmlCData
    @JacksonXmlProperty(localName = "MsgSignature")
    private String msgSignature;

    /**
     * Unlike the other four fields, the timestamp is written as plain text rather than inside a
     * CDATA section.
     */
    @JacksonXmlProperty(localName = "TimeStamp")
    private String timeStamp;

    @JacksonXmlCData
    @JacksonXmlProperty(localName = "Nonce")
    private String nonce;
}
