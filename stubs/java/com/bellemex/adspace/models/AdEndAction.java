// Stand-in for the ad SDK's missing enum AdEndAction: what happens when an ad ends.
package com.bellemex.adspace.models;

public enum AdEndAction {
    COLLAPSE, DESTROY
}
