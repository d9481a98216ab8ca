// Stand-in for the ad SDK's missing enum AdEndAction: plain, only the values the callers name.
package com.bellemex.adspace.models;

public enum AdEndAction {
    COLLAPSE, DESTROY
}
