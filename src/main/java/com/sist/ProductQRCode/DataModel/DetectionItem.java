package com.sist.ProductQRCode.DataModel;

/**
 * One tested item of a supervision report, from DetectionItemParser.
 */
public final class DetectionItem {
    public String itemName;
    public String unit;
    public String standardValue;
    public String measuredValue;
    public String standardMaxLimit;
    public String judgement;
    public String standardName;
}
