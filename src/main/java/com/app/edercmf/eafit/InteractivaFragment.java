/*
 * Shows the portal site in a WebView. When Datos holds credentials, it logs in by injecting script
 * that fills the username and clave fields and submits loginForm after each page finishes under
 * the portal prefix. The static view fields are shared by all instances and the anonymous clients.
 * A WebChromeClient drives the progress bar. cargarInteractiva and cerrarSesion swap the
 * WebViewClient between an autofilling one and a plain one. The navigation methods act only while
 * the view is visible.
 */
package com.app.edercmf.eafit;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class InteractivaFragment extends Fragment {

    public static WebView wVInteractiva;
    WebViewSetting webViewSetting=new WebViewSetting();
    public static ProgressBar pbInteractiva;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.interactiva_fragment, container, false);
        wVInteractiva=(WebView)view.findViewById(R.id.wVInteractiva);
        webViewSetting.wvSettings(getActivity(),wVInteractiva,getActivity());
        pbInteractiva=(ProgressBar)view.findViewById(R.id.pbInteractiva);
        pbInteractiva.setVisibility(view.GONE);
        // At 100 percent the bar is hidden, and a load that finishes on the login-submit address
        // is sent back to the login page. Below 100, the bar is shown only if the view is visible
        // and the bar is still hidden.
        wVInteractiva.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100) {
                    pbInteractiva.setVisibility(view.GONE);
                    if (wVInteractiva.getUrl().equals("https://interactiva.eafit.edu.co/ei/ingresar-submit.do")) {
                        wVInteractiva.loadUrl("https://interactiva.eafit.edu.co/ei/ingresar.do");
                    }
                }
                if(newProgress<100 && wVInteractiva.getVisibility()== view.VISIBLE && pbInteractiva.getVisibility() == view.GONE){
                    pbInteractiva.setVisibility(view.VISIBLE);
                }
            }
        });
        // A new view has no URL, so this starts the first load.
        cargarInteractivaNull();
        return view;
    }

    public void Reload(){
        if(wVInteractiva.getVisibility()== View.VISIBLE) {
            wVInteractiva.reload();
        }
    }

    public void Home(){
        if(wVInteractiva.getVisibility()== View.VISIBLE) {
            // The plain portal page loads only when both values are empty; otherwise autofill
            // runs, even with one empty value.
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVInteractiva.loadUrl("https://interactiva.eafit.edu.co/ei/");
            }else{
                cargarInteractiva();
            }
        }
    }

    /**
     * Returns true when the back press was used for history navigation, and false so the caller
     * handles it.
     */
    public boolean BackPressed(){
        if(wVInteractiva.getVisibility()== View.VISIBLE && wVInteractiva.canGoBack()) {
            wVInteractiva.goBack();
            return true;
        }
        return false;
    }

    public void cargarInteractivaNull(){
        wVInteractiva.setVisibility(View.VISIBLE);
        // This path installs no plain WebViewClient, so whatever client the view already has stays
        // in place.
        if(wVInteractiva.getUrl()==null){
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVInteractiva.loadUrl("https://interactiva.eafit.edu.co/ei/");
            }else{
                cargarInteractiva();
            }
        }
    }

    public void cargarInteractiva(){
        wVInteractiva.setVisibility(View.VISIBLE);
        wVInteractiva.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(url != null && url.startsWith("https://interactiva.eafit.edu.co/")) {
                    // Injects after every finished page under the prefix, including pages reached
                    // after login. Both values are escaped so that quotes or backslashes in them
                    // stay inside the single-quoted literals.
                    String javaS = "javascript:var x = document.getElementById('username').value = '"+ escaparJs(Datos.getUsuario()) + "';var y = document.getElementById('clave').value = '"+escaparJs(Datos.getContraseña())+"';var z = document.getElementsByName(\"loginForm\")[0].submit();";
                    view.loadUrl(javaS);
                }
                pbInteractiva.setVisibility(view.GONE);
            }
        });
        wVInteractiva.loadUrl("https://interactiva.eafit.edu.co/ei/");
    }

    // Escapa el texto para insertarlo dentro de una cadena JavaScript entre comillas simples
    private static String escaparJs(String texto){
        // Order matters: escaping quotes first would double the backslash just added. Example:
        // it's becomes it\'s, and a lone \ becomes \\.
        return texto.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void cerrarSesion(){
        // Swapping in a plain client stops injection on the sign-out page and on every page after
        // it.
        wVInteractiva.setWebViewClient(new WebViewClient());
        wVInteractiva.loadUrl("https://interactiva.eafit.edu.co/ei/salir.do");
    }

    /**
     * While hidden, Reload, Home and BackPressed ignore calls.
     */
    public void ocultar(){
        wVInteractiva.setVisibility(View.GONE);
    }

}
