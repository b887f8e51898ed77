/*
 * Holds one document number string read from a DocNoList array by parseDocNoList.
 */
package com.sist.ProductQRCode.DataModel;

public final class DocNoItem
{
    public String docNo;
}
