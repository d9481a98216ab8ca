// Stand-in for the ad SDK's missing enum com.bellemex.adspace.models.PrefetchStatus (no caller names a value).
package com.bellemex.adspace.models;

public enum PrefetchStatus {
}
