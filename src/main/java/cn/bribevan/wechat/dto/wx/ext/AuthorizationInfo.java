/*
 * Jackson-bound authorization data: an authorizer app id, its access and refresh tokens, a
 * lifetime in seconds, and a list of granted function scopes. Through Expires, getExpiredTime
 * derives an expiry time from expiresIn. getAuthIds and getAuths reduce the scope list to its
 * distinct ids.
 */
package cn.bribevan.wechat.dto.wx.ext;

import cn.bribevan.wechat.dto.Expires;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Data;
import org.apache.commons.lang3.StringUtils;

/**
 * 授权信息
 */
@Data
public class AuthorizationInfo implements Serializable, Expires {

    @JsonProperty("authorizer_appid")
    private String authorizerAppid;

    @JsonProperty("authorizer_access_token")
    private String authorizerAccessToken;

    @JsonProperty("authorizer_refresh_token")
    private String authorizerRefreshToken;

    /**
     * 凭证有效期，单位：秒
     */
    @JsonProperty("expires_in")
    private Integer expiresIn;

    @JsonProperty("func_info")
    private List<FuncInfo> funcInfos;

    public Set<Integer> getAuthIds() {
        if (funcInfos == null) {
            return Collections.emptySet();
        }

        // Entries without a category or id are dropped and repeats collapse in the set, so scopes
        // with ids 1, 1 and none yield {1}.
        return funcInfos.stream()
                .filter(i -> i.getFuncscopeCategory() != null
                        && i.getFuncscopeCategory().getId() != null)
                .map(i -> i.getFuncscopeCategory().getId())
                .collect(Collectors.toSet());
    }

    /**
     * Gives comma-joined ids such as "1,15" in the set's iteration order. No scopes give an empty
     * string.
     */
    public String getAuths() {
        return StringUtils.join(getAuthIds(), ',');
    }

}
