// Stand-in for Google's consent SDK's ConsentInformation: keeps the consent status it is given, for
// the life of the process.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation INSTANCE = new ConsentInformation();

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Kept in memory only here; the SDK stores it across launches.
     */
    public synchronized void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }
}
