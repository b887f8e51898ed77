/*
 * Mutable record that QualificationParser fills from one JSON array entry.
 */
package com.sist.ProductQRCode.DataModel;

/**
 * 资质信息
 */
public final class Qualification {
  public String qualiId;
  public String productBatch;
  public String qualiName;
  public String expireDate;
  public String state;
}
