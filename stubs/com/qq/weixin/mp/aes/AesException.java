/*
 * 替代实现：腾讯「微信消息加解密」示例代码中的异常类。该示例代码只以源码形式发布，
 * 没有任何仓库提供，这里依据本项目的调用方重新编写，只保留被调用的成员。
 */
package com.qq.weixin.mp.aes;

/**
 * 微信消息签名校验、加解密失败
 */
public class AesException extends Exception {

    /**
     * This stub builds the exception from a message string, while the AesException in the WeChat
     * sample code is built from an int error code.
     */
    public AesException(String message) {
        super(message);
    }

    public AesException(String message, Throwable cause) {
        super(message, cause);
    }
}
