// Stand-in for the ad SDK's missing enum com.bellemex.exception.ExceptionTypes: the kinds the callers name.
package com.bellemex.exception;

public enum ExceptionTypes {
    SDK_ERROR, JSON_PARSE_ERROR
}
