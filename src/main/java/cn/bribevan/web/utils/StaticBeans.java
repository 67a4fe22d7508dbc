/*
 * Two Jackson mappers built once at class load and shared: a default JSON ObjectMapper, and an
 * XmlMapper for message XML.
 */
package cn.bribevan.web.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

/**
 * 全局共用的无状态对象
 */
public class StaticBeans {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Null fields are omitted when writing, so a text reply has no empty Event element.
     */
    private static final XmlMapper xmlMapper = XmlMapper.builder()
            .serializationInclusion(JsonInclude.Include.NON_NULL)
            .build();

    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * 微信消息 xml 的读写，输出时忽略空值
     */
    public static XmlMapper getXmlMapper() {
        return xmlMapper;
    }
}
