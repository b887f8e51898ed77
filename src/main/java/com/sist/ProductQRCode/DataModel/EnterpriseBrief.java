package com.sist.ProductQRCode.DataModel;

/**
 * An enterprise's application form, from EnterpriseParser.parseEnterprise. The ids and state stay
 * 0 when the server leaves them out.
 */
public final class EnterpriseBrief {
    public String mainId;
    public String entName;
    public String leRepName;
    public String entRegNo;
    public String addr;
    public String estDate;
    public String opToDate;
    public int entRole;
    public int provinceId;
    public int cityId;
    public int regionId;
    public int state;
}
