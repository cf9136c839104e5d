/*
 * String constants that other classes use as shared keys.
 */
package com.pridavik.mycakeshop2.utils;

public class C
{
    public static final String FINISH_ALL = "cake-shop-2-finish-all";
    public static final String CB_ON_DECORATION = "cb_on_decoration";
    public static final String CB_ON_FINAL = "cb_on_final";
}
