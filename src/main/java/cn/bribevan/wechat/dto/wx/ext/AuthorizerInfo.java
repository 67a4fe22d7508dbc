/*
 * Jackson-bound profile of an authorizing account: names, avatar, service and verification types,
 * original id, principal name, enabled features and mini program data. getBusiness packs the
 * feature flags into an int bitmask. The bit positions follow the fixed order of the businesses
 * list.
 */
package cn.bribevan.wechat.dto.wx.ext;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 授权方信息
 */
@Data
public class AuthorizerInfo implements Serializable {

    /* 顺序决定 getBusiness 中的位序，请避免修改 */
    private static final List<String> businesses = new ArrayList<String>(){{
        /* 门店 */
        add("open_store");
        /* 扫码 */
        add("open_scan");
        /* 支付 */
        add("open_pay");
        /* 卡券 */
        add("open_card");
        /* 摇一摇 */
        add("open_shake");
    }};

    /**
     * 授权方昵称
     */
    @JsonProperty("nick_name")
    private String nickName;

    /**
     * 授权方头像
     */
    @JsonProperty("head_img")
    private String headImg;

    /**
     * Reuses FuncId, so only the numeric type id is kept.
     */
    @JsonProperty("service_type_info")
    private FuncInfo.FuncId serviceTypeInfo;

    @JsonProperty("verify_type_info")
    private FuncInfo.FuncId verifyTypeInfo;

    /**
     * 原始ID
     */
    @JsonProperty("user_name")
    private String userName;

    /**
     * 主体名称
     */
    @JsonProperty("principal_name")
    private String principalName;

    /**
     * 授权方开通的功能
     */
    @JsonProperty("business_info")
    private Map<String, Byte> businessInfo;

    /**
     * 授权方别名
     */
    private String alias;

    /**
     * 二维码图片的URL
     */
    @JsonProperty("qrcode_url")
    private String qrcodeUrl;

    /**
     * 帐号介绍
     */
    private String signature;

    @JsonProperty("MiniProgramInfo")
    private Map<String, Object> miniProgramInfo;

    public int getBusiness() {

        int value = 0;

        // A null map gives 0, the same as having no enabled features.
        if (businessInfo == null) {
            return value;
        }

        // Bit i is set only when the i-th key maps to exactly 1. Missing keys and other values
        // leave the bit clear. For example, open_scan=1 and open_card=1 give 2 | 8 = 10.
        for (int i = 0; i < businesses.size(); i++) {
            final String biz = businesses.get(i);
            final Byte flag = businessInfo.get(biz);
            if (flag != null && flag == 1) {
                value |= 1 << i;
            }
        }

        return value;
    }

}
