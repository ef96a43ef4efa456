// Stand-in for Google Mobile Ads' AdRequest and its Builder (not served by any registry here): only
// the members the app calls; it holds what it was built with.
package com.google.android.gms.ads;

public class AdRequest {
    private final boolean childDirected;

    private AdRequest(boolean childDirected) {
        this.childDirected = childDirected;
    }

    @Override
    public String toString() {
        return "AdRequest[tagForChildDirectedTreatment=" + childDirected + "]";
    }

    public static class Builder {
        private boolean childDirected;

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected);
        }
    }
}
