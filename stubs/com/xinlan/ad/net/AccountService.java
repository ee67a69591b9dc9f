// Stand-in for the maker's account service: cancelling removes the account's record.
package com.xinlan.ad.net;

import com.xinlan.ad.net.util.SharePreferenceUtils;

public class AccountService {

    public static void cancelAccount(String userName) {
        SharePreferenceUtils.put(LoginService.ACCOUNT_PREFIX + userName, false);
    }
}
