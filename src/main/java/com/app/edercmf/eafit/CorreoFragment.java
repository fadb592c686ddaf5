/*
 * Shows the mail site in a WebView. When Datos holds credentials, it signs in by injecting script
 * that fills and submits the login form each time a page finishes on the mail or sign-in domains.
 * The WebView and progress bar are static fields, so every instance and the anonymous clients
 * share the views from the latest onCreateView. A WebChromeClient drives the progress bar. The
 * WebViewClient is swapped between a plain one, for anonymous browsing and sign-out, and the
 * autofilling one from cargarCorreo. Reload, Home and BackPressed do nothing while ocultar has
 * hidden the view.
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

public class CorreoFragment extends Fragment {
    public static WebView wVCorreo;
    WebViewSetting webViewSetting=new WebViewSetting();
    public static ProgressBar pbCorreo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.correo_fragment, container, false);
        wVCorreo=(WebView)view.findViewById(R.id.wVCorreo);
        webViewSetting.wvSettings(getActivity(),wVCorreo,getActivity());
        pbCorreo=(ProgressBar)view.findViewById(R.id.pbCorreo);
        pbCorreo.setVisibility(view.GONE);
        // The bar appears only while a load is under 100 percent on a visible view with the bar
        // hidden, so repeated progress events don't set it again. At 100 the bar is hidden, and a
        // finished load on the exact home address checked here is replaced by the mail address.
        wVCorreo.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100) {
                    pbCorreo.setVisibility(view.GONE);
                    if(wVCorreo.getUrl().equals("https://www.office.com/")){
                        wVCorreo.loadUrl("http://correo.eafit.edu.co");
                    }
                }
                if(newProgress<100 && wVCorreo.getVisibility()== view.VISIBLE && pbCorreo.getVisibility() == view.GONE){
                    pbCorreo.setVisibility(view.VISIBLE);
                }
            }
        });
        // A freshly inflated view has no URL yet, so this call starts the first load.
        cargarCorreoNull();
        return view;
    }

    public void Reload(){
        if(wVCorreo.getVisibility()== View.VISIBLE) {
            wVCorreo.reload();
        }
    }

    public void Home(){
        if(wVCorreo.getVisibility()== View.VISIBLE) {
            // Autofill is skipped only when both user and password are empty. If just one of them
            // is empty, cargarCorreo still runs and sends that empty value to the form.
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVCorreo.loadUrl("https://correo.eafit.edu.co");
            }else{
                cargarCorreo();
            }
        }
    }

    /**
     * Returns true when it handled the back press by going back in history, and false so the
     * caller can handle it.
     */
    public boolean BackPressed(){
        if(wVCorreo.getVisibility()== View.VISIBLE && wVCorreo.canGoBack()) {
            wVCorreo.goBack();
            return true;
        }
        return false;
    }

    public void cargarCorreoNull(){
        wVCorreo.setVisibility(View.VISIBLE);
        // When the view already has a page, nothing is loaded, so a repeat call only makes the
        // view visible.
        if(wVCorreo.getUrl()==null) {
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVCorreo.setWebViewClient(new WebViewClient());
                wVCorreo.loadUrl("http://correo.eafit.edu.co");
            }else {
                cargarCorreo();
            }
        }
    }

    public void cargarCorreo(){
        wVCorreo.setVisibility(View.VISIBLE);
        wVCorreo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                if(url != null && (url.startsWith("https://correo.eafit.edu.co/") || url.startsWith("https://login.microsoftonline.com/"))) {
                    // Runs after every matching page finishes, so the form is filled and submitted
                    // again whenever a login page loads. The domain suffix is appended to the user
                    // name. Both values pass through escaparJs, so a quote inside the password
                    // can't close the script's string literal.
                    String javaS = "javascript:var x = document.getElementById('cred_userid_inputtext').value = '"+ escaparJs(Datos.getUsuario()) + "@eafit.edu.co';var y = document.getElementById('cred_password_inputtext').value = '"+escaparJs(Datos.getContraseña())+"';var z = document.getElementById(\"credentials\").submit();";
                    view.getSettings().setDomStorageEnabled(true);
                    view.loadUrl(javaS);
                }
                pbCorreo.setVisibility(view.GONE);
            }
        });
        wVCorreo.loadUrl("https://correo.eafit.edu.co");
    }

    // Escapa el texto para insertarlo dentro de una cadena JavaScript entre comillas simples
    private static String escaparJs(String texto){
        // Backslashes are doubled before quotes are escaped. In the reverse order, the backslash
        // added before each quote would itself be doubled. Example: a'b\c becomes a\'b\\c.
        return texto.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void cerrarSesion(){
        // The plain client replaces the autofilling one first, so later page loads no longer
        // inject credentials.
        wVCorreo.setWebViewClient(new WebViewClient());
        wVCorreo.loadUrl("https://www.office.com/estslogout?");
    }

    public void ocultar(){
        wVCorreo.setVisibility(View.GONE);
    }

}
