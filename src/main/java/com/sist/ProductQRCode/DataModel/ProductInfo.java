/*
 * Plain mutable holder for product fields, with rating and weight kept as doubles and the score
 * details kept as text; nothing here checks them.
 */
package com.sist.ProductQRCode.DataModel;

/**
 * 产品信息类
 */
public final class ProductInfo {
  public String id;
  public String barCode;
  public String name;
  public String supplierId;
  public String supplierName;
  public String brand;
  public double rating;
  public double weight;
  public String tips;
  public String remark;

  public String scoreValue;
  public String scoreTips;
  public String scoreExpire;
  public String scoreNote;
}
