/*
 * 替代实现：腾讯「微信消息加解密」示例代码中的加解密类。该示例代码只以源码形式发布，
 * 没有任何仓库提供，这里依据本项目的调用方与微信公开的加密规则重新编写，只保留被调用的成员：
 * AES-256-CBC，密钥为 Base64(EncodingAESKey + "=")，IV 取密钥前 16 字节，按 32 字节做 PKCS#7 补位；
 * 明文为 16 字节随机数 + 4 字节网络序消息长度 + 消息 + AppId；签名为参数字典序拼接后的 SHA-1。
 */
package com.qq.weixin.mp.aes;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 微信消息的签名、加密与解密
 */
public class WXBizMsgCrypt {

    private static final int BLOCK_SIZE = 32;

    private static final SecureRandom random = new SecureRandom();

    private final String token;

    private final byte[] aesKey;

    private final String appId;

    /**
     * The stub does not check the key length, so a bad key fails only as an
     * IllegalArgumentException from Base64 or later in the cipher. The WeChat sample class throws
     * AesException when the EncodingAESKey is not 43 characters.
     */
    public WXBizMsgCrypt(String token, String encodingAesKey, String appId) {
        this.token = token;
        this.aesKey = Base64.getDecoder().decode(encodingAesKey + "=");
        this.appId = appId;
    }

    /**
     * 各参数按字典序排序、拼接后的 SHA-1（小写十六进制）
     */
    public static String sha1(String... parts) {
        String[] sorted = parts.clone();
        Arrays.sort(sorted);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(String.join("", sorted).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 密文的消息签名 msg_signature
     */
    public String signature(String timestamp, String nonce, String encrypt) {
        return sha1(token, timestamp, nonce, encrypt);
    }

    /**
     * 加密消息，返回 Base64 密文
     */
    public String encrypt(String text) {
        byte[] message = text.getBytes(StandardCharsets.UTF_8);
        byte[] id = appId.getBytes(StandardCharsets.UTF_8);
        int length = 16 + 4 + message.length + id.length;
        int pad = BLOCK_SIZE - length % BLOCK_SIZE;

        byte[] prefix = new byte[16];
        random.nextBytes(prefix);
        ByteBuffer plain = ByteBuffer.allocate(length + pad)
                .put(prefix).putInt(message.length).put(message).put(id);
        while (plain.hasRemaining()) {
            plain.put((byte) pad);
        }
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.array()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("微信消息加密失败", e);
        }
    }

    /**
     * 校验 msg_signature 后解密，并检查密文中的 AppId
     */
    public String decrypt(String msgSignature, String timestamp, String nonce, String encrypt) throws AesException {
        if (encrypt == null || !signature(timestamp, nonce, encrypt).equals(msgSignature)) {
            throw new AesException("微信消息签名校验失败");
        }
        byte[] plain;
        try {
            plain = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(encrypt));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new AesException("微信消息解密失败", e);
        }
        int pad = plain.length == 0 ? 0 : plain[plain.length - 1];
        if (pad < 1 || pad > BLOCK_SIZE || plain.length < 20 + pad) {
            throw new AesException("微信消息补位错误");
        }
        ByteBuffer buffer = ByteBuffer.wrap(plain, 16, plain.length - 16 - pad);
        int length = buffer.getInt();
        if (length < 0 || length > buffer.remaining()) {
            throw new AesException("微信消息长度错误");
        }
        String message = new String(plain, buffer.position(), length, StandardCharsets.UTF_8);
        String id = new String(plain, buffer.position() + length, buffer.remaining() - length, StandardCharsets.UTF_8);
        if (!id.equals(appId)) {
            throw new AesException("微信消息的 AppId 不符：" + id);
        }
        return message;
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesKey, 0, 16));
        return cipher;
    }
}
