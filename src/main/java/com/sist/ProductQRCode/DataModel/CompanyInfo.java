package com.sist.ProductQRCode.DataModel;

/**
 * An enterprise's registration details, from EnterpriseJson.parseEnterpriseDetail and
 * parseEnterpriseBrief. The ids stay 0 when the server leaves them out.
 */
public final class CompanyInfo {
    public String entName;
    public String leRepName;
    public String entRegNo;
    public String entOrgCode;
    public String addr;
    public String estDate;
    public String opToDate;
    public int entRole;
    public int provinceId;
    public int cityId;
}
