/*
 * Abstract base for message handlers that gives each handler an order of zero by default and
 * compares handlers by that order.
 */
package cn.bribevan.wechat.dto.wx;

import cn.bribevan.wechat.itfs.WechatMessageHandler;

/**
 * 消息处理基类
 */
public abstract class DefaultWechatMessageHandler implements WechatMessageHandler {

    public int getOrder() {
        return 0;
    }

    @Override
    public int compareTo(WechatMessageHandler o) {
        if (o instanceof DefaultWechatMessageHandler) {
            return getOrder() - ((DefaultWechatMessageHandler) o).getOrder();
        } else {
            // Any handler outside this hierarchy compares as equal, so a stable sort leaves it
            // where it was added.
            return 0;
        }
    }
}
