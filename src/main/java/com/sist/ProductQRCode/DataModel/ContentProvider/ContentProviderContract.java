/*
 * Declares an empty final class with no fields or methods.
 */
package com.sist.ProductQRCode.DataModel.ContentProvider;

public final class ContentProviderContract
{

}
