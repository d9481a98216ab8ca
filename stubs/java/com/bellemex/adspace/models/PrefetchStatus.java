// Stand-in for the ad SDK's missing enum PrefetchStatus: plain, no values (no caller names one).
package com.bellemex.adspace.models;

public enum PrefetchStatus {
}
