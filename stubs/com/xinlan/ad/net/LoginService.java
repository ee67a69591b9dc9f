// Stand-in for the maker's sign-in service: any user name signs in (registering it when new).
package com.xinlan.ad.net;

import com.xinlan.ad.net.util.SharePreferenceUtils;

public class LoginService {
    static final String ACCOUNT_PREFIX = "account_";

    public static LoginData login(String userName) {
        SharePreferenceUtils.put(ACCOUNT_PREFIX + userName, true);
        LoginData data = new LoginData(userName);
        CacheUtils.setLoginData(data);
        return data;
    }
}
