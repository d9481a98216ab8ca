// Stand-in for the ad SDK's missing enum ExceptionTypes: plain, only the values the callers name.
package com.bellemex.exception;

public enum ExceptionTypes {
    SDK_ERROR, JSON_PARSE_ERROR
}
