/*
 * Tests MainActivity with Robolectric. Pressing Guardar injects the typed credentials into the
 * Ulises login page through a javascript: URL. When the welcome page loads, it saves them
 * encrypted in db.dat and logs in the other sections; failure pages, cancel and Cambiar clear
 * them. Other tests cover drawer navigation, reload and home on the visible WebView, back
 * handling, pages that lead on by themselves, ads, the in-app purchase, and logout on leaving.
 * Page loads are simulated by calling the installed clients directly (terminar), and delayed work
 * by advancing the main looper's clock (esperar).
 */
package com.app.edercmf.eafit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends Arranque {

    /**
     * The Ulises login page, where the section starts and where it returns after a failure or
     * logout.
     */
    private static final String LOGIN = "https://app.eafit.edu.co/ulises/login.do";
    private static final String SALIR = "https://app.eafit.edu.co/ulises/salir.do";
    private static final String INTERACTIVA = "https://interactiva.eafit.edu.co/ei/";

    /**
     * Each test sets this before using ver or drawer, since both read views from it.
     */
    private MainActivity main;

    @Test
    public void guardarChecksAndSavesCredentials() throws Exception {
        main = abrir(MainActivity.class, null);
        // While the login runs, an overlay shows, the drawer is locked closed and the home and
        // reload buttons are disabled.
        guardar("ana", "clave1");
        assertEquals(View.VISIBLE, ver(R.id.rlAutenticacion).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(GravityCompat.START));
        assertFalse(ver(R.id.bHome).isEnabled());
        assertFalse(ver(R.id.bReload).isEnabled());
        WebView ulises = UlisesFragment.wVUlises;
        // Reporting the login page as finished makes the activity load a javascript: URL that
        // carries the user name as a quoted string.
        terminar(ulises, LOGIN);
        assertTrue(ulises.getUrl().startsWith("javascript:") && ulises.getUrl().contains("\"ana\""));

        // The welcome page marks a successful login, and 8 seconds of looper time let the delayed
        // work run.
        ulises.loadUrl("https://app.eafit.edu.co/ulises/bienvenida.do");
        esperar(8);
        // The file holds three '#'-separated Encriptar outputs: the user, the password, and the
        // marker "9" that LogoActivity also checks.
        String[] partes = new Archivo().LeerArchivo(main, "db.dat").split("#");
        MD5 md5 = new MD5();
        assertEquals("ana", md5.Desencriptar(partes[0]));
        assertEquals("clave1", md5.Desencriptar(partes[1]));
        assertEquals("9", md5.Desencriptar(partes[2]));
        // On success, Interactiva and the mail section are loaded as well.
        assertEquals(INTERACTIVA, InteractivaFragment.wVInteractiva.getUrl());
        assertEquals("https://correo.eafit.edu.co", CorreoFragment.wVCorreo.getUrl());
        assertEquals(View.GONE, ver(R.id.rlAutenticacion).getVisibility());
        assertEquals(View.GONE, ver(R.id.rlGuardar).getVisibility());
        assertEquals(View.VISIBLE, ver(R.id.rlCambiar).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void guardarFailures() {
        main = abrir(MainActivity.class, null);
        // An empty field is rejected before any login starts.
        guardar("ana", "");
        assertEquals("Debes completar todos los campos", ShadowToast.getTextOfLatestToast());

        // Each row gives the page the site answers with and the toast that page must produce.
        String[][] casos = {
                {"https://app.eafit.edu.co/ulises/login-submit.do", "Usuario y/o contraseñas incorrectos"},
                {"https://app.eafit.edu.co/ulises/error.do", "Ocurrio un error, Revise su conexion a internet e intentelo de nuevo"}};
        for (String[] caso : casos) {
            guardar("ana", "mala");
            terminar(UlisesFragment.wVUlises, LOGIN);
            UlisesFragment.wVUlises.loadUrl(caso[0]);
            esperar(8);
            assertEquals(caso[1], ShadowToast.getTextOfLatestToast());
            // Either failure forgets the credentials, returns Ulises to the login page and lifts
            // the overlay.
            assertEquals("", Datos.getUsuario());
            assertEquals("", Datos.getContraseña());
            assertEquals(LOGIN, UlisesFragment.wVUlises.getUrl());
            assertEquals(View.GONE, ver(R.id.rlAutenticacion).getVisibility());
            assertTrue(ver(R.id.bHome).isEnabled());
        }
    }

    @Test
    public void cancelStopsTheAuthentication() {
        main = abrir(MainActivity.class, null);
        guardar("ana", "clave1");
        terminar(UlisesFragment.wVUlises, LOGIN);
        // Cancelling stops the login. After more than the 8 seconds used above, no result toast
        // has appeared and the form is usable again.
        ver(R.id.bCancelarAuntenticacion).performClick();
        esperar(9);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, ver(R.id.rlAutenticacion).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(GravityCompat.START));
        assertTrue(ver(R.id.bReload).isEnabled());
        assertEquals("", Datos.getUsuario());
        assertEquals(LOGIN, UlisesFragment.wVUlises.getUrl());
    }

    @Test
    public void cambiarForgetsCredentialsAndLogsOut() {
        // The credentials sit in Datos and db.dat exists, though it holds plain text rather than
        // the encrypted form.
        conCredenciales();
        main = abrir(MainActivity.class, null);
        assertEquals(View.VISIBLE, ver(R.id.rlCambiar).getVisibility());
        // Cambiar deletes db.dat, empties Datos, sends each section to its logout URL and shows
        // the save form again.
        ver(R.id.bCambiar).performClick();
        assertNull(new Archivo().LeerArchivo(main, "db.dat"));
        assertEquals("", Datos.getUsuario());
        assertEquals(SALIR, UlisesFragment.wVUlises.getUrl());
        assertEquals(INTERACTIVA + "salir.do", InteractivaFragment.wVInteractiva.getUrl());
        assertEquals("https://www.office.com/estslogout?", CorreoFragment.wVCorreo.getUrl());
        assertEquals(View.VISIBLE, ver(R.id.rlGuardar).getVisibility());
    }

    @Test
    public void infoIconExplainsTheEncryption() {
        main = abrir(MainActivity.class, null);
        ver(R.id.iVInfoContra).performClick();
        assertEquals("La contraseña se encriptara y se guardara en su móvil", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void drawerShowsEachSection() {
        main = abrir(MainActivity.class, null);
        // Columns: the drawer item, the expected title, the one view that must be visible, the
        // section's WebView (null for the main screen) and its expected start URL.
        Object[][] secciones = {
                {R.id.nav_ulises, "Ulises Eafit", R.id.ulisesFragment, UlisesFragment.wVUlises, LOGIN},
                {R.id.nav_interactiva, "Interactiva Eafit", R.id.interactivaFragment, InteractivaFragment.wVInteractiva, INTERACTIVA},
                {R.id.nav_correo, "Correo Eafit", R.id.correoFragment, CorreoFragment.wVCorreo, "http://correo.eafit.edu.co"},
                {R.id.nav_principal, "Eafit Principal", R.id.wVPrincipal, ver(R.id.wVPrincipal), "http://www.eafit.edu.co/"},
                {R.id.nav_eafitTools, "EAFIT Tools", R.id.rlMain, null, null}};
        for (Object[] s : secciones) {
            // The drawer is opened first so the test can also see that choosing an item closes it.
            drawer().openDrawer(GravityCompat.START);
            ver((Integer) s[0]).performClick();
            assertEquals(s[1], main.getTitle().toString());
            assertFalse(drawer().isDrawerOpen(GravityCompat.START));
            // Exactly the expected one of the five content views is visible.
            for (int vista : new int[]{R.id.rlMain, R.id.ulisesFragment, R.id.interactivaFragment, R.id.correoFragment, R.id.wVPrincipal}) {
                assertEquals(vista == (Integer) s[2], ver(vista).getVisibility() == View.VISIBLE);
            }
            if (s[3] == null) continue;
            WebView web = (WebView) s[3];
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(s[4], web.getUrl());
            // Choosing the section again keeps the page being shown instead of reloading the start
            // URL.
            web.loadUrl("http://otra.pagina/");
            ver((Integer) s[0]).performClick();
            assertEquals("http://otra.pagina/", web.getUrl());
        }
    }

    @Test
    public void savedCredentialsLogSectionsIn() {
        conCredenciales();
        main = abrir(MainActivity.class, null);
        // Parallel arrays indexed by section: the WebView, its URL after the section is chosen,
        // the URL of its login form, and the drawer item.
        WebView[] webs = {UlisesFragment.wVUlises, InteractivaFragment.wVInteractiva, CorreoFragment.wVCorreo};
        String[] inicios = {LOGIN, INTERACTIVA, "https://correo.eafit.edu.co"};
        String[] formularios = {LOGIN, INTERACTIVA, "https://login.microsoftonline.com/"};
        int[] items = {R.id.nav_ulises, R.id.nav_interactiva, R.id.nav_correo};
        for (int i = 0; i < webs.length; i++) {
            ver(items[i]).performClick();
            assertEquals(inicios[i], webs[i].getUrl());
            // Reporting the login form as finished makes the activity inject the saved user name
            // through a javascript: URL.
            shadowOf(webs[i]).getWebViewClient().onPageFinished(webs[i], formularios[i]);
            assertTrue(webs[i].getUrl().startsWith("javascript:") && webs[i].getUrl().contains("ana"));
            // a page of another site, reached from a link, gets no credentials
            webs[i].loadUrl("https://otra.pagina/");
            shadowOf(webs[i]).getWebViewClient().onPageFinished(webs[i], "https://otra.pagina/");
            assertEquals("https://otra.pagina/", webs[i].getUrl());
        }
    }

    @Test
    public void shareSendsTheInvitation() {
        main = abrir(MainActivity.class, null);
        ver(R.id.nav_share).performClick();
        Intent envio = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
        assertTrue(envio.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.app.edercmf.eafit"));
    }

    @Test
    public void reloadAndHomeActOnTheVisibleWebView() {
        main = abrir(MainActivity.class, null);
        WebView ulises = UlisesFragment.wVUlises, principal = ver(R.id.wVPrincipal);
        ver(R.id.nav_ulises).performClick();
        // Reload reaches only the WebView of the section being shown, and home sends that WebView
        // back to its start URL.
        ver(R.id.bReload).performClick();
        assertEquals(1, shadowOf(ulises).getReloadInvocations());
        assertEquals(0, shadowOf(InteractivaFragment.wVInteractiva).getReloadInvocations());
        ulises.loadUrl("https://app.eafit.edu.co/ulises/notas.do");
        ver(R.id.bHome).performClick();
        assertEquals(LOGIN, ulises.getUrl());

        ver(R.id.nav_principal).performClick();
        principal.loadUrl("http://www.eafit.edu.co/noticias");
        ver(R.id.bReload).performClick();
        ver(R.id.bHome).performClick();
        assertEquals(1, shadowOf(principal).getReloadInvocations());
        // Reloading the Principal section left the Ulises count at 1.
        assertEquals(1, shadowOf(ulises).getReloadInvocations());
        assertEquals("http://www.eafit.edu.co/", principal.getUrl());
    }

    @Test
    public void backClosesTheDrawerThenGoesBackThenLeaves() {
        main = abrir(MainActivity.class, null);
        ver(R.id.nav_principal).performClick();
        drawer().openDrawer(GravityCompat.START);
        // Back first closes an open drawer, then steps back in the shown WebView's history, and
        // only then finishes the activity.
        main.onBackPressed();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        WebView principal = ver(R.id.wVPrincipal);
        // The shadow sets whether the WebView reports any back history.
        shadowOf(principal).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(principal).getGoBackInvocations());
        assertFalse(main.isFinishing());
        shadowOf(principal).setCanGoBack(false);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sessionPagesGoOn() {
        main = abrir(MainActivity.class, null);
        // Each row gives a WebView, a page that leads on, and where the activity sends the WebView
        // once that page reports 100% progress.
        Object[][] casos = {
                {UlisesFragment.wVUlises, SALIR, LOGIN},
                {InteractivaFragment.wVInteractiva, INTERACTIVA + "ingresar-submit.do", INTERACTIVA + "ingresar.do"},
                {CorreoFragment.wVCorreo, "https://www.office.com/", "http://correo.eafit.edu.co"}};
        for (Object[] caso : casos) {
            WebView web = (WebView) caso[0];
            web.loadUrl((String) caso[1]);
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            assertEquals(caso[2], web.getUrl());
        }
    }

    @Test
    public void unpaidShowsAdsUntilBought() {
        main = abrir(MainActivity.class, null);
        // Before any purchase, the purchase button and the banner show, and after 30 seconds an
        // AlertDialog appears.
        assertEquals(View.VISIBLE, ver(R.id.fab).getVisibility());
        assertEquals(View.VISIBLE, ver(R.id.adView1).getVisibility());
        esperar(30);
        AlertDialog anuncio = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(anuncio.isShowing());

        ShadowActivity.IntentForResult compra = comprar();
        assertEquals(1001, compra.requestCode);
        // The result comes back under the same request code. INAPP_PURCHASE_DATA that is not JSON
        // gives an error toast, while a JSON object with productId quitaranuncios counts as
        // bought.
        shadowOf(main).receiveResult(compra.intent, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "no es json"));
        assertEquals("Ocurrio un error, Intenta de nuevo", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(comprar().intent, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"quitaranuncios\"}"));
        assertEquals("Has quitado correctamente los anuncios. Gracias por tu compra", ShadowToast.getTextOfLatestToast());
        // Buying hides the button and the banner at once.
        assertEquals(View.GONE, ver(R.id.fab).getVisibility());
        assertEquals(View.GONE, ver(R.id.adView1).getVisibility());
        anuncio.dismiss();
        esperar(60);
        // No new dialog appears in the 60 seconds after the purchase, since the latest dialog is
        // still the dismissed one.
        assertTrue(anuncio == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void boughtShowsNoAds() {
        // BillingService reports the purchase before the activity starts, so no button, banner or
        // dialog appears.
        billing.setComprado(true);
        main = abrir(MainActivity.class, null);
        assertFalse(ver(R.id.fab).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ver(R.id.adView1).getVisibility());
        esperar(30);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        billing.setComprado(false);
        main = abrir(MainActivity.class, null);
        // Here the purchase is made after the screen opened, and the button checks with billing
        // when pressed, reporting the licence as already owned.
        billing.setComprado(true);
        ver(R.id.fab).performClick();
        assertEquals("Esta Licencia ya esta comprada!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingLogsOutAndUnbinds() {
        main = abrir(MainActivity.class, null);
        // Destroying the activity logs every section out and unbinds exactly one service
        // connection.
        cerrarAbiertas();
        assertEquals(SALIR, UlisesFragment.wVUlises.getUrl());
        assertEquals(INTERACTIVA + "salir.do", InteractivaFragment.wVInteractiva.getUrl());
        assertEquals("https://www.office.com/estslogout?", CorreoFragment.wVCorreo.getUrl());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    /** The fab's purchase screen, started for its result. */
    private ShadowActivity.IntentForResult comprar() {
        ver(R.id.fab).performClick();
        // The started intent is taken from the shadow so that its result can be fed back with
        // receiveResult.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void conCredenciales() {
        new Datos().setUsuario("ana");
        new Datos().setContraseña("clave1");
        new Archivo().GuardarArchivo(RuntimeEnvironment.getApplication(), "guardado", "db.dat");
    }

    private void guardar(String usuario, String contraseña) {
        ((EditText) ver(R.id.etUsuario)).setText(usuario);
        ((EditText) ver(R.id.etContraseña)).setText(contraseña);
        // Both fields are filled before the press, because the activity reads them when the button
        // is clicked.
        ver(R.id.bGuardar).performClick();
    }

    /** The page finishes loading in the WebView, as the site would tell the clients that the code installed. */
    private static void terminar(WebView web, String url) {
        // Robolectric's WebView loads no pages, so the progress and finished events the activity
        // listens for are raised by hand.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static void esperar(int segundos) {
        // Advancing the clock runs every message posted with a delay up to that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    private DrawerLayout drawer() {
        return ver(R.id.drawer_layout);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T ver(int id) {
        return (T) main.findViewById(id);
    }
}
