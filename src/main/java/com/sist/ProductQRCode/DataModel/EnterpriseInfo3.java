package com.sist.ProductQRCode.DataModel;

/**
 * An enterprise's return-to-work report, from ReportJson.parseEnterpriseInfo. Counts stay text.
 * reportDate is the last change and reportDateFallback the creation date.
 */
public final class EnterpriseInfo3 {
    public String entName;
    public String returnWorkDate;
    public String workerAmount;
    public String returnWorkerAmount;
    public String reportedWorkerAmount;
    public String reportDate;
    public String reportDateFallback;
    public String entAddress;
    public String entCertNo;
    public String legalRepName;
    public String legalRepTel;
    public String contactName;
    public String contactTel;
}
