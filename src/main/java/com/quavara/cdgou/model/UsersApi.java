/*
 * User info request whose path appends the token read from UserCache whenever getApi runs.
 */
package com.quavara.cdgou.model;

import com.hjq.http.config.IRequestApi;
import com.quavara.cdgou.cache.UserCache;

/**
 * desc   : 查询用户 关键信息
 */
public class UsersApi implements IRequestApi {

    @Override
    public String getApi() {
        return "users?token="+ UserCache.getInstance().getCache().getToken();
    }
}
