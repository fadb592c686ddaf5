package com.app.edercmf.eafit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

public class LogoActivityTest extends Arranque {

    /** The app's start: LogoActivity checks the connection and the version, then MainActivity shows its form. */
    @Test
    public void start() {
        LogoActivity logo = abrir(LogoActivity.class, null);
        assertTrue(logo.isFinishing());
        Intent siguiente = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), siguiente.getComponent().getClassName());

        MainActivity main = abrir(MainActivity.class, siguiente);
        assertEquals("Eafit Tools", main.getTitle().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlMain).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlGuardar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rlCambiar).getVisibility());
    }
}
