package com.sist.ProductQRCode;

public final class AppConfig {
    /**
     * Defaults to false and is shared process-wide as a static field.
     */
    public static boolean debugEnabled;
	
}
