// Stand-in for the ad-consent SDK (an ad service, not rebuilt here): called members only.
// The form shows nothing: load() reports it loaded and show() reports it opened.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        listener.onConsentFormLoaded();
    }

    public void show() {
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * Both arguments are ignored here, while the SDK's builder keeps the privacy URL for the
         * form.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
