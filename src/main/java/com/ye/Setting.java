/*
 * Lets the user choose which app the options screen's fixed share button uses, saving 1, 2
 * (Telegram), 3 (Line) or 0 (phone default) through IConstants. On opening it checks the radio
 * button for the stored value; each radio handler saves its value and closes the screen at once.
 */
package com.ye;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;

// ===============================
// Settings
// Guarda ajustes de la APP
// ===============================
public class Setting extends AppCompatActivity {

    // Context
    private static Context mcontext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Se coloca el layout
        setContentView(R.layout.setting);

        // Auxiliares
        mcontext = this;

        // ===================================
        // ACTION BAR
        // ===================================

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; it becomes the action bar only if present.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Title
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(R.string.title_setting);
        }


        // ======================================
        // Opciones de compartidor
        // ======================================

        // Radio Button
        RadioButton radio1 = findViewById(R.id.opcion_app_default_1);
        RadioButton radio2 = findViewById(R.id.opcion_app_default_2);
        RadioButton radio3 = findViewById(R.id.opcion_app_default_3);
        RadioButton radio10 = findViewById(R.id.opcion_app_default_10);

        // Check Boton Actual
        int default_sharer = IConstants.getDefaultAppToShare(mcontext);

        // Any stored value other than 1, 2 or 3, including 0, checks the default option, matching
        // onRadioButtonClick10, which stores 0.
        if (default_sharer == 1)
            radio1.setChecked(true);
        else if (default_sharer == 2)
            radio2.setChecked(true);
        else if (default_sharer == 3)
            radio3.setChecked(true);
        else
            radio10.setChecked(true);
    }

    /**
     * Stores 1, the same value OpcionesSonido uses when the stored choice is 0.
     */
    public void onRadioButtonClick1(View v) {
        IConstants.setDefaultAppToShare(mcontext, 1);
        finish();
    }

    // Telegram
    public void onRadioButtonClick2(View v) {
        IConstants.setDefaultAppToShare(mcontext, 2);
        finish();
    }

    // Line
    public void onRadioButtonClick3(View v) {
        IConstants.setDefaultAppToShare(mcontext, 3);
        finish();
    }

    // Por Defecto Android del movil
    public void onRadioButtonClick10(View v) {
        // Stores 0, not 10; the radio id and method name use 10, but every reader of the setting
        // sees 0.
        IConstants.setDefaultAppToShare(mcontext, 0);
        finish();
    }
}
