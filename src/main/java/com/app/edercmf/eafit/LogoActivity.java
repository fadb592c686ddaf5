/*
 * Startup screen that restores saved credentials, then checks network access and the store's
 * published version before opening MainActivity. onCreate decodes the saved file into Datos and
 * starts VerificarConexion. On success, that task chains into VersionApp, whose result either
 * opens MainActivity, asks for an update, or shows the connection dialog. Each VerificarConexion
 * run posts a 25-second Handler watchdog that shows the connection dialog. The chain removes the
 * watchdog before each dialog or screen change it triggers. The retry button restarts everything
 * from VerificarConexion.
 */
package com.app.edercmf.eafit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends AppCompatActivity {
    Context context;
    VerificarConexion verificarConexion;
    MD5 md5 =new MD5();
    /**
     * Built during activity construction on the main thread, so runnable1 runs there and can open
     * dialogs.
     */
    final Handler handler1 = new Handler();
    ConexionBaseDeDatos conexionBaseDeDatos=new ConexionBaseDeDatos();
    Archivo archivo=new Archivo();
    Datos datos=new Datos();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context=this;

        md5.co(context);
        // The file holds three "#"-separated encoded parts: the user, the password, and the
        // combined length of the two.
        String datosS=archivo.LeerArchivo(this.getBaseContext(),datos.getPathUsuarioEncriptado());
        if(datosS!=null && !datosS.equals(""))
        {
            String arrUser[]=datosS.split("#");
            try {
                datos.setUsuario(md5.Desencriptar(arrUser[0]));
                datos.setContraseña(md5.Desencriptar(arrUser[1]));
                // Integrity check: user "ana" with password "1234" gives 7, so the third part must
                // decode to "7". A mismatch, a missing part or a non-numeric value falls into
                // ErrorDatos.
                int tamañoActual=(datos.getUsuario()+datos.getContraseña()).length();
                int tamañoGuardado=Integer.parseInt(md5.Desencriptar(arrUser[2]));
                if(tamañoActual!=tamañoGuardado){
                    ErrorDatos();
                }
            }catch (Exception e){
                ErrorDatos();
            }
        }
        // Starts whether or not credentials were restored.
        verificarConexion=(VerificarConexion) new VerificarConexion().execute();

    }

    /**
     * Overwrites the saved file with "", which LeerArchivo later reads as null. It also clears the
     * in-memory credentials, so the fragments fall back to loading pages without autofill.
     */
    public void ErrorDatos(){
        Toast.makeText(getBaseContext(), "Error obteniendo datos", Toast.LENGTH_LONG).show();
        archivo.GuardarArchivo(context,"",datos.getPathUsuarioEncriptado());
        datos.setUsuario("");
        datos.setContraseña("");
    }

    public void ventanaConexion() {
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Sin Conexion").setMessage("Por favor revisa tu conexion a internet").setNegativeButton("Reintentar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The old task is cancelled before a new one starts. The new run's
                    // doInBackground reposts the watchdog.
                    verificarConexion.cancel(true);
                    verificarConexion=(VerificarConexion) new VerificarConexion().execute();
                }
            }).setPositiveButton("Salir", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
    }

    public void ventanaVersion() {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Actualizar").setMessage("Hay una nueva versión disponible en la Google Play Store, Por favor Actualízala").setNegativeButton("Actualizar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market URI opens the store app. If no activity handles it, the web store
                    // page opens instead. Either way, this screen closes.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    finish();
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    finish();
                }
            }
        }).setPositiveButton("Salir", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }

    private Runnable runnable1 = new Runnable() {
        public void run() {
            // Fires only if nothing removed it within 25 seconds of the latest VerificarConexion
            // start.
            Toast.makeText(context, "Runnable: ", Toast.LENGTH_LONG).show();
            ventanaConexion();
        }
    };

    class VerificarConexion extends AsyncTask<String, String, String> {
        protected String doInBackground(String... urlServer) {
            // Removing before posting leaves a single pending watchdog, even across retries.
            handler1.removeCallbacks(runnable1);
            handler1.postDelayed(runnable1,25000);
            ConnectivityManager conMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            // Yields "true" only for an active, connected network. It makes no request, so
            // reachability is tested later by VersionApp.
            String exito=""+(netInfo!=null && netInfo.isConnected());
            return exito;
        }

        protected void onPostExecute(String result) {
            if( result.equals("true"))
            {
                new VersionApp().execute();
            }else{
                handler1.removeCallbacks(runnable1);
                ventanaConexion();
            }
        }
    }

    /**
     * Fetches the store version published for this package as JSON and routes startup on the
     * outcome.
     */
    class VersionApp extends AsyncTask<String,String,String> {

        protected String doInBackground(String... args) {
            // "error" remains when the response lacks a version field (JSONException). A
            // NullPointerException, such as when no JSON object comes back, turns it into
            // "sinConexion".
            String latestVersion ="error";
            try {
                String package_name = context.getPackageName();
                String url = "http://carreto.pt/tools/android-store-version/?package=";

                JSONObject json = conexionBaseDeDatos.makeHttpRequest(url + package_name);
                latestVersion  = json.getString("version");
            } catch (JSONException e) {
            }catch (NullPointerException e) {
                latestVersion="sinConexion";
            }
            return latestVersion;
        }

        protected void onPostExecute(String latestVersion) {
            // An unreadable version response does not block startup; MainActivity opens as if the
            // app were up to date.
            if(latestVersion.equals("error")){
                handler1.removeCallbacks(runnable1);
                Intent main = new Intent(context, MainActivity.class);
                startActivity(main);
                finish();
            }else if(latestVersion.equals("sinConexion")){
                handler1.removeCallbacks(runnable1);
                Toast.makeText(context, latestVersion, Toast.LENGTH_LONG).show();
                ventanaConexion();
            }else{
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    String celVersion = info.versionName;
                    // Versions compare by numeric segments, so an installed "1.2" against a store
                    // "1.10" counts as older and shows the update dialog. Equal or newer versions
                    // open MainActivity.
                    DefaultArtifactVersion minVersion = new DefaultArtifactVersion(latestVersion);
                    DefaultArtifactVersion CelularVersion= new DefaultArtifactVersion(celVersion) ;
                    if(CelularVersion.compareTo(minVersion)<0){
                        handler1.removeCallbacks(runnable1);
                        ventanaVersion();
                    }else{
                        handler1.removeCallbacks(runnable1);
                        Intent main = new Intent(context, MainActivity.class);
                        startActivity(main);
                        finish();
                    }
                }catch (Exception e){
                    // If reading or comparing the version fails, only this toast appears. The
                    // watchdog stays posted, so the connection dialog follows when it fires.
                    Toast.makeText(context, "Error: "+e, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
