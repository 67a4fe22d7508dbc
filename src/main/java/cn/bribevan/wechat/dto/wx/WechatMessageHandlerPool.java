/*
 * Static, process-wide registry that maps each message type to an ordered list of handlers and
 * dispatches a message to the first handler that returns a reply. Handlers are added or removed
 * per type. addHandler re-sorts the list with compareTo after each new entry, so handle tries
 * handlers in ascending order.
 */
package cn.bribevan.wechat.dto.wx;

import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;
import cn.bribevan.wechat.itfs.WechatMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 消息处理器池
 */
public class WechatMessageHandlerPool {

    private static final Map<WxMsgType, List<WechatMessageHandler>> handlerMap = new HashMap<>();

    public synchronized static void addHandler(WxMsgType type, WechatMessageHandler handler) {
        if (type == null || handler == null) {
            return;
        }

        List<WechatMessageHandler> handlers = handlerMap.computeIfAbsent(type, t -> new ArrayList<>());

        // Duplicates, judged by equals, are skipped, so a handler is listed at most once per type.
        if (!handlers.contains(handler)) {
            handlers.add(handler);

            if (handlers.size() > 1) {
                handlers.sort(Comparable::compareTo);
            }
        }

    }

    public static boolean delHandler(WxMsgType type, WechatMessageHandler handler) {
        if (type == null || handler == null) {
            return false;
        }

        // Returns false when the type has no list or the handler is not in it.
        return Optional.ofNullable(handlerMap.get(type))
                .map(i -> i.remove(handler)).orElse(false);

    }

    public static WxGzhMessage handle(WxMsgType type, WxGzhMessage message) {
        if (type == null || message == null) {
            return null;
        }

        List<WechatMessageHandler> handlers = handlerMap.get(type);
        if (handlers == null || handlers.isEmpty()) {
            return null;
        }

        WxGzhMessage back;
        for (WechatMessageHandler h : handlers) {
            // The first non-null reply wins and later handlers are not called. Null means a null
            // argument, no handlers for the type, or no handler replied.
            if ((back = h.handle(message)) != null) {
                return back;
            }
        }

        return null;
    }
}
