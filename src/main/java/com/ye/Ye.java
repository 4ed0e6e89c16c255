/*
 * Main screen activity: it checks storage and recording permissions, and only when both are held
 * does it build a two-tab pager of sound lists, a navigation drawer, an action button, a banner ad
 * and a broadcast receiver. Both tabs show lists kept in static fields of IConstants.
 * actualizaSonidosFromDB refills those lists from YeDB, and actualizaVistas then tells each
 * matching fragment's adaptador to redraw. Refreshes come from ye_ broadcasts, from handler
 * messages posted by the background seeding thread, and from setupViewPager itself. If a
 * permission is missing, a request is made instead, and a granted result restarts the activity so
 * onCreate runs again.
 */
package com.ye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renrorix.RingdroidSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Ye extends AppCompatActivity {

    /**
     * Opened from the toolbar home button, and closed after every drawer item is handled.
     */
    private DrawerLayout mDrawerLayout;

    /**
     * Public and static; it stays hidden until the AdListener reports a loaded ad.
     */
    public static AdView adViewList;

    /**
     * Static pager used by the receiver, the handler and onKeyDown. Tab index 0 is all sounds and
     * index 1 is favourites, which follows the order of addFragment in setupViewPager.
     */
    private static ViewPager viewPager;
    /**
     * The two tab fragments. setupViewPager gives them current_position 1 and 2, and
     * actualizaVistas notifies their adaptador after a reload.
     */
    private static YeListFragment fragment1,fragment2;
    /**
     * Static, so it points at the drawer of the most recently created instance.
     */
    private static NavigationView navigationView;

    /**
     * Set first thing in onCreate and used by the receiver, the dialogs and the database code;
     * being static, it keeps pointing at this activity until the next onCreate.
     */
    private static Context mcontext;

    /**
     * Becomes true only after all four registerReceiver calls succeed, and is cleared again in
     * onDestroy.
     */
    boolean IS_BROADCAST_REGISTERED = false;
    /**
     * A single receiver instance is registered four times, once per action, so onReceive tells the
     * cases apart only by the action string.
     */
    BroadcastReceiver broadcast_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Reloads only the favourites list, then switches to tab 1.
            if (action.equals("ye_update_user_sounds")) {
                actualizaVistas(false, true);

                //Cuando creamos un sonido pasamos automáticamente a la vista 2
                viewPager.setCurrentItem(1);
            }

            // Reloads both lists and leaves whichever tab is showing.
            if (action.equals("ye_update_user_sounds_without_change_view")) {
                 actualizaVistas(true, true);
            }

            if (action.equals("ye_show_user_visit_twin_messenger")) {
                // The flag is cleared before the dialog is shown, so repeated broadcasts show it
                // only once until something sets the flag to true again.
                if(IConstants.FLAG_MOSTRAR_VENTANA_VALORAR_APP_MARKET) {
                    IConstants.FLAG_MOSTRAR_VENTANA_VALORAR_APP_MARKET = false;
                    MUESTRA_USUARIO_VISITAR_TWIN_MESSENGER();
                }
            }

            if (action.equals("ye_show_user_welcome")) {
                // Opens the sound selector in GET_CONTENT mode, the same target the action button
                // and the search items use.
                Intent i = new Intent(mcontext, RingdroidSelectActivity.class);
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivity(i);
            }
        }
    };

    /**
     * Created during field initialisation on the main thread, so handleMessage runs on the UI
     * thread even when a worker posts to it. arg1 picks the case: 100 reloads list 1 and shows tab
     * 0, 200 reloads list 2 and shows tab 1, and 1000 reloads both and shows tab 0. The seeding
     * thread in setupViewPager sends 100.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if(msg.arg1==100)
            {
                actualizaVistas(true, false);
                //Cuando han cargado los emotisonos pasamos automáticamente a la vista 1
                viewPager.setCurrentItem(0);
            }

            if(msg.arg1==200)
            {
                actualizaVistas(false, true);
                //Cuando han cargado los emotisonos pasamos automáticamente a la vista 2
                viewPager.setCurrentItem(1);
            }

            if(msg.arg1==1000)
            {
                actualizaVistas(true, true);
                //Cuando han cargado los emotisonos pasamos automáticamente a la vista 1
                viewPager.setCurrentItem(0);
            }
        };
    };



    /**
     * Id to identify a ye permission request.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 10;
    /**
     * Request code passed to startActivityForResult when the editor is opened in record mode from
     * the menu or the drawer.
     */
    private static int REQUEST_CODE_EDIT = 1;
    /**
     * True only when checkAndRequestPermissions found both permissions held, or when a permission
     * result granted them.
     */
    private boolean TODOS_PERMISIONS_OK = false;

    @Override
    public void onRequestPermissionsResult(int requestCode,  String permissions[],  int[] grantResults){
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
            {
                // If request is cancelled, the result arrays are empty. The request holds one or
                // both permissions, so the first and the last answer must both be granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[grantResults.length - 1] == PackageManager.PERMISSION_GRANTED) {
                    TODOS_PERMISIONS_OK = true;
                    // The intent is read before finish, and a fresh instance is started from it,
                    // so the new onCreate finds the permissions and builds the screen.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                } else {
                    TODOS_PERMISIONS_OK = false;
                    // The two strings are joined and passed to showDialogPERMISSION_INFO, which
                    // parses the result as HTML.
                    showDialogPERMISSION_INFO(mcontext.getResources().getString(R.string.app_permission_no_permissions) +  mcontext.getResources().getString(R.string.app_permission_go_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog has only a positive button, so OK is the only way out and
                            // it closes the activity.
                            switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                                    finish();
                                    break;
                            }
                        }
                    });
                }
                break;
            }
            default: {
            }
        }
    }

    /**
     * Because the dialog is not cancelable, back or an outside tap cannot dismiss it; the user
     * must press OK, which runs the listener.
     */
    private void showDialogPERMISSION_INFO(String text, DialogInterface.OnClickListener listener){
        new AlertDialog.Builder(Ye.this)
                .setMessage(Html.fromHtml(text))
                .setPositiveButton("OK",listener)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Collects only the permissions not yet granted. For example, with storage granted and
     * recording denied, the request array is just RECORD_AUDIO. The method returns false whenever
     * a request is sent, so onCreate skips building the UI, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    private  boolean checkAndRequestPermissions() {

        int permissionSTORAGE = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permissionRECORD_AUDIO = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionSTORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissionRECORD_AUDIO != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.RECORD_AUDIO);
        }

        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mcontext=this;

        // When this is false, no content view is set, and the screen stays empty until the
        // permission result restarts the activity.
        TODOS_PERMISIONS_OK = checkAndRequestPermissions();

        if(TODOS_PERMISIONS_OK) {
            setContentView(R.layout.ye);

            Toolbar toolbar = findViewById(R.id.toolbar);

            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }

            // The home button shows the menu icon; a press arrives as android.R.id.home in
            // onOptionsItemSelected, which opens the drawer.
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.ic_menu);
                ab.setDisplayHomeAsUpEnabled(true);
            }
            ab.setDisplayShowHomeEnabled(true);

            ab.setLogo(R.drawable.icon_header_pral);

            // Creates the folder named by PATH_YE_DB under the external storage root, including
            // any missing parents, before the database is opened. The mkdirs result is not
            // checked.
            File directoriotwin = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IConstants.PATH_YE_DB);
            if (directoriotwin != null && ! directoriotwin.exists()) { directoriotwin.mkdirs(); }

            YeDB db = new YeDB(getApplicationContext());

            mDrawerLayout = findViewById(R.id.drawer_layout);

            navigationView = findViewById(R.id.menu_overlay);

            // The null checks let a layout without a drawer or a pager still load without a crash
            // at this point.
            if (navigationView != null) {
                setupDrawerContent(navigationView);
            }


            viewPager = findViewById(R.id.viewpager);
            if (viewPager != null) {
                // The adapter is set before setupWithViewPager, so the tabs take their titles from
                // getPageTitle.
                setupViewPager(viewPager);
                TabLayout tabLayout = findViewById(R.id.tabs);
                tabLayout.setupWithViewPager(viewPager);
            }

            FloatingActionButton fab = findViewById(R.id.floating_button);

            // On a tap it shows a centred snackbar with the referrer value, then opens the sound
            // selector.
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    View main_content = findViewById(R.id.main_content);
                    Snackbar snack = Snackbar.make(main_content, "Ref [" + IConstants.getREFERRER_MARKET(view.getContext()) + "]", Snackbar.LENGTH_LONG);
                    // The snackbar's text view is found by the support library id so its text can
                    // be centred.
                    TextView tv = snack.getView().findViewById(android.support.design.R.id.snackbar_text);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    snack.show();

                    Intent i = new Intent(view.getContext(), RingdroidSelectActivity.class);
                    i.setAction(Intent.ACTION_GET_CONTENT);


                    startActivity(i);
                }
            });

            // ADS ListView
            adViewList = findViewById(R.id.adViewList);
            // Hidden at first so the layout has no empty banner space before an ad arrives.
            adViewList.setVisibility(View.GONE);

            // Request for Ads
            AdRequest adRequest = new AdRequest.Builder().build();

            // Load ads into Banner Ads
            adViewList.loadAd(adRequest);

            // Show the banner once an ad has loaded
            adViewList.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adViewList.setVisibility(View.VISIBLE);
                }
            });

            // INFO AL USUARIO
            View main_content = findViewById(R.id.main_content);

            // The sharing hint is shown on every onCreate that gets past the permission check.
            Snackbar snack = Snackbar.make(main_content, getResources().getString(R.string.info_how_to_share), Snackbar.LENGTH_LONG);
            TextView tv = snack.getView().findViewById(android.support.design.R.id.snackbar_text);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            snack.show();

            // If any registration throws, the later ones are skipped and IS_BROADCAST_REGISTERED
            // stays false; the exception is swallowed.
            try {
                registerReceiver(broadcast_receiver,
                        new IntentFilter("ye_update_user_sounds"));
                registerReceiver(broadcast_receiver,
                        new IntentFilter("ye_update_user_sounds_without_change_view"));
                registerReceiver(broadcast_receiver,
                        new IntentFilter("ye_show_user_visit_twin_messenger"));
                registerReceiver(broadcast_receiver,
                        new IntentFilter("ye_show_user_welcome"));

                IS_BROADCAST_REGISTERED = true;
            } catch (Exception bug) {
            }
        }
    }

    /**
     * When IConstants.getIF_MOSTRAR_VENTANA_VOTACION returns true, the in-memory flag is cleared
     * so the broadcast path will not show the same dialog again, and the rating dialog is shown.
     * Any exception is ignored.
     */
    @Override
    public void onResume() {

        super.onResume();
        try {

            if (IConstants.getIF_MOSTRAR_VENTANA_VOTACION(mcontext)) {

                IConstants.FLAG_MOSTRAR_VENTANA_VALORAR_APP_MARKET = false;
                MUESTRA_USUARIO_VISITAR_TWIN_MESSENGER();
            }


        } catch (Exception e)
        {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back on the favourites tab switches to tab 0 and never reaches the default handling.
        // Every other key, and back on tab 0, go to super as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || viewPager==null || viewPager.getCurrentItem()!=1) {
            //Si no está en la pestaña de emotisonos del usuario reaccionamos normal.
            return super.onKeyDown(keyCode, event);
        }
        else
        {
            viewPager.setCurrentItem(0);
            return false;
        }
    }

    /**
     * If onCreate never registered the receiver (permissions missing), unregisterReceiver throws
     * IllegalArgumentException, which the catch absorbs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            IS_BROADCAST_REGISTERED = false;
            unregisterReceiver(broadcast_receiver);
        }catch (Exception bug) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_pral, menu);

        return true;
    }


    /**
     * Home refreshes the help drawable and opens the drawer. Settings, search and record each
     * start an activity inside a try, so a failed start is only logged. Unknown ids go to super,
     * and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                updateNavigationView();
                mDrawerLayout.openDrawer(Gravity.START);
            break;

            case R.id.action_setting:
                try {
                        Intent i = new Intent(mcontext, Setting.class);
                        startActivity(i);
                } catch (Exception e_1) {
                    Log.e("Ye", "Couldn't start editor error=" + e_1.getMessage());
                }
                break;

            case R.id.action_search:
                try {
                    Intent i = new Intent(mcontext, RingdroidSelectActivity.class);
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivity(i);

                } catch (Exception e_1) {
                    Log.e("Ye", "Couldn't start editor");
                }
                break;

            case R.id.action_record:
                try {
                    // The editor is named by a class-name string and given the "record" URI plus
                    // was_get_content_intent; a wrong name only leaves a log line.
                    Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
                    intent.putExtra("was_get_content_intent", true);
                    intent.setClassName(this, "com.renrorix.RingdroidEditActivity");
                    startActivityForResult(intent, REQUEST_CODE_EDIT);

                } catch (Exception e_1) {
                    Log.e("Ye", "Couldn't start editor");
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * Order matters here: the adapter is created, both lists are loaded, any fragments restored by
     * the FragmentManager are reused, arguments are set, the fragments are added, the adapter is
     * attached, and the seeding thread starts. Any exception aborts the rest silently, which can
     * leave the pager without an adapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            adapter = new Adapter(getSupportFragmentManager());

            // Both lists are filled before the fragments attach, so the first draw already has
            // data.
            actualizaSonidosFromDB(true, true);

            // After a recreation the pager shows the fragments the FragmentManager restored, so
            // those are the ones whose adaptador gets notified.
            fragment1 = adapter.getFragment(viewPager, 0, getSupportFragmentManager());
            if (fragment1 == null) fragment1 = new YeListFragment();
            Bundle args1 = new Bundle();
            // Positions are numbered 1 and 2, not by the pager's 0 and 1 indices.
            args1.putInt("current_position", 1);
            fragment1.setArguments(args1);

            fragment2 = adapter.getFragment(viewPager, 1, getSupportFragmentManager());
            if (fragment2 == null) fragment2 = new YeListFragment();
            Bundle args2 = new Bundle();
            args2.putInt("current_position", 2);
            fragment2.setArguments(args2);

            // The call order sets the tab order, so index 0 is all sounds and index 1 is
            // favourites, matching the setCurrentItem calls elsewhere.
            adapter.addFragment(fragment1, getResources().getString(R.string.tab_all_sounds));
            adapter.addFragment(fragment2, getResources().getString(R.string.tab_favorites));

            viewPager.setAdapter(adapter);

            // SoundsService.compruebaSiInsertarSonidosIniciales runs off the UI thread. Only when
            // it returns true is a message with arg1 100 posted, so the handler reloads list 1 on
            // the main thread.
            Thread sonidosInicialesThread = new Thread(new Runnable() {

                @Override
                public void run() {

                    boolean finish = SoundsService.compruebaSiInsertarSonidosIniciales(mcontext,104);
                    if(finish==true)
                    {
                        Message msg_actualizar_emotisonos = new Message();
                        msg_actualizar_emotisonos.arg1 = 100;
                        handler.sendMessage(msg_actualizar_emotisonos);
                    }

                }
            });

            sonidosInicialesThread.start();
        }
        catch (Exception e_1){

        }


    }


    /**
     * Keeps fragments and titles in two parallel lists whose index is the tab position.
     * FragmentPagerAdapter stores each created fragment in the FragmentManager under a tag, and
     * getFragment looks that tag up to find instances restored after recreation.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();
        private final List<String> mFragmentTitles = new ArrayList<>();

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public YeListFragment getFragment(ViewPager container, int position, FragmentManager fm)
        {
                // Rebuilds the tag FragmentPagerAdapter gives each fragment, using the default
                // item id that equals the position. For example, pager id 42 and position 1 give
                // "android:switcher:42:1".
                String name = makeFragmentName(container.getId(), position);
                // Returns null when no fragment has that tag. The cast assumes any fragment found
                // under it is a YeListFragment.
                return  (YeListFragment)fm.findFragmentByTag(name);
        }

        private String makeFragmentName(int viewId, int index) {
            return "android:switcher:" + viewId + ":" + index;
        }

        /**
         * Must be called before the adapter is attached, because getCount simply reports how many
         * fragments have been added.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragments.add(fragment);
            mFragmentTitles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager only asks for positions from 0 to getCount minus 1; any other index throws
            // IndexOutOfBoundsException.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitles.get(position);
        }

    }


    /**
     * Static, like the fragments it holds, so it refers to the adapter of the latest
     * setupViewPager call.
     */
    private static Adapter adapter;


    /**
     * The flags pick which lists to reload and redraw; for example (false, true) touches only
     * favourites. Any exception, such as a fragment whose adaptador is not yet set, is swallowed
     * after the data has already been reloaded into IConstants.
     */
    public void actualizaVistas(boolean vista1, boolean vista2)
    {
        try {
            actualizaSonidosFromDB(vista1, vista2);

            if (vista1) fragment1.adaptador.notifyDataSetChanged();
            if (vista2) fragment2.adaptador.notifyDataSetChanged();
        } catch (Exception e_1) {

        }
    }


    private void actualizaSonidosFromDB(boolean vista1, boolean vista2)
    {

     try {
         //Nos aseguramos que el directorio de sonidos de twin esatá creado.
        File directoriotwin = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IConstants.PATH_YE_DB);
        if (directoriotwin != null && ! directoriotwin.exists()) { directoriotwin.mkdirs(); }

        // A new YeDB is built on each call with the shared mcontext.
        YeDB db = new YeDB(mcontext);

       // Each query returns at most DB_LIMIT rows and skips status -1. List 1 holds rows with idems >
       // 0, newest id first. List 2 holds favourites, most recently updated first.
       if(vista1) IConstants.listado_emotisonos_1 = db.recuperaSonidos("idems>0 AND status!=-1", "idems DESC", IConstants.DB_LIMIT);
       if(vista2) IConstants.listado_emotisonos_2 = db.recuperaSonidos("favorito==1 AND status!=-1", "dtupdate DESC", IConstants.DB_LIMIT);
     }catch (Exception e_1){

     }
    }


    /**
     * Each item starts its screen; afterwards the item is unchecked and the drawers are closed, so
     * no entry stays highlighted. Unknown ids fall through to that same cleanup, and true is
     * always returned.
     */
    private void setupDrawerContent(NavigationView navigationView) {
            navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {

                        case R.id.nav_search_sounds:
                            try {
                                Intent i = new Intent(mcontext, RingdroidSelectActivity.class);
                                i.setAction(Intent.ACTION_GET_CONTENT);
                                startActivity(i);
                            } catch (Exception e_1) {
                                Log.e("Ye", "Couldn't start editor");
                            }
                            break;
                        case R.id.nav_record_new_sound:
                            try {

                                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("record"));
                                intent.putExtra("was_get_content_intent", true);
                                intent.setClassName(mcontext, "com.renrorix.RingdroidEditActivity");
                                startActivityForResult(intent, REQUEST_CODE_EDIT);

                            } catch (Exception e_1) {
                                Log.e("Ye", "Couldn't start editor");
                            }
                            break;

                        case R.id.nav_settings:
                            try {
                                Intent settingIntent = new Intent(mcontext, Setting.class);
                                startActivity(settingIntent);
                            } catch (Exception e_1) {
                                Log.e("Ye", "Couldn't start editor");
                            }
                            break;

                        case R.id.nav_help_ye:
                            Intent ayuda = new Intent(mcontext, Help.class);
                            startActivity(ayuda);
                            mDrawerLayout.closeDrawers();
                            break;

                        case R.id.nav_share_ye:
                            try {
                                // Plain-text share through the system chooser, with subject, body
                                // and chooser title read from string resources.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");

                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.menu_general_share_subject));
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.menu_general_share_body));

                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.menu_general_share_title)));

                            } catch (Exception e_1) {
                                Log.e("Ye", "Couldn't start editor");
                            }
                            break;

                    }

                    menuItem.setChecked(false);
                    mDrawerLayout.closeDrawers();
                    return true;
                }

            });
    }


    public static void onAbout(Activity activity){
    }


    /**
     * Shows the rating dialog only when UtilsService.CheckInternetConnection returns true. The
     * layout is inflated against a throwaway LinearLayout with attachToRoot false, so its layout
     * parameters resolve without attaching it to anything. Later stores 0 in the market flag, and
     * going to rate stores -1 only after the store activity actually starts. All exceptions are
     * swallowed.
     */
    public void MUESTRA_USUARIO_VISITAR_TWIN_MESSENGER()
    {
        try {

            if (UtilsService.CheckInternetConnection(mcontext) == true) {

                LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.descubre_twin_messenger, new LinearLayout(mcontext), false);

                // Create a new context that hosts the correct theme from our manifest
                Context contextThemeWrapper = null;
                // HONEYCOMB is API level 11; older devices get the plain light theme without a
                // title bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                builder.setView(layout);


                TextView titulo = layout.findViewById(R.id.titulo);
                titulo.setText(getResources().getString(R.string.valorar_market_title).toUpperCase());

                TextView descripcion = layout.findViewById(R.id.descripcion);
                descripcion.setText(getResources().getString(R.string.valorar_market_info));

                builder.setNegativeButton(getResources().getString(R.string.valorar_market_mastarde).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        IConstants.setFLAG_VALORAR_APP_MARKET(mcontext, 0);

                    }
                });


                builder.setPositiveButton(getResources().getString(R.string.valorar_market_iravotar).toUpperCase(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {

                            Uri uri = Uri.parse("market://details?id=com.acmelabs");
                            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                            // Starting the intent only when at least one activity resolves it
                            // avoids ActivityNotFoundException; when none resolves, nothing is
                            // stored and the dialog just closes.
                            if (getPackageManager().queryIntentActivities(rateAppIntent, 0).size() > 0) {
                                startActivity(rateAppIntent);

                                IConstants.setFLAG_VALORAR_APP_MARKET(mcontext, -1);
                            }

                        } catch (Exception ex) {
                            // ignored
                        }
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            }

        }catch (Exception excep)  {

        }
    }


    /**
     * Welcome dialog reusing the rating layout, with fixed Spanish texts and a single button that
     * does nothing. Unlike the rating dialog it needs no network, and it can also be dismissed by
     * touching outside.
     */
    public void MUESTRA_BIENVENIDA_AL_USUARIO()
    {
        try {


                LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.descubre_twin_messenger, new LinearLayout(mcontext), false);

                // Create a new context that hosts the correct theme from our manifest
                Context contextThemeWrapper = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                } else {
                    contextThemeWrapper = new ContextThemeWrapper(this, android.R.style.Theme_Light_NoTitleBar);
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper);
                builder.setView(layout);


                TextView titulo = layout.findViewById(R.id.titulo);
                titulo.setText("¡Bienvenido!");

                TextView descripcion = layout.findViewById(R.id.descripcion);
                descripcion.setText("Ahora puedes crear y editar tus sonidos favoritos fácilmente y utilizarlos en tus aplicaciones y redes sociales");

                builder.setNegativeButton("Continuar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(true);
                alertDialog.show();

        }catch (Exception excep)  {

        }
    }



    /**
     * Draws a 100 by 100 ARGB_8888 bitmap: a red circle of radius 50 centred at (50,50) fills it,
     * and a blue circle of radius 25 centred at (75,75) touches the right and bottom edges. If
     * creation throws, the returned bitmap may be null.
     */
    public static Bitmap drawIconColorsApp(Context context) {

        Bitmap cs = null;
        int width = 100, height = 100;

         try {

            cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cs = cs.copy(cs.getConfig(), true);

            Canvas iconImage = new Canvas(cs);

            Paint p1 = new Paint();
            p1.setColor(Color.RED);
            p1.setStyle(Paint.Style.FILL);
            Paint p2 = new Paint();
            p2.setColor(Color.BLUE);
            p2.setStyle(Paint.Style.FILL);


            iconImage.drawCircle(50, 50, 50, p1);
            iconImage.drawCircle(75, 75, 25, p2);

        } catch (Exception e_1) {
        }

        return cs;
    }


    /**
     * Loads the help drawable and tints it grey with SRC_ATOP, which keeps the drawable's alpha
     * and replaces its colour. Context.getDrawable(int) requires API level 21.
     */
    public void updateNavigationView() {

                Drawable fondo_info_ayuda = mcontext.getDrawable(R.drawable.ye_action_help);
                fondo_info_ayuda.setColorFilter(Color.parseColor("#FFAAAAAA"), PorterDuff.Mode.SRC_ATOP);

    }

}
