/*
 * Jackson-bound function scope entry. Its nested FuncId holds a single integer id and is also used
 * by AuthorizerInfo for the service and verification types.
 */
package cn.bribevan.wechat.dto.wx.ext;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class FuncInfo implements Serializable {

    @JsonProperty("funcscope_category")
    private FuncId funcscopeCategory;

    @Getter
    @Setter
    public static class FuncId implements Serializable {
        private Integer id;
    }
}
