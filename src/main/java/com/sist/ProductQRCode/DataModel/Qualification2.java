package com.sist.ProductQRCode.DataModel;

/**
 * One row of a qualification list; parseQualificationList turns a JSON null in any field into "".
 */
public final class Qualification2
{
    public String certId;
    public String qualiNo;
    public String qualiName;
    public String expireDate;
    public String expireDateTip;
}
