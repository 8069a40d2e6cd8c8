/*
 * Maps an integer type to an Auth implementation: 0 gives TencentAuth, while 1 and every other
 * value give MoretvAuth.
 */
package com.belravex.prepare.auth;

public class AuthTokenFactory {

    public static Auth createAuth(int type) {
        Auth auth;
        switch (type) {
            case 0:
                auth = new TencentAuth();
                break;
            case 1:
                auth = new MoretvAuth();
                break;
            default:
                auth = new MoretvAuth();
                break;
        }
        return auth;
    }
}
