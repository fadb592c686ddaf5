// Stand-in for the Play Store's billing service: nothing is bought, so it answers RESPONSE_CODE 0 with a
// BUY_INTENT for the purchase screen; only a test's own call to setComprado(true) makes it answer 7 (owned).
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class BillingService extends IInAppBillingService.Stub {

    private final Context context;
    private boolean comprado;

    public BillingService(Context context) {
        this.context = context;
    }

    public void setComprado(boolean comprado) {
        this.comprado = comprado;
    }

    /**
     * Ignores apiVersion, type and developerPayload, which the Play Store checks.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (comprado) {
            bundle.putInt("RESPONSE_CODE", 7);
        } else {
            Intent compra = new Intent("com.android.vending.billing.PURCHASE")
                    .setPackage("com.android.vending").putExtra("packageName", packageName).putExtra("sku", sku);
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, compra, PendingIntent.FLAG_IMMUTABLE));
        }
        return bundle;
    }
}
