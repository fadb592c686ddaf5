/*
 * Tests LogoActivity, the first screen. With a network and a store answer, it starts MainActivity
 * and finishes. It loads the credentials from db.dat, or clears the file when they don't decrypt.
 * When offline it asks to retry or leave, and when a newer version is listed it offers the store.
 * Dialogs are read from the latest AlertDialog shown, and button presses idle the main looper
 * afterwards.
 */
package com.app.edercmf.eafit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import storeversion.StoreVersionServer;

public class LogoActivityTest extends Arranque {

    private final Context app = RuntimeEnvironment.getApplication();
    private final MD5 md5 = new MD5();

    /** The app's start: LogoActivity checks the connection and the version, then MainActivity shows its form. */
    @Test
    public void start() {
        LogoActivity logo = abrir(LogoActivity.class, null);
        assertTrue(logo.isFinishing());
        // MainActivity is opened with the very intent LogoActivity started, as in the real
        // hand-off.
        MainActivity main = abrir(MainActivity.class, siguiente(logo));
        assertEquals("Eafit Tools", main.getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMain).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlGuardar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlCambiar).getVisibility());
    }

    @Test
    public void restoresSavedCredentials() {
        // db.dat holds three Encriptar outputs joined by '#': the user, the password, and a third
        // field that must decrypt to "9".
        guardar(md5.Encriptar("ana") + "#" + md5.Encriptar("clave1") + "#" + md5.Encriptar("9"));
        abrir(LogoActivity.class, null);
        assertEquals("ana", Datos.getUsuario());
        assertEquals("clave1", Datos.getContraseña());
    }

    @Test
    public void badSavedCredentialsAreCleared() {
        // Two bad files: in the first the third field is "8", and in the second the password field
        // is Base64 that Desencriptar cannot decrypt.
        String[] malos = {
                md5.Encriptar("ana") + "#" + md5.Encriptar("clave1") + "#" + md5.Encriptar("8"),
                md5.Encriptar("ana") + "#" + "Y2xhdmUx" + "#" + md5.Encriptar("9")};
        for (String malo : malos) {
            guardar(malo);
            abrir(LogoActivity.class, null);
            assertEquals("Error obteniendo datos", ShadowToast.getTextOfLatestToast());
            // Reading the file back gives null, so it was deleted, and Datos is back to empty
            // strings.
            assertNull(new Archivo().LeerArchivo(app, "db.dat"));
            assertEquals("", Datos.getUsuario());
            assertEquals("", Datos.getContraseña());
        }
    }

    @Test
    public void offlineAsksToRetryOrLeave() {
        ConnectivityManager red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that connectivity can be restored partway through the test.
        NetworkInfo conectado = red.getActiveNetworkInfo();
        shadowOf(red).setActiveNetworkInfo(null);
        LogoActivity logo = abrir(LogoActivity.class, null);
        // The negative button retries: while still offline the same dialog shows again, and once
        // connected the retry goes on to MainActivity.
        pulsar(dialogo("Sin Conexion"), AlertDialog.BUTTON_NEGATIVE);
        shadowOf(red).setActiveNetworkInfo(conectado);
        pulsar(dialogo("Sin Conexion"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(MainActivity.class.getName(), siguiente(logo).getComponent().getClassName());

        shadowOf(red).setActiveNetworkInfo(null);
        logo = abrir(LogoActivity.class, null);
        // The positive button leaves the app.
        pulsar(dialogo("Sin Conexion"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(logo.isFinishing());
    }

    @Test
    public void newerVersionOpensTheStore() throws Exception {
        // The store lists this package at 1.0.1, which the test expects to be newer than the app.
        // The negative button of "Actualizar" opens the market page.
        tiendaCon("com.app.edercmf.eafit=1.0.1\n");
        LogoActivity logo = abrir(LogoActivity.class, null);
        pulsar(dialogo("Actualizar"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("market://details?id=com.app.edercmf.eafit", siguiente(logo).getDataString());
        assertTrue(logo.isFinishing());
    }

    @Test
    public void unlistedPackageOpensMainWithNoLaterDialog() throws Exception {
        tiendaCon("otro.paquete=2.0\n");
        LogoActivity logo = abrir(LogoActivity.class, null);
        assertEquals(MainActivity.class.getName(), siguiente(logo).getComponent().getClassName());
        // 26 seconds of main-looper time pass, to show that no delayed dialog follows when the
        // package is not listed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noAnswerShowsSinConexion() {
        // With the server stopped, the version check gets no answer, which the activity reports
        // with a toast and the no-connection dialog.
        tienda.stop();
        abrir(LogoActivity.class, null);
        assertEquals("sinConexion", ShadowToast.getTextOfLatestToast());
        dialogo("Sin Conexion");
    }

    private void guardar(String datos) {
        new Archivo().GuardarArchivo(app, datos, "db.dat");
    }

    private void tiendaCon(String versiones) throws Exception {
        Path archivo = Files.createTempFile("versiones", ".properties");
        archivo.toFile().deleteOnExit();
        Files.writeString(archivo, versiones);
        // The old server is stopped before the new one takes over as proxy.
        tienda.stop();
        tienda = new StoreVersionServer(archivo);
        tienda.useAsProxy();
    }

    private static Intent siguiente(LogoActivity logo) {
        return shadowOf(logo).getNextStartedActivity();
    }

    private static AlertDialog dialogo(String titulo) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialogo.isShowing());
        assertEquals(titulo, shadowOf(dialogo).getTitle().toString());
        return dialogo;
    }

    private static void pulsar(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
