package com.sist.ProductQRCode.DataModel;

/**
 * A product's risk breakdown, from RiskDetailParser.parseRiskDetail. The *Result and *Text
 * fields hold the server's tips for the score beside them.
 */
public final class ChartData {
    public String productRiskDetailInfoId;
    public String productId;
    public String productName;
    /** Never sent by the server; used for the title when productName is empty. */
    public String alternateName;
    public String barcode;
    /** Never sent by the server. */
    public String batchNo;
    public String brand;
    public String supplierMainId;
    public String supplierName;
    public String supplierRegNo;
    public double baseScore;
    public String baseResult;
    public double imageScore;
    public String imageResult;
    public double manufactureScore;
    public String manufactureResult;
    public String checkReportExpireTime;
    public double checkReportScore;
    public String checkReportResult;
    public double traceChainScore;
    public String traceChainText;
    public double traceCertScore;
    public String traceCertText;
    /** Supervision parts of the chart; the risk detail reply carries none, so they stay 0. */
    public double labelScore;
    public double qualityScore;
    public double samplingScore;
}
