package com.sist.ProductQRCode.DataModel;

/**
 * A user account, from AccountJson.parseUserInfo. reservedCol carries the reason an enterprise
 * authentication was refused.
 */
public final class UserInfo {
    public String userId;
    public String account;
    public String email;
    public String mobile;
    public String reservedCol;
    public String reservedCol1;
    public String password;
    public int userType;
    public int userState;
    public String objectId;
}
