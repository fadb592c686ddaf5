/*
 * Wraps the in-app billing service to start a purchase or to check whether an item is already
 * owned. Both methods ask the service for a buy intent and branch on its RESPONSE_CODE. The caller
 * must pass an already bound service. A failing remote call surfaces as the declared
 * AndroidException.
 */
package com.app.edercmf.eafit;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AndroidException;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

public class ComprasIntegradas {


    /**
     * On code 0 the store's purchase screen is launched, and its result returns to the activity's
     * onActivityResult under reqcode. Code 7 shows the already-bought toast, and any other code
     * shows a generic error toast.
     */
    public void comprar(String SKU, String TYPE, int reqcode, IInAppBillingService mService, String PackageName, Context context, Activity activity) throws AndroidException{
        Bundle buyIntentBundle = mService.getBuyIntent(3, PackageName,SKU, TYPE, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        if(buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), reqcode , new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
        }else{
            switch (buyIntentBundle.getInt("RESPONSE_CODE")) {
                case 7:
                    Toast.makeText(context, "Esta Licencia ya esta comprada!",Toast.LENGTH_LONG).show();
                    break;
                default:
                    Toast.makeText(context, "Error desconocido", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

    /**
     * Opens no purchase screen. Returns "true" when the store would allow a new purchase (code 0)
     * and "false" when it reports code 7, already bought. For any other code it shows a toast and
     * returns "error".
     */
    public String verificar(String SKU, String TYPE, int reqcode, IInAppBillingService mService, String PackageName, Context context) throws AndroidException{
        String resp="error";
        Bundle buyIntentBundle = mService.getBuyIntent(3, PackageName,SKU, TYPE, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        if(buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
            resp="true";
        }else{
            switch (buyIntentBundle.getInt("RESPONSE_CODE")) {
                case 7:
                    resp="false";
                    break;
                default:
                    Toast.makeText(context, "Error desconocido", Toast.LENGTH_LONG).show();
                    break;
            }
        }
        return resp;
    }
}
