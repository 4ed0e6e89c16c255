package com.ye;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * Help screen that shows HTML help, privacy and terms text. Tapping the privacy text opens its
 * link in an external viewer.
 */
public class Help extends AppCompatActivity {

    private Context myContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help);

        // The application context is kept so the click listener does not need the activity just to
        // read a string.
        myContext = getApplicationContext();


        // Get the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);

        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if(toolbar!=null){
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        // Enable the Up button
        if (ab!=null){
            ab.setDisplayHomeAsUpEnabled(true);
        }

        TextView help_quees_texto = findViewById(R.id.help_quees_texto);
        help_quees_texto.setText(Html.fromHtml(getString(R.string.help_ye_text)));

        TextView help_politica_y_privacidad = findViewById(R.id.help_politica_y_privacidad);
        help_politica_y_privacidad.setText(Html.fromHtml(getString(R.string.help_politica_y_privacidad)));

        try{
            help_politica_y_privacidad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read at click time from resources and handed to any activity that
                    // handles ACTION_VIEW. If no app can open it, the tap does nothing.
                    String url = myContext.getResources().getString(R.string.help_politica_y_privacidad_link);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    try{
                        startActivity(i);
                    }catch(Exception e){}
                }
            });

        }catch(Exception e){}

        TextView help_condiciones = findViewById(R.id.help_condiciones);
        help_condiciones.setText(Html.fromHtml(getString(R.string.help_condiciones)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returned = false;
        switch (item.getItemId()) {
            // The Up arrow behaves like Back instead of navigating to a parent activity.
            case android.R.id.home:
                this.onBackPressed();
                returned = true;
                break;
            default:
                returned = super.onOptionsItemSelected(item);
        }
        return returned;
    }

}
