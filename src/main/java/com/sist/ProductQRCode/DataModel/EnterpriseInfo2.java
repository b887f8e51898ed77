/*
 * Mutable record that ShopDataStore fills from JSON or database rows.
 */
package com.sist.ProductQRCode.DataModel;

/**
 * 包含所有企业的通用信息，各个字段值可能不存在
 */
public final class EnterpriseInfo2 {
  public String mainId;
  public String entName;
  public String parentMainId;
  public String cityId;
}
