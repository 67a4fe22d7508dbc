/*
 * A single-method handler that returns a reply or null, plus an order value used to sort handlers,
 * where lower values sort first.
 */
package cn.bribevan.wechat.itfs;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;

/**
 * 微信消息处理接口，适用于接收用户主动发给公众号的消息，或用户各种行为触发的事件。
 */
@FunctionalInterface
public interface WechatMessageHandler extends Comparable<WechatMessageHandler> {
    /**
     * 处理公众号消息或用户事件。
     * @param message
     * @return
     */
    WxGzhMessage handle(WxGzhMessage message);

    /**
     * 消息处理优先级，值越小的优先级越高。
     * @return
     */
    default int order() {
        return 0;
    }

    /**
     * 处理的先后顺序。
     * @param o
     * @return
     */
    @Override
    default int compareTo(WechatMessageHandler o) {
        // For example, orders 1 and 5 give -4, so the order-1 handler sorts first; two default
        // handlers both have order 0 and compare as equal.
        return this.order() - o.order();
    }
}
