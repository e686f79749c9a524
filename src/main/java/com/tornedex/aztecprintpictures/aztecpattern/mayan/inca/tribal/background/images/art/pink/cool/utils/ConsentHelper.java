/*
 * Asks the consent SDK for the user's ad consent status. When the status is still unknown for a
 * request located in the EEA or an unknown region, it loads and shows the SDK's consent form. The
 * SimpleListener passed to the constructor is called once consent is settled, either straight from
 * the status lookup or after the form closes. The form is built and loaded in showConsentForm and
 * is shown only from its loaded callback, because by then the field that showForm uses has been
 * set.
 */
package com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.utils;

import android.content.Context;
import android.util.Log;

import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.free.R;
import com.tornedex.aztecprintpictures.aztecpattern.mayan.inca.tribal.background.images.art.pink.cool.listeners.SimpleListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentHelper {

    private Context context;
    private ConsentForm consentForm;
    private SimpleListener callback;

    public ConsentHelper(Context context, SimpleListener simpleListener) {
        this.context = context;
        this.callback = simpleListener;
    }

    /**
     * Guarded because it runs from the form's loaded callback; if no form has been built, it does
     * nothing.
     */
    private void showForm() {
        if (consentForm != null)
            consentForm.show();
    }

    public void requestConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // AppConfig.publisherId is read at call time, so it must already be filled in.
        String[] publisherIds = {AppConfig.publisherId};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                Log.d("consentStatus", consentStatus.toString());
                // UNKNOWN inside the EEA or an unknown location shows the form and stops. UNKNOWN
                // outside it has no break, so it falls through and finishes at once, as
                // PERSONALIZED and NON_PERSONALIZED do.
                switch (consentStatus) {
                    case UNKNOWN:
                        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
                            showConsentForm();
                            break;
                        }
                    case PERSONALIZED:
                        case NON_PERSONALIZED:
                            callback.onFinished();
                default:
                    break;
                }
            }

            // The callback is not called on this path, so the caller never receives onFinished
            // when the update fails.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                Log.e("aaa", "a");
            }
        });
    }

    public void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the string is not a valid URL, the exception is printed and privacyUrl stays
            // null, and that null is passed to the builder.
            privacyUrl = new URL(context.getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        consentForm = new ConsentForm.Builder(context, privacyUrl)
            .withListener(new ConsentFormListener() {
                @Override
                public void onConsentFormLoaded() {
                    showForm();
                }

                @Override
                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    Log.d("consentStatus_form", consentStatus.toString());
                    callback.onFinished();
                }

                @Override
                public void onConsentFormError(String errorDescription) {
                    // A form error is only logged, so the callback is not called on this path.
                    Log.d("errorDescription", errorDescription);
                }

                @Override
                public void onConsentFormOpened() {

                }
            })
            .withPersonalizedAdsOption()
            .withNonPersonalizedAdsOption()
            .build();
        // Loading is asynchronous; the form is shown later, in onConsentFormLoaded.
        consentForm.load();
    }

    /**
     * Reports the SDK's location check directly, without looking at the consent status.
     */
    public Boolean isInEea() {
        return ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
    }
}
