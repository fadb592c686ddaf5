/*
 * Runs the app's single screen, where the navigation drawer switches between three web fragments
 * (Ulises, Interactiva, Correo), a main WebView and a start panel, showing one area at a time.
 * Credentials typed into the save panel go into the shared static Datos object, and the Ulises
 * fragment is reloaded to check them. The static comprobarCredenciales then receives the outcome,
 * hashes and stores valid credentials through Archivo, and reloads all three fragments. Views,
 * fragments and the context are static fields so that this static method can reach them.
 * Separately, the activity binds to the in-app billing service, whose callback decides whether ads
 * and the purchase button appear; onActivityResult turns ads off after a successful purchase.
 */
package com.app.edercmf.eafit;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.AndroidException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept as a field so the anonymous listeners and the service connection can pass the activity
     * wherever an Activity is required.
     */
    Activity activity=this;

    //Crear Instancias
    public static Datos datos = new Datos();

    /**
     * Used only by comprobarCredenciales to hash each value before it is written to the file.
     */
    private static MD5 md5 = new MD5();

    /**
     * Static so that the static comprobarCredenciales can clear the typed values after a check.
     */
    private static EditText etUsuario, etContraseña;

    /**
     * Overlay shown while credentials are being checked; bGuardar shows it, and
     * comprobarCredenciales or the cancel button hides it.
     */
    public static RelativeLayout rlAutenticacion;

    /**
     * rlGuardar holds the fields for entering credentials and rlCambiar the button for discarding
     * them; exactly one of the two is visible.
     */
    private static RelativeLayout rlCambiar, rlGuardar;

    /**
     * Home and Reload are disabled while the authentication overlay is up and re-enabled wherever
     * the overlay is hidden.
     */
    public static Button bGuardar, bcambiar, bReload, bHome;

    /**
     * Assigned in onCreate; the static comprobarCredenciales uses it for toasts and file writes,
     * so that method depends on onCreate having run.
     */
    private static Context context;

    WebViewSetting webViewSetting = new WebViewSetting();
    private static WebView wVPrincipal;
    private static ProgressBar pbPrincipal;

    RelativeLayout rlMain;

    public static DrawerLayout drawer;

    //Definir Interstitial AdMob
    private InterstitialAd mInterstitialAd;
    private AdView adView1;

    final Handler handler = new Handler();
    /**
     * Single instances shared through static fields, added to their containers in onCreate and
     * driven directly by this activity's buttons and by comprobarCredenciales.
     */
    private static UlisesFragment ulisesFragment = new UlisesFragment();
    private static InteractivaFragment interactivaFragment = new InteractivaFragment();
    private static CorreoFragment correoFragment = new CorreoFragment();
    FragmentManager fragmentManager = getFragmentManager();

    /**
     * Writes the credential file at datos.getPathUsuarioEncriptado(); writing an empty string
     * there is how the code clears it.
     */
    private static Archivo archivo = new Archivo();

    View ulisesfragment, interactivafragment, correofragment;

    Button bCancelarAutenticacion;
    ImageView iVInfoContra;

    IInAppBillingService mService;
    ComprasIntegradas comprasIntegradas=new ComprasIntegradas();
    /**
     * Starts true and becomes false when the billing check or a purchase turns ads off;
     * showIntertitialAd reads it before each display.
     */
    private boolean anuncios=true;
    FloatingActionButton fab;

    @Override
    public void onDestroy (){
        super.onDestroy();
        // Without this the self-reposting ad runnable would stay queued on the handler after the
        // activity is gone.
        handler.removeCallbacks(runnable);
        if (mService != null) {
            unbindService(mServiceConn);
        }
        cerrarSesiones();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;

//Definir las variables ganadas pàra obtener los elementos importantes de las activitys ////////////////////////////////////////////////////

        ulisesfragment=findViewById(R.id.ulisesFragment);

          /* *******************************************
             Este listado de codigos ejecutan el Ulises
          "ulisesFragment" dentro del acivity principal
          ********************************************* */
        //Setear el fragmento de ulises para la ejecucion del mismo
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Each fragment gets its own container and tag; the three transactions are committed
        // separately, and commit applies them asynchronously.
        ft.add(R.id.ulisesFragment, ulisesFragment, "ulisesFragment");
        ft.commit();

        interactivafragment=findViewById(R.id.interactivaFragment);
            /* *******************************************
             Este listado de codigos ejecutan la interactiva
          "interactivaFragment" dentro del acivity principal
          ********************************************* */
        //Ejecutar el fragmento para interactiva
        FragmentTransaction ft1 = getFragmentManager().beginTransaction();
        ft1.add(R.id.interactivaFragment, interactivaFragment, "interactivaFragment");
        ft1.commit();

        correofragment=findViewById(R.id.correoFragment);
            /* ****************************************
             Este listado de codigos ejecutan el correo
          "correoFragment" dentro del acivity principal
          ******************************************* */
        //Ejecutar el fragmento para correo
        FragmentTransaction ft2 = getFragmentManager().beginTransaction();
        ft2.add(R.id.correoFragment, correoFragment, "correoFragment");
        ft2.commit();

        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        //Variables de Autenticacion
        rlAutenticacion = (RelativeLayout) findViewById(R.id.rlAutenticacion);
        // Hidden at start; bGuardar shows it only for the duration of a credential check.
        rlAutenticacion.setVisibility(View.GONE);
        bCancelarAutenticacion=(Button)findViewById(R.id.bCancelarAuntenticacion);

        //Variables de Guardar
        rlCambiar=(RelativeLayout)findViewById(R.id.rlCambiar);

        rlGuardar = (RelativeLayout) findViewById(R.id.rlGuardar);
        bGuardar = (Button) findViewById(R.id.bGuardar);
        bcambiar = (Button) findViewById(R.id.bCambiar);

        bReload = (Button) findViewById(R.id.bReload);
        bHome = (Button) findViewById(R.id.bHome);

        etUsuario = (EditText) findViewById(R.id.etUsuario);
        etContraseña = (EditText) findViewById(R.id.etContraseña);

        iVInfoContra=(ImageView)findViewById(R.id.iVInfoContra);

        wVPrincipal = (WebView) findViewById(R.id.wVPrincipal);

        /*
         *****************************************************
         Configurar WebView principal
         *****************************************************
         * */

        webViewSetting.wvSettings(context, wVPrincipal, activity);

        // No saved credentials, so show the entry panel; otherwise show the panel that lets the
        // user discard the stored ones.
        if(datos.getUsuario().equals("") && datos.getContraseña().equals("")){
            rlGuardar.setVisibility(View.VISIBLE);
            rlCambiar.setVisibility(View.GONE);
        }else{
            rlGuardar.setVisibility(View.GONE);
            rlCambiar.setVisibility(View.VISIBLE);
        }

        // Requires both fields to be non-empty; otherwise only a toast is shown and nothing
        // changes.
        bGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etUsuario.getText().toString().equals("") && !etContraseña.getText().toString().equals("")) {
                    String usuario = etUsuario.getText().toString();
                    String contraseña = etContraseña.getText().toString();
                    // Hides the soft keyboard of whichever view holds focus; skipped when no view
                    // has focus.
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    datos.setUsuario(usuario);
                    datos.setContraseña(contraseña);
                    // Tells the Ulises fragment to verify these credentials on its next load
                    // instead of browsing normally, then starts that load.
                    ulisesFragment.redireccion = 0;
                    ulisesFragment.comprobarCredenciales = true;

                    ulisesFragment.cargarUlises();

                    // Blocks navigation and the Home and Reload buttons until the check finishes
                    // or is cancelled.
                    rlAutenticacion.setVisibility(View.VISIBLE);
                    drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    bHome.setEnabled(false);
                    bReload.setEnabled(false);

                } else {
                    Toast.makeText(getBaseContext(), "Debes completar todos los campos", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Undoes bGuardar: restores the UI, cancels the fragment's pending runnable1, forgets the
        // credentials and swaps in a plain WebViewClient before loading the login page.
        bCancelarAutenticacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlAutenticacion.setVisibility(View.GONE);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                bHome.setEnabled(true);
                bReload.setEnabled(true);
                ulisesFragment.handler1.removeCallbacks(ulisesFragment.runnable1);
                datos.setUsuario("");
                datos.setContraseña("");
                ulisesFragment.wVUlises.stopLoading();
                ulisesFragment.wVUlises.setWebViewClient(new WebViewClient());
                ulisesFragment.wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
            }
        });

        bcambiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the credential file by writing an empty string, forgets the credentials
                // in memory and closes every web session before showing the entry panel again.
                archivo.GuardarArchivo(getBaseContext(), "", datos.getPathUsuarioEncriptado());
                datos.setUsuario("");
                datos.setContraseña("");
                cerrarSesiones();
                rlGuardar.setVisibility(View.VISIBLE);
                rlCambiar.setVisibility(View.GONE);
            }
        });

        iVInfoContra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Mostrar Información Extra button
                Snackbar snackbar = Snackbar
                        .make(v, "La contraseña se encriptara y se guardara en su móvil", Snackbar.LENGTH_LONG)
                        .setAction("CLOSE", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.show();
            }
        });

        // Each fragment reloads itself; the main WebView reloads only when it is the visible area.
        bReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ulisesFragment.Reload();
                interactivaFragment.Reload();
                correoFragment.Reload();

                if ((wVPrincipal.getVisibility()) == View.VISIBLE) wVPrincipal.reload();
            }
        });

        // Same pattern as Reload: every fragment goes home, and the main WebView loads its home
        // page only when visible.
        bHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ulisesFragment.Home();
                interactivaFragment.Home();
                correoFragment.Home();

                if ((wVPrincipal.getVisibility()) == View.VISIBLE) wVPrincipal.loadUrl("http://www.eafit.edu.co/");
            }
        });

        //Vincular in-app billing service
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind intent to the billing provider's package; the outcome arrives in
        // mServiceConn.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pbPrincipal=(ProgressBar)findViewById(R.id.pbPrincipal);

        // Hides every area, including rlMain, so the start panel is explicitly shown again just
        // below.
        ocultarFragmets();



        rlMain.setVisibility(View.VISIBLE);
        setTitle("Eafit Tools");
        pbPrincipal.setVisibility(View.GONE);


