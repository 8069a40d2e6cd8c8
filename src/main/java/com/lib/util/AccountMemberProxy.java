/*
 * Gives one shared access point for account and member data by forwarding to two pluggable proxies
 * set from outside. Until a proxy is set, each getter returns a fixed default instead of failing.
 */
package com.lib.util;

import com.lib.data.model.GlobalDBDefine;

import java.util.List;

public class AccountMemberProxy {
    public static AccountMemberProxy instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both saw null from each creating one.
     */
    public static AccountMemberProxy getInstance() {
        if (instance == null) {
            synchronized (AccountMemberProxy.class) {
                if (instance == null) {
                    instance = new AccountMemberProxy();
                }
            }
        }
        return instance;
    }

    public IAccountProxy accountProxy;

    public IMemberProxy memberProxy;

    public void setAccountProxy(IAccountProxy accountProxy) {
        this.accountProxy = accountProxy;
    }

    /**
     * Without an account proxy, the id and access token come back empty and the account info comes
     * back null.
     */
    public String getAccountId() {
        return (accountProxy != null) ? accountProxy.getLoginAccountId() : "";
    }

    public GlobalDBDefine.AccountInfo getAccountInfo() {
        return (accountProxy != null) ? accountProxy.getLoginAccountInfo() : null;
    }

    /**
     * Without a member proxy this gives null, getMemberInfo2 gives an empty string and
     * hasEachMember2 gives false.
     */
    public List<String> getMemberCopyrightCodeList2() {
        return (memberProxy != null) ? memberProxy.getMemberCopyrightCodeList() : null;
    }

    public String getMemberInfo2() {
        return (memberProxy != null) ? memberProxy.getMemberInfo() : "";
    }

    public boolean hasEachMember2() {
        return (memberProxy != null) ? memberProxy.hasEachMember() : false;
    }

    public void setMemberProxy(IMemberProxy memberProxy) {
        this.memberProxy = memberProxy;
    }

    public String getAccessToken() {
        return (accountProxy != null) ? accountProxy.getLoginAccessToken() : "";
    }

    public interface IMemberProxy {
        List<String> getMemberCopyrightCodeList();

        String getMemberInfo();

        boolean hasEachMember();
    }

    public interface IAccountProxy {
        String getLoginAccountId();

        GlobalDBDefine.AccountInfo getLoginAccountInfo();

        String getLoginAccessToken();
    }
}
