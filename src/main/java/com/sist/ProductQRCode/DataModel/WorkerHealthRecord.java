/*
 * Mutable record of one worker's health-certificate entry, filled by
 * ReportJson.parseWorkerHealthRecords, which always sets the boxed Boolean fields.
 */
package com.sist.ProductQRCode.DataModel;

public final class WorkerHealthRecord {
    public String certInfoId;
    public String workerName;
    public String workerCertNo;
    public String healthyCertNo;
    public Boolean isHealthy;
    public String unusualStatus;
    public Boolean passedForeign;
    public String healthyExpireDate;
    public Boolean passedHuBei;
    public Boolean passedWenZhou;
    public Boolean passedHeiLongJiang;
}
