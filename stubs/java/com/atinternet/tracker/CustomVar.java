/*
 * Stand-in for the AT Internet analytics service: the kinds of custom variable a hit carries.
 */
package com.atinternet.tracker;

public class CustomVar {

    public enum CustomVarType {
        App,
        Screen
    }
}
