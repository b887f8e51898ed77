package com.sist.ProductQRCode;

public final class AppConfig {
    /**
     * Defaults to false and is shared process-wide as a static field.
     */
    public static boolean debugEnabled;

    /**
     * "host:port" of the server behind every service URL (AppUtils.getServerUrl) and the
     * RemoteApi JSON/push endpoints. Set with the system property server.host.
     */
    public static String serverHost = System.getProperty("server.host", "127.0.0.1:8001");
	
}
