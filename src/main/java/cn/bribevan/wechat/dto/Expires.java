package cn.bribevan.wechat.dto;

import java.time.LocalDateTime;

public interface Expires {

    /**
     * {@link #setExpiresIn(Integer)}
     * @param expiresIn 时间为 秒
     */
    void setExpiresIn(Integer expiresIn);

    /**
     * expiresIn 不为空时 getExpiredTime 不可为空
     */
    Integer getExpiresIn();

    default LocalDateTime getExpiredTime() {
        if (getExpiresIn() == null) {
            return null;
        }

        // Counted from now at each call and 60 seconds early, so expiresIn 7200 gives now plus
        // 7140 seconds.
        return LocalDateTime.now().plusSeconds(getExpiresIn() - 60);
    }

}
