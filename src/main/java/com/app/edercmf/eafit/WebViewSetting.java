package com.app.edercmf.eafit;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//Configuracion comun de los WebViews: JavaScript para el login, almacenamiento DOM y navegacion dentro de la app
public class WebViewSetting {

    /**
     * This replaces any WebViewClient set earlier, so a client that reacts to page loads must be
     * set after this call.
     */
    public void wvSettings(Context context, WebView webView, Activity activity) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }
}
