/*
 * Builds the request URL: getRootUrl picks a base address from the compile-time ENVIRONMENT, and
 * getUrl passes that address through toServer, which can swap its host and port at run time.
 */
package com.dradeno.yygk.app.driver.constans;

public class HttpUrlHelper {
    public static final int PUBLIC = 1;
    public static final int PRIVATE = 2;
    public static final int ENVIRONMENT = PUBLIC;  //1 公测 ；2 内网

    private static final String ROOT_URL_PRIVATE = "http://203.0.113.1:813/app_yzjsy/request";
    private static final String ROOT_URL_PUBLIC = "http://203.0.113.2:7006/app_yzjsy/request";
    public static final String ROOT_URL_PUBLIC_IMG = "http://203.0.113.2:7006/app_yzjsy/downPic";

    /**
     * With ENVIRONMENT set to PUBLIC this returns ROOT_URL_PUBLIC; PRIVATE selects
     * ROOT_URL_PRIVATE, and any other value falls back to the public address.
     */
    private static  String getRootUrl() {
    	String rootUrl;
    	switch(ENVIRONMENT){
    		case PUBLIC:
    			rootUrl = ROOT_URL_PUBLIC;
    			break;
    		case PRIVATE:
    			rootUrl = ROOT_URL_PRIVATE;
    			break;
    		default:
    			rootUrl = ROOT_URL_PUBLIC;
    			break;
    	}
        return rootUrl;
    }

    public static String getRootUrlFromServer(){
        return null;
    }

    public static String getUrl() {
        return "" + toServer(getRootUrl());
    }

    /** With the system property driver.server (host:port) set, the url's host and port become that value. */
    public static String toServer(String url) {
        String server = System.getProperty("driver.server");
        return server == null || server.isEmpty() ? url : url.replaceFirst("^http://[^/]+/", "http://" + server + "/");
    }
    private interface APIS {

    }

}
