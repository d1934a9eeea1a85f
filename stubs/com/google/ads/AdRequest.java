// Stand-in for the ad service client (not served by any registry); no ad is ever fetched.
package com.google.ads;

/**
 * A request for an ad, possibly a test ad.
 */
public class AdRequest {

    private boolean testing;

    public void setTesting(final boolean testing) {
        this.testing = testing;
    }

    public boolean isTesting() {
        return testing;
    }
}
