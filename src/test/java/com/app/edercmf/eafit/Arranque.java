/*
 * Base for the Robolectric tests. Before each test it runs AsyncTasks inline, starts the
 * store-version server from a properties file as proxy, binds the billing intent to a
 * BillingService and empties the saved user and password. After each test it destroys the open
 * activities and stops the server.
 */
package com.app.edercmf.eafit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import storeversion.StoreVersionServer;

/** The app as it runs here: the store-version and billing stand-ins in place, AsyncTasks run in order. */
@RunWith(RobolectricTestRunner.class)
public abstract class Arranque {

    protected StoreVersionServer tienda;
    protected BillingService billing;
    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    @Before
    public void arrancar() throws Exception {
        // With Runnable::run, each AsyncTask's background work runs on the thread that calls
        // execute, so it has finished before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tienda = new StoreVersionServer(Paths.get("stubs/store-versions.properties"));
        tienda.useAsProxy();
        billing = new BillingService(RuntimeEnvironment.getApplication());
        // Any bindService call with this billing intent connects to the BillingService created
        // above, whose setComprado the tests use to switch the purchase state.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), billing);
        new Datos().setUsuario("");
        new Datos().setContraseña("");
    }

    @After
    public void cerrar() {
        cerrarAbiertas();
        tienda.stop();
    }

    /** Destroys every activity opened so far, as leaving the app does. */
    protected void cerrarAbiertas() {
        // Pause, stop and destroy follow the order in which a leaving activity is torn down.
        for (ActivityController<?> c : abiertas) c.pause().stop().destroy();
        abiertas.clear();
    }

    protected <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // Only one activity is open at a time, because opening another tears the previous one down
        // first.
        cerrarAbiertas();
        ActivityController<T> controller = Robolectric.buildActivity(clase, intent).setup();
        abiertas.add(controller);
        return controller.get();
    }
}