//Barra De progreso
        wVPrincipal.setWebChromeClient(new WebChromeClient() {
               @Override
               public void onProgressChanged(WebView view, int progress) {
                   // Hides the bar at 100 percent; for partial progress it shows the bar only when
                   // the main WebView is on screen and the bar is currently hidden.
                   if (progress == 100) pbPrincipal.setVisibility(View.GONE);
                   if (progress < 100 && wVPrincipal.getVisibility() == View.VISIBLE && pbPrincipal.getVisibility() == View.GONE) {
                           pbPrincipal.setVisibility(View.VISIBLE);
                   }
                   }
               });

       //Botones Flotantes
        fab = (FloatingActionButton) findViewById(R.id.fab);
        // Stays hidden until the billing callback decides whether ads, and therefore the purchase,
        // apply.
        fab.setVisibility(View.GONE);


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Launches the purchase of the "quitaranuncios" item with request code 1001,
                    // the same code that onActivityResult checks for.
                    comprasIntegradas.comprar("quitaranuncios", "inapp",1001,mService,getPackageName(),getBaseContext(), activity);

                } catch (AndroidException e) {
                    Toast.makeText(getBaseContext(), "Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Assigned only here, after listeners that reference the static drawer have been
        // registered.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Shows an interstitial if one is ready and re-posts itself every 60 seconds; removing pending
     * copies first keeps at most one queued. The first post, 30 seconds in, comes from the billing
     * callback.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Show the Interstitial AD
            showIntertitialAd();
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable ,60000);
        }
    };

    /**
     * Receives the result of the credential check; incorrectas true means the login failed. In
     * both cases it first restores the navigation and buttons that bGuardar locked.
     */
    public static void comprobarCredenciales(boolean incorrectas){
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        rlAutenticacion.setVisibility(View.GONE);
        bHome.setEnabled(true);
        bReload.setEnabled(true);
        if (!incorrectas) {
            String usuarioEncriptado=md5.Encriptar(datos.getUsuario());
            String contraseñaEncriptada=md5.Encriptar(datos.getContraseña());
            //Obtenemos el tamaño del usuario y la contraseña para luego encriptarlos y validar posteriormente si se hizo el cambio por fuera de la app
            int tamaño=((datos.getUsuario()+datos.getContraseña()).length());
            String tamañoEncriptado=md5.Encriptar(""+tamaño);
            // Stored format is three hashes joined by '#': user, password, combined length.
            String textoGuardar=usuarioEncriptado+"#"+contraseñaEncriptada+"#"+tamañoEncriptado;
            // If the write fails, the file is cleared and the in-memory credentials are forgotten,
            // so no partial state remains.
            if (!archivo.GuardarArchivo(MainActivity.context, textoGuardar, datos.getPathUsuarioEncriptado())) {
                Toast.makeText(MainActivity.context, "No se pudo guardar el usuario y contraseña", Toast.LENGTH_LONG).show();
                archivo.GuardarArchivo(MainActivity.context, "", datos.getPathUsuarioEncriptado());
                datos.setUsuario("");
                datos.setContraseña("");
            } else {
                // On success all three fragments reload with the new credentials, and the fields
                // are cleared before switching to the change panel.
                ulisesFragment.cargarUlises();
                interactivaFragment.cargarInteractiva();
                correoFragment.cargarCorreo();
                etUsuario.setText("");
                etContraseña.setText("");
                rlGuardar.setVisibility(View.GONE);
                rlCambiar.setVisibility(View.VISIBLE);
            }
        } else {
            // Failed login: the user name stays in its field but the password is cleared, and
            // Ulises goes back to its login page with a plain WebViewClient.
            datos.setUsuario("");
            datos.setContraseña("");
            etContraseña.setText("");
            Toast.makeText(MainActivity.context, "Usuario y/o contraseñas incorrectos", Toast.LENGTH_LONG) .show();
            ulisesFragment.wVUlises.setWebViewClient(new WebViewClient());
            ulisesFragment.wVUlises.loadUrl("https://app.eafit.edu.co/ulises/login.do");
        }
    }

    public void loadIntertitialAd() {
        // Requests the next interstitial; called from onAdClosed so that a new ad is loading as
        // soon as one is dismissed. Depends on mInterstitialAd having been created in the billing
        // callback.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("CD8CA7375999DAF393727786927963DD").build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void showIntertitialAd() {
        // When ads are off or no ad has finished loading, the timer tick does nothing.
        if (anuncios && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (ulisesFragment.BackPressed()){
        } else if (interactivaFragment.BackPressed()) {
        } else if (correoFragment.BackPressed()) {
        } else if ((wVPrincipal.getVisibility()) == View.VISIBLE && wVPrincipal.canGoBack()) {
            wVPrincipal.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void ocultarFragmets(){
       // Hides every content area and the progress bar; each caller then makes its own area
       // visible.
       rlMain.setVisibility(View.GONE);
        ulisesfragment.setVisibility(View.GONE);
        interactivafragment.setVisibility(View.GONE);
        correofragment.setVisibility(View.GONE);
        wVPrincipal.setVisibility(View.GONE);
        pbPrincipal.setVisibility(View.GONE);
    }

    public void ocultarWebViews (){

        ulisesFragment.ocultar();
        interactivaFragment.ocultar();
        correoFragment.ocultar();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        //Selecciona cada caso para preparar el brocker
        if (id == R.id.nav_eafitTools) {
            setTitle("EAFIT Tools");
            ocultarFragmets();
            ocultarWebViews();
            rlMain.setVisibility(View.VISIBLE);
        } else if (id == R.id.nav_ulises) {
            setTitle("Ulises Eafit");
            ocultarFragmets();
            ocultarWebViews();
            ulisesfragment.setVisibility(View.VISIBLE);
            ulisesFragment.cargarUlisesNull();
        } else if (id == R.id.nav_interactiva) {
            setTitle("Interactiva Eafit");
            ocultarFragmets();
            ocultarWebViews();
            interactivafragment.setVisibility(View.VISIBLE);
            interactivaFragment.cargarInteractivaNull();
        } else if (id == R.id.nav_correo) {
            setTitle("Correo Eafit");
            ocultarFragmets();
            ocultarWebViews();
            correofragment.setVisibility(View.VISIBLE);
            correoFragment.cargarCorreoNull();
        } else if (id == R.id.nav_principal) {
            setTitle("Eafit Principal");
            ocultarFragmets();
            ocultarWebViews();
            wVPrincipal.setVisibility(View.VISIBLE);
            // A null URL means the main WebView has never loaded, so later visits keep the page
            // already open.
            if (wVPrincipal.getUrl()==null) wVPrincipal.loadUrl("http://www.eafit.edu.co/");
            } else if (id == R.id.nav_manage) {
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT,"Hola, Te invito a probar EAFIT Tools https://play.google.com/store/apps/details?id=com.app.edercmf.eafit&hl=es");
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //Método para cerrar las sesiones de los webViews de Ulises, Interactiva, Correo
    public void cerrarSesiones(){
        // Called from onDestroy and from the button that discards saved credentials.
        ulisesFragment.cerrarSesion();
        interactivaFragment.cerrarSesion();
        correoFragment.cerrarSesion();
    }


    //Coneccion con in-App
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing it tells onDestroy there is no binding left to undo.
            mService = null;
        }
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // Obtains the billing interface, then asks verificar about the "quitaranuncios" item;
            // the string "true" keeps ads on.
            mService = IInAppBillingService.Stub.asInterface(service);
            //condicional para saber si se activan o no los anuncios
            try {
                //Si verificar retorna "true" se muestran los anuncios y el botón de compra
                if (comprasIntegradas.verificar("quitaranuncios", "inapp",1001,mService,getPackageName(),getBaseContext()).equals("true")) {
                    // Ads stay on: show the purchase button, create the interstitial, load the
                    // first ad, start the timer and load the banner.
                    fab.setVisibility(View.VISIBLE);

                    //Definir mInterstitialAd con el idUnitId de los anuncios para index pantalla completa
                    mInterstitialAd = new InterstitialAd(activity);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

                    //Indicar cuando se cierra el anuncio para cargar otro
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            loadIntertitialAd();
                        }
                    });

                    //Crear AdRequest para el anuncio pantalla completa
                    AdRequest adRequest =new AdRequest.Builder().addTestDevice("CD8CA7375999DAF393727786927963DD").build();
                    mInterstitialAd.loadAd(adRequest);


                    // Clears any earlier post first, so repeated connections never queue two
                    // timers.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable ,30000);
                    /// run after 30 sec

                    //Indicar el elemento en el XML del Mani para los anuncios index
                    adView1 = (AdView)activity.findViewById(R.id.adView1);
                    //Cargar peticion en el elemento AdView
                    adRequest =new AdRequest.Builder().addTestDevice("CD8CA7375999DAF393727786927963DD").build();
                    adView1.loadAd(adRequest);



                } else {
                    // Ads off: the timer is never posted on this path, and anuncios false keeps
                    // showIntertitialAd from displaying anything.
                    fab.setVisibility(View.INVISIBLE);
                    anuncios=false;
                }
            } catch (AndroidException e) {
                // A failed check leaves the button hidden and anuncios true, but without the timer
                // no interstitial is shown.
                Toast.makeText(getBaseContext(), "Exception: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    };

    //Resultado de la compra en in-App
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request code 1001 from the purchase button. On RESULT_OK it parses the
        // purchase JSON; if parsing and reading productId succeed, ads are turned off and the
        // banner is destroyed.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    Toast.makeText(getBaseContext(),"Has quitado correctamente los anuncios. Gracias por tu compra", Toast.LENGTH_LONG).show();
                    fab.setVisibility(View.GONE);
                    anuncios=false;
                    adView1.destroy();

                }
                catch (JSONException e) {
                    // A JSON failure leaves ads on and asks the user to retry.
                    Toast.makeText(getBaseContext(),"Ocurrio un error, Intenta de nuevo", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        // Returns true only when there is an active network that reports itself connected; a null
        // active network gives false.
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
