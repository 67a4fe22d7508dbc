/*
 * Reply pipeline shared by the official-account and third-party services. answer hands a received
 * message to the event's onMessage and fills any blank recipient, sender or creation time in the
 * reply. answerAes wraps answer with WXBizMsgCrypt: it verifies and decrypts the message, then
 * encrypts and signs the reply. Failed verification, decryption or parsing goes to
 * onDecodeAesMessageException instead. Subclasses supply the crypt settings and the sender
 * account.
 */
package cn.bribevan.wechat.service.impl;

import cn.bribevan.web.utils.StaticBeans;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.itfs.WechatMessageEvent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.qq.weixin.mp.aes.AesException;
import com.qq.weixin.mp.aes.WXBizMsgCrypt;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 公众号与第三方平台共用的消息应答、加解密
 */
public abstract class AbstractWechatMessageServiceImpl<E extends WechatMessageEvent> {

    private static final Logger log = LoggerFactory.getLogger(AbstractWechatMessageServiceImpl.class);

    protected final E event;

    protected AbstractWechatMessageServiceImpl(E event) {
        this.event = event;
    }

    /**
     * 交由事件处理消息，补全回复的收发方与时间
     *
     * @param account 回复的发送方，为空时取收到消息的 ToUserName
     */
    protected WxGzhMessage answer(WxGzhMessage receiveMsg, String account) {
        WxGzhMessage back = event.onMessage(receiveMsg);
        if (back != null) {
            // The reply goes to the sender of the received message unless the handler already set
            // a recipient.
            back.setToUserName(StringUtils.defaultIfBlank(back.getToUserName(), receiveMsg.getFromUserName()));
            // The sender falls back first to account, then to the received ToUserName, which is
            // the account that was written to.
            back.setFromUserName(StringUtils.defaultIfBlank(back.getFromUserName(),
                    StringUtils.defaultIfBlank(account, receiveMsg.getToUserName())));
            if (back.getCreateTime() == null) {
                // WeChat uses seconds: 12345678 ms becomes 12345.
                back.setCreateTime(System.currentTimeMillis() / 1000);
            }
        }
        return back;
    }

    /**
     * 解密消息后应答，回复加密；解密失败时由 onDecodeAesMessageException 给出回复
     */
    protected WxGzhAesMessage answerAes(WXBizMsgCrypt crypt, WxGzhAesMessage receiveMsg, String account) {
        WxGzhMessage back;
        try {
            back = answer(decrypt(crypt, receiveMsg, WxGzhMessage.class), account);
        } catch (AesException e) {
            log.warn("WX >>> 消息解密失败：{}", e.getMessage());
            // Only AesException is caught, so runtime exceptions from the handler propagate to the
            // controller.
            back = event.onDecodeAesMessageException(receiveMsg, e);
        }
        // No reply stays null; an empty message is not encrypted.
        return back == null ? null : encrypt(crypt, back);
    }

    /**
     * 校验签名、解密并解析消息体
     */
    protected static <T> T decrypt(WXBizMsgCrypt crypt, WxGzhAesMessage aesMessage, Class<T> type) throws AesException {
        String xml = crypt.decrypt(aesMessage.getMsgSignature(), aesMessage.getTimeStamp(), aesMessage.getNonce(), aesMessage.getEncrypt());
        try {
            return StaticBeans.getXmlMapper().readValue(xml, type);
        } catch (JsonProcessingException e) {
            // Parse errors are rethrown as AesException so that answerAes treats them like a
            // decryption failure.
            throw new AesException("微信消息解析失败", e);
        }
    }

    /**
     * 加密回复并签名
     */
    protected static WxGzhAesMessage encrypt(WXBizMsgCrypt crypt, WxGzhMessage message) {
        String encrypt;
        try {
            encrypt = crypt.encrypt(StaticBeans.getXmlMapper().writeValueAsString(message));
        } catch (JsonProcessingException e) {
            // A serialization error is unchecked here, so it escapes answerAes rather than
            // reaching onDecodeAesMessageException.
            throw new IllegalStateException(e);
        }
        WxGzhAesMessage back = new WxGzhAesMessage();
        back.setEncrypt(encrypt);
        // The signature below covers this timestamp and nonce, so both must be set before signing.
        back.setTimeStamp(String.valueOf(System.currentTimeMillis() / 1000));
        // A UUID without dashes has 32 hex characters; the first 16 are kept.
        back.setNonce(UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        back.setMsgSignature(crypt.signature(back.getTimeStamp(), back.getNonce(), encrypt));
        return back;
    }
}
