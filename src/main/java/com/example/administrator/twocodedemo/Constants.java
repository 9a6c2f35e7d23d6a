/*
 * Holds three base service addresses in mutable public static strings.
 */
package com.example.administrator.twocodedemo;

public  class Constants {
    public static String baseUrl = "https://service-a.example";
    public static String ygbaseUrl = "https://service-b.example";
    public static String loginbaseUrl = "https://service-a.example";

}
