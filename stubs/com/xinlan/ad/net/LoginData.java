// Stand-in for the sign-in service's answer: the signed-in user.
package com.xinlan.ad.net;

public class LoginData {
    private final String userName;

    public LoginData(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
