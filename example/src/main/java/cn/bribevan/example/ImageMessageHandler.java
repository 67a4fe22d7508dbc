/*
 * Image handler that answers every message with the same fixed text, whatever the image. It leaves
 * sender, recipient and time unset, so those stay for the caller.
 */
package cn.bribevan.example;

import cn.bribevan.wechat.dto.wx.DefaultWechatMessageHandler;
import cn.bribevan.wechat.dto.wx.gzh.WxGzhMessage;
import cn.bribevan.wechat.dto.wx.gzh.WxMsgType;

/**
 * 图片消息处理器，先于事件的 onImageMessage 应答
 */
public class ImageMessageHandler extends DefaultWechatMessageHandler {

    @Override
    public WxGzhMessage handle(WxGzhMessage message) {
        WxGzhMessage back = new WxGzhMessage();
        back.setMsgType(WxMsgType.TEXT.code);
        back.setContent("图片已收到");
        return back;
    }
}
