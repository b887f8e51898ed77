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

    /**
     * Account name and password that fill <userAccount> and <password> in every SOAP envelope
     * (AppUtils.getDirName / getApiKey). Set with the system properties api.account and
     * api.password; empty by default.
     */
    public static String apiAccount = System.getProperty("api.account", "");
    public static String apiPassword = System.getProperty("api.password", "");
	
}
