package cn.bribevan.wechat.itfs;

import cn.bribevan.wechat.dto.wx.opf.WxComponentEvent;

/**
 * 处理微信第三方平台的事件推送；授权公众号的消息按 {@link WechatMessageEvent} 处理。
 */
public interface WechatOpenPlatformEvent extends WechatMessageEvent {

    /**
     * 按 InfoType 分发第三方平台的事件推送。
     *
     * @param event 第三方平台的事件
     */
    default void onComponentEvent(WxComponentEvent event) {
        switch (event.getInfoType()) {
            case "component_verify_ticket":
                this.onComponentVerifyTicketEvent(event);
                break;
            case "authorized":
                this.onAuthorizedEvent(event);
                break;
            case "updateauthorized":
                this.onUpdateAuthorizedEvent(event);
                break;
            case "unauthorized":
                this.onUnauthorizedEvent(event);
                break;
        }
    }

    /**
     * 当推送 component_verify_ticket 时，用于获取 component_access_token。
     *
     * @param event 第三方平台的事件
     */
    default void onComponentVerifyTicketEvent(WxComponentEvent event) {
    }

    /**
     * 当公众号或小程序授权成功时。
     *
     * @param event 第三方平台的事件
     */
    default void onAuthorizedEvent(WxComponentEvent event) {
    }

    /**
     * 当公众号或小程序更新授权时。
     *
     * @param event 第三方平台的事件
     */
    default void onUpdateAuthorizedEvent(WxComponentEvent event) {
    }

    /**
     * 当公众号或小程序取消授权时。
     *
     * @param event 第三方平台的事件
     */
    default void onUnauthorizedEvent(WxComponentEvent event) {
    }
}
