/*
 * Shows the university's Ulises site in a WebView and signs the user in by filling and submitting
 * its login form with stored credentials. The activity, WebView, progress bar and the flags
 * comprobarCredenciales and redireccion are static, and the progress callback and the delayed
 * runnable1 share them. onCreateView must run before any static method, because each of them
 * dereferences wVUlises. While credential checking is on, the first completed load schedules
 * runnable1 eight seconds later, and it reads the final URL to report the outcome to MainActivity.
 */
package com.app.edercmf.eafit;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONObject;

public class UlisesFragment extends Fragment
{
    //Declarando instancia de Datos
    public static Datos datos = new Datos();

    //Objetos de UlisesFragment
    public static Activity activity;
    public static WebView wVUlises;
    public static ProgressBar pbUlises;
    /**
     * When true, completed loads count redirects and arm the delayed check; runnable1 resets it to
     * false.
     */
    public static boolean comprobarCredenciales = false;
    /**
     * Counts completed loads since the check was armed; only the load that finds it at 0 posts
     * runnable1, so later redirects inside the window do not restart the timer.
     */
    public static int redireccion = 0;

    //Crear webViewSettings
    WebViewSetting webViewSetting = new WebViewSetting();

    //Handler y Servicio de reinicio de autenticacion por error de sesion
    public static Handler handler1 = new Handler();

    public static Runnable runnable1 = new Runnable()
    {
        @Override
        public void run()
        {
            redireccion = 0;
            comprobarCredenciales = false;

            // The URL left after the delay decides the result: staying on login-submit.do passes
            // true and reaching bienvenida.do passes false; any other page is handled as a
            // connection error.
            if(wVUlises.getUrl().equals("https://app.eafit.edu.co/ulises/login-submit.do"))
            {
                MainActivity.comprobarCredenciales(true);
            }
            else if(wVUlises.getUrl().equals("https://app.eafit.edu.co/ulises/bienvenida.do"))
            {
                MainActivity.comprobarCredenciales(false);
            }
            else
            {
                ocurrioUnErrorAuntenticacion();
            }
        }
    };

    //Error al autenticar
    public static void ocurrioUnErrorAuntenticacion()
    {
        //Resetear Datos
        datos.setUsuario("");
        // Emptying both values makes Home and cargarUlisesNull load the bare login page instead of
        // auto-submitting, since they test both for empty strings.
        datos.setContraseña("");

        Toast.makeText(activity, "Ocurrio un error, Revise su conexion a internet e intentelo de nuevo", Toast.LENGTH_LONG).show();

        //Ocultar rl autentificacion
        MainActivity.rlAutenticacion.setVisibility(View.GONE);

        //Resetear página Ulises
        wVUlises.setWebViewClient(new WebViewClient());
        // The plain client installed just before this removes the form-filling client, so this
        // login page is not submitted again.
        wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");

        //Habilitar menu lateral
        MainActivity.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        //Habilitar Home y Reload
        MainActivity.bHome.setEnabled(true);
        MainActivity.bReload.setEnabled(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.ulises_fragment, container, false);

        //Obtener Activity
        activity = getActivity();

        //Enlazar el Webview
        wVUlises = (WebView) rootView.findViewById(R.id.wVUlises);
        webViewSetting.wvSettings(getActivity(), wVUlises, getActivity());

        //Enlazar progressBar
        pbUlises = (ProgressBar) rootView.findViewById(R.id.pbUlises);
        pbUlises.setVisibility(View.GONE);

        //Obtener progreso
        wVUlises.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                // Only a load reported at 100 percent counts as finished.
                if(progress==100)
                {
                    if(comprobarCredenciales)
                    {
                        if(redireccion==0)
                        {
                            // Removing before posting keeps at most one pending check.
                            handler1.removeCallbacks(runnable1);
                            handler1.postDelayed(runnable1, 8000);
                        }

                        redireccion++;
                    }

                    pbUlises.setVisibility(View.GONE);

                    //Reiniciar Sesion si se cerro sesion
                    if(wVUlises.getUrl().equals("https://app.eafit.edu.co/ulises/salir.do"))
                    {
                        // Returns to the login page after logout; cerrarSesion already swapped in
                        // a plain client, so this page is not auto-filled.
                        wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
                    }
                }
                else if(progress<100 && wVUlises.getVisibility()==View.VISIBLE && pbUlises.getVisibility()==View.GONE)
                {
                    // Shows the spinner only once per load, and only while the WebView is visible.
                    pbUlises.setVisibility(View.VISIBLE);
                }
            }
        });

        //Cargar Pagina Ulises
        cargarUlisesNull();

        return rootView;
    }

    public void Reload()
    {
        //Recargar webview si esta visible
        if(wVUlises.getVisibility()==View.VISIBLE)
            wVUlises.reload();
    }

    public void Home()
    {
        //Cargar pagina Ulises si el webview esta visible
        if(wVUlises.getVisibility()==View.VISIBLE)
        {
            // Both values must be empty to skip auto-login; if either is set, cargarUlises submits
            // the form.
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
            }
            else
            {
                cargarUlises();
            }
        }
    }

    public boolean BackPressed()
    {
        boolean navegado = false;

        // Returns true only when the WebView used the back press; false leaves it unhandled by
        // this fragment.
        if (wVUlises.getVisibility()==View.VISIBLE && wVUlises.canGoBack())
        {
            navegado = true;
            wVUlises.goBack();
        }

        return navegado;
    }

    //Cargar Webview Ulises si aun no tiene pagina
    public static void cargarUlisesNull()
    {
        wVUlises.setVisibility(View.VISIBLE);

        // A null URL means nothing has loaded yet, so showing the fragment again keeps the current
        // page.
        if (wVUlises.getUrl() == null)
        {
            if(Datos.getUsuario().equals("") && Datos.getContraseña().equals(""))
            {
                wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
            }
            else
            {
                cargarUlises();
            }
        }
    }

    //Cargar Webview Ulises con Login
    public static void cargarUlises()
    {
        wVUlises.setVisibility(View.VISIBLE);
        // This client fills and submits the form on every finished Ulises page while it stays installed;
        // cerrarSesion() and the error path replace it to stop that.
        wVUlises.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                //Los datos se escapan como literales de JavaScript
                if(url != null && url.startsWith("https://app.eafit.edu.co/ulises/")) {
                    // Builds a javascript: URL that sets inputLogin and passLogin and then submits
                    // form1; JSONObject.quote wraps a value such as a"b as "a\"b".
                    String JavaScript = "javascript:var x = document.getElementById('inputLogin').value = " + JSONObject.quote(Datos.getUsuario()) + ";var y = document.getElementById('passLogin').value = " + JSONObject.quote(Datos.getContraseña()) + ";var z = document.getElementById(\"form1\").submit();";

                    view.getSettings().setDomStorageEnabled(true);
                    view.loadUrl(JavaScript);
                }

                //Ocultar progressBar
                pbUlises.setVisibility(View.GONE);
            }
        });
        // Starts at login.do; onPageFinished then fills and submits the form.
        wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
    }

    //Cerrar sesion en Ulises
    public void cerrarSesion()
    {
        //Resetear Webview
        wVUlises.setWebViewClient(new WebViewClient());

        //Cerrar sesion
        wVUlises.loadUrl("https://app.eafit.edu.co/ulises/salir.do");
    }

    //Ocultar
    public void ocultar()
    {
        // Once hidden, Reload, Home and BackPressed do nothing and the spinner is not shown, since
        // each checks that the WebView is visible.
        wVUlises.setVisibility(View.GONE);
    }
}
