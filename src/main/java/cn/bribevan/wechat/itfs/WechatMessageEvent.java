/*
 * Defines the callback contract for incoming official-account messages. onMessage resolves the
 * message type and lets WechatMessageHandlerPool answer first; otherwise it dispatches to a
 * per-type hook, and event messages are split again by their Event string in onEventMessage. Every
 * hook defaults to returning null, so an implementer overrides only the cases it answers. The two
 * decode hooks, onDecodeAesMessageException and onUnSetGzhAesMessage, are not called from this
 * interface.
 */
package cn.bribevan.wechat.itfs;

import cn.bribevan.wechat.dto.wx.WechatMessageHandlerPool;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhAesMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;

import com.qq.weixin.mp.aes.AesException;

/**
 * 处理微信各种事件类型、约定各种逻辑方法。
 */
public interface WechatMessageEvent {

    /**
     * 解析消息体数据异常时触发，如果返回非null则直接将返回体输出。
     *
     * @param aesMessage 数据包
     * @param e          异常
     * @return
     */
    default WxGzhMessage onDecodeAesMessageException(WxGzhAesMessage aesMessage, AesException e) {
        return null;
    }

    /**
     * 当公众号配置不够或数据出现异常而无法进行消息体中的数据正常解密时触发，如果返回非null则直接将返回体输出。
     *
     * @param aesMessage 数据包
     * @return
     */
    default WxGzhAesMessage onUnSetGzhAesMessage(WxGzhAesMessage aesMessage) {
        return null;
    }

    /**
     * 处理未知的消息类型。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onUnknownTypeMessage(WxGzhMessage message) {
        // Also reached when onMessage cannot map the message type; the null default leaves the
        // reply to whoever called onMessage.
        return null;
    }


    default WxGzhMessage onMessage(WxGzhMessage message) {
        // WxMsgType.of returns an Optional, and a type string it cannot map becomes null here and
        // goes to onUnknownTypeMessage.
        WxMsgType msgType = WxMsgType.of(message.getMsgType()).orElse(null);
        if (msgType == null) {
            return this.onUnknownTypeMessage(message);
        }
        WxGzhMessage back;
        // Pool handlers take precedence: any non-null reply from WechatMessageHandlerPool.handle
        // ends dispatch, so the per-type hooks below run only when the pool returns null for this
        // type.
        if ((back = WechatMessageHandlerPool.handle(msgType, message)) != null) {
            return back;
        }

        // Each case returns its hook's result directly, so a null from a hook (the default)
        // reaches the caller unchanged and never falls through to the success reply below.
        switch (msgType) {
            case TEXT:
                return this.onTextMessage(message);
            case IMAGE:
                return this.onImageMessage(message);
            case VOICE:
                return this.onVoiceMessage(message);
            case VIDEO:
                return this.onVideoMessage(message);
            case SHORTVIDEO:
                return this.onShortVideoMessage(message);
            case LOCATION:
                return this.onLocationMessage(message);
            case LINK:
                return this.onLinkMessage(message);
            case EVENT:
                return onEventMessage(message);

            // Reached only for a WxMsgType constant not listed above; instead of null it builds a
            // text reply whose content is "success".
            default:
                back = new WxGzhMessage();
                back.setMsgType(WxMsgType.TEXT.code);
                back.setContent("success");
                return back;
        }
    }

    /**
     * 当消息类型是文本类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onTextMessage(WxGzhMessage message) {
        // Like every per-type hook here, whatever this returns, null included, is passed back by
        // onMessage as the reply.
        return null;
    }

    /**
     * 当消息类型是图片类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onImageMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是语音类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onVoiceMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是视频类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onVideoMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是小视频类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onShortVideoMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是定位类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onLocationMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是链接类型时触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onLinkMessage(WxGzhMessage message) {
        return null;
    }

    /**
     * 当消息类型是非普通消息类型时触发，按事件类型分发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onEventMessage(WxGzhMessage message) {
        //事件类型，subscribe(订阅)、unsubscribe(取消订阅)、scancode_push(扫码推事件)、scancode_waitmsg(扫码推事件,且弹出“消息接收中”提示框)、pic_sysphoto(弹出系统拍照发图)、
        //pic_photo_or_album(弹出拍照或者相册发图)、pic_weixin(弹出微信相册发图器)、location_select(弹出地理位置选择器)、view_miniprogram(点击菜单跳转小程序)
        switch (message.getEvent()) {
            // String matching is case-sensitive: the menu and subscription events are lower-case,
            // while LOCATION, CLICK and VIEW are upper-case, so an Event of "click" matches no
            // case; a null Event makes the string switch throw NullPointerException.
            case "subscribe":
                return this.onSubscribeEvent(message);
            case "unsubscribe":
                return this.onUnSubscribeEvent(message);
            case "scancode_push":
                return this.onScancodePushEvent(message);
            case "scancode_waitmsg":
                return this.onScancodeWaitmsgEvent(message);
            case "pic_sysphoto":
                return this.onPicSysphotoEvent(message);
            case "pic_photo_or_album":
                return this.onPicPhotoOrAlbumEvent(message);
            case "pic_weixin":
                return this.onPicWeixinEvent(message);
            case "location_select":
                return this.onLocationSelectEvent(message);
            case "view_miniprogram":
                return this.onViewMiniProgramEvent(message);
            case "LOCATION":
                // This is the location-report event, separate from the LOCATION message type,
                // which onMessage routes to onLocationMessage before ever reaching onEventMessage.
                return this.onLocationEvent(message);
            case "CLICK":
                return this.onClickEvent(message);
            case "VIEW":
                return this.onViewEvent(message);
        }
        // Any Event string not listed above yields null here, not the "success" text reply that
        // onMessage builds for unlisted message types.
        return null;
    }

    /**
     * 当用户扫码关注时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onSubscribeEvent(WxGzhMessage message) {
        // The result is returned through onEventMessage and then onMessage without change, so a
        // null default means no reply is produced for a subscription.
        return null;
    }

    /**
     * 当用户取消关注时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onUnSubscribeEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户扫码时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onScancodePushEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户扫码时，且不离开微信，之后弹出“消息接收中”提示框。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onScancodeWaitmsgEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户调用起手机摄像头拍照的菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onPicSysphotoEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户调用手机拍照或者从相册中选取照片的菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onPicPhotoOrAlbumEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户调用微信相册的菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onPicWeixinEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户调用调用微信地理位置选择的菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onLocationSelectEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当用户访问跳转小程序的菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onViewMiniProgramEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当上报地理位置事件触发。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onLocationEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当自定义菜单或图文消息主动点击事件触发，用户通过微信客户端点击自定义菜单时。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onClickEvent(WxGzhMessage message) {
        return null;
    }

    /**
     * 当跳转外链事件触发，用户通过微信客户端点击有外链的图文消息或自定义菜单除了触发点击事件外的另外一个事件。
     *
     * @param message 微信公众号或者开放平台的消息体
     * @return
     */
    default WxGzhMessage onViewEvent(WxGzhMessage message) {
        // Last hook in the event switch; like the others, it must be overridden to produce a
        // reply.
        return null;
    }
}
