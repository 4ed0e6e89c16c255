/*
 * Shows one of two shared sound lists as a scrolling list and plays, marks or shares the tapped
 * sound. The fragment reads a list selector from its arguments and hands it to a static adapter.
 * The adapter reads rows from one of two static lists in IConstants, then binds each row's name,
 * icon and status badge, and attaches tap handlers. Those handlers call the fragment's static
 * helpers, which play audio on a worker thread. Errors come back through a static Handler that
 * shows them with the static context saved in onCreateView, so playback toasts need onCreateView
 * to have run first.
 */
package com.ye;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

/**
 * A fragment representing a list of Items.
 */
public class YeListFragment extends Fragment {

    /**
     * Created in setupRecyclerView; stays null until the view has been built.
     */
    public SimpleStringRecyclerViewAdapter adaptador;
    /**
     * Selects the list: 1 means listado_emotisonos_1, and any other value means
     * listado_emotisonos_2. onCreateView overwrites the initial 1 with the argument.
     */
    public int current_position = 1;
    /**
     * Shared by every instance and by the static adapter, helpers and handler; each onCreateView
     * replaces it with the newest fragment's context.
     */
    static Context mcontext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments() must not be null here. A missing key gives 0 rather than the field's
        // initial 1, so it selects listado_emotisonos_2.
        current_position = getArguments().getInt("current_position", 0);
        mcontext = getContext();

        RecyclerView rv = (RecyclerView) inflater.inflate(
                R.layout.ye_fragment, container, false);
        // The adapter is built from current_position, so that value must be read before this call.
        setupRecyclerView(rv);
        return rv;
    }


    private void setupRecyclerView(RecyclerView recyclerView) {

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));

        adaptador = new SimpleStringRecyclerViewAdapter(getActivity(), current_position);
        recyclerView.setAdapter(adaptador);
    }

    public static class SimpleStringRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleStringRecyclerViewAdapter.ViewHolder> {

        /**
         * Scratch holder that receives the theme attribute resolved in the constructor.
         */
        private final TypedValue mTypedValue = new TypedValue();
        private int mBackground;
        int adapter_current_position;

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final ImageView mImageView;
            public final TextView mTextView;
            public final TextView texto_mensaje_nuevo;
            public final ImageView imagen_opciones;
            public final LinearLayout layout_imagen_opciones;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mImageView = view.findViewById(R.id.imagen_emotisono);
                mTextView = view.findViewById(R.id.descripcion_emotisono);
                texto_mensaje_nuevo = view.findViewById(R.id.texto_mensaje_nuevo);
                imagen_opciones = view.findViewById(R.id.imagen_opciones);
                layout_imagen_opciones = view.findViewById(R.id.layout_imagen_opciones);
            }
        }

        /**
         * Resolves the theme's selectableItemBackground once and keeps its resource id, so each
         * inflated row gets the same touch feedback background. The chosen list is fixed for the
         * adapter's lifetime.
         */
        public SimpleStringRecyclerViewAdapter(Context context, int posicion) {
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, mTypedValue, true);
            mBackground = mTypedValue.resourceId;
            adapter_current_position = posicion;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ye_list_fragment, parent, false);
            view.setBackgroundResource(mBackground);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {

            final int posicion_emotisono = position;
            final SoundVo emotisono_actual;

            if (adapter_current_position == 1) {
                emotisono_actual = IConstants.listado_emotisonos_1.get(position);
            } else {
                emotisono_actual = IConstants.listado_emotisonos_2.get(position);
            }
            holder.mTextView.setText(emotisono_actual.getName());

            try {
                int resID;
                // Built-in sounds carry their own drawable; user sounds get an icon by type
                if (emotisono_actual.getIdems() > 0 && emotisono_actual.getIdems() <= 104) {
                    resID = mcontext.getResources().getIdentifier(emotisono_actual.getImagen(), "drawable", mcontext.getPackageName());
                } else {
                    if (emotisono_actual.getTysound() == 2) {
                        resID = R.drawable.ye_type_ringtone;
                    } else if (emotisono_actual.getTysound() == 3) {
                        resID = R.drawable.ye_type_notification;
                    } else if (emotisono_actual.getTysound() == 4) {
                        resID = R.drawable.ye_type_alarm;
                    } else if (emotisono_actual.getTyrecorded() == 2) {
                        resID = R.drawable.ye_type_recorded;
                    } else {
                        resID = R.drawable.ye_type_music;
                    }
                }

                // Any exception from the lookup or the bitmap call is swallowed. In that case the
                // holder's previous image is left in place.
                Bitmap bm = EmojisService.getImageEmotiSONO(mcontext, resID, emotisono_actual, 4);
                // A null bitmap clears the image, so a recycled holder never keeps another
                // sound's icon.
                if (bm != null) {
                    holder.mImageView.setImageBitmap(bm);
                } else {
                    holder.mImageView.setImageDrawable(null);
                }
            } catch (Exception e) {
            }

            // Status 2 shows the badge text; every other status hides it, so a recycled row never
            // keeps a badge.
            if (emotisono_actual.getStatus() == 2) {
                holder.texto_mensaje_nuevo.setVisibility(View.VISIBLE);
            } else {
                holder.texto_mensaje_nuevo.setVisibility(View.GONE);
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Status 2 is set to 1 both in the in-memory list, through the captured
                    // position, and in the database by idsound. The redraw then hides the badge.
                    if (emotisono_actual.getStatus() == 2) {
                        if (adapter_current_position == 1) {
                            IConstants.listado_emotisonos_1.get(posicion_emotisono).setStatus(1);
                        } else {
                            IConstants.listado_emotisonos_2.get(posicion_emotisono).setStatus(1);
                        }
                        YeDB yeDB = new YeDB(mcontext);
                        yeDB.updateStatusSonido(emotisono_actual.getIdsound(), 1);
                        SimpleStringRecyclerViewAdapter.this.notifyDataSetChanged();
                    }

                    // Playback starts after the status update. Because it runs on its own thread,
                    // the tap handler returns at once.
                    YeListFragment.onItemEmoticonoEmotisonoClick(v.getContext(), emotisono_actual);

                    // Each tap adds 1 to a stored counter while counting is enabled. Once the
                    // voting check passes, a static flag is set and a broadcast with that action
                    // string is sent for a receiver elsewhere.
                    if (IConstants.getIF_SUMAR_PARA_VALORAR_APP_MARKET(mcontext)) {
                        IConstants.aumentaFLAG_VALORAR_APP_MARKET(mcontext, 1);
                        if (IConstants.getIF_MOSTRAR_VENTANA_VOTACION(mcontext)) {
                            IConstants.FLAG_MOSTRAR_VENTANA_VALORAR_APP_MARKET = true;
                            Intent intent = new Intent();
                            intent.setAction("ye_show_user_visit_twin_messenger");
                            mcontext.sendBroadcast(intent);
                        }
                    }
                }
            });
            // Clears the status just as a tap does. It then opens the options screen for this
            // idsound and broadcasts a refresh action. Returning true consumes the long press, so
            // the tap listener does not also fire.
            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    if (emotisono_actual.getStatus() == 2) {
                        if (adapter_current_position == 1) {
                            IConstants.listado_emotisonos_1.get(posicion_emotisono).setStatus(1);
                        } else {
                            IConstants.listado_emotisonos_2.get(posicion_emotisono).setStatus(1);
                        }
                        YeDB yeDB = new YeDB(mcontext);
                        yeDB.updateStatusSonido(emotisono_actual.getIdsound(), 1);
                        SimpleStringRecyclerViewAdapter.this.notifyDataSetChanged();
                    }

                    Intent intent_opciones_sonido = new Intent(mcontext, OpcionesSonido.class);
                    intent_opciones_sonido.putExtra("idsound", emotisono_actual.getIdsound());
                    mcontext.startActivity(intent_opciones_sonido);

                    Intent intent = new Intent();
                    intent.setAction("ye_update_user_sounds_without_change_view");
                    mcontext.sendBroadcast(intent);

                    return true;
                }
            });


            // Both the options icon and the layout around it open the same options screen, so a
            // touch on either area works.
            holder.imagen_opciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_opciones_sonido = new Intent(mcontext, OpcionesSonido.class);
                    intent_opciones_sonido.putExtra("idsound", emotisono_actual.getIdsound());
                    mcontext.startActivity(intent_opciones_sonido);
                }
            });

            holder.layout_imagen_opciones.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_opciones_sonido = new Intent(mcontext, OpcionesSonido.class);
                    intent_opciones_sonido.putExtra("idsound", emotisono_actual.getIdsound());
                    mcontext.startActivity(intent_opciones_sonido);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must choose the same list as onBindViewHolder, or get(position) can go past the end
            // of the list.
            return adapter_current_position == 1 ? IConstants.listado_emotisonos_1.size() : IConstants.listado_emotisonos_2.size();
        }
    }


    public static void onItemEmoticonoEmotisonoClick(Context context, SoundVo sonido) {

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // The float cast comes before the division, so the ratio is not truncated to 0. For
        // example, volume 7 of 15 gives 7/15*10 ≈ 4.67, which is below 5, so the toast appears. A
        // volume of 8 gives 5.33, so no toast appears.
        float currentVolume = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 10;
        if (currentVolume < 5) {
            Toast.makeText(context, context.getResources().getString(R.string.class_twinmobile_info_subir_volumen), Toast.LENGTH_LONG).show();
        }

        YeListFragment.reproducirSonido(context, sonido);
    }

    /**
     * Makes a shareable file, plays the sound and marks it favourite, then opens a send screen for
     * it. default_sharer values 1 to 3 try to pin one messaging app; any other value leaves the
     * system choice open.
     */
    public static void onItemEmoticonoEmotisonoLongClick(Context context, SoundVo sonido, int default_sharer) {

        File directorio_tmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), IConstants.PATH_YE_TMP);
        if (directorio_tmp != null &&  !directorio_tmp.exists()) {
            directorio_tmp.mkdirs();
        }

        // Temporary files are cleared before the new copy is written, so the copy made below
        // survives.
        UtilsService.BORRAR_ARCHIVOS_TMP();



        // Spaces become hyphens in the output name; for example, "Big Laugh" is written as
        // Big-Laugh.mp3 in the temp folder.
        String nombre_salida = sonido.getName().replace(" ", "-");
        String destino_sonido = "";
        boolean sonido_copiado = false;
        // Sounds with idems from 1 to 104 are copied from a raw resource named by getEmsfile().
        // Other sounds must already exist under the output sounds folder, and only their existence
        // is checked.
        if (sonido.getIdems() > 0 && sonido.getIdems() <= 104) {
            int resSoundId = context.getResources().getIdentifier(sonido.getEmsfile(), "raw", context.getPackageName());
            destino_sonido = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_TMP + "/" + nombre_salida + ".mp3";
            sonido_copiado = UtilsService.saveSoundToFile(context, resSoundId, destino_sonido);
        } else {
            destino_sonido = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + IConstants.PATH_YE_OUT_SOUNDS + "/" + sonido.getEmsfile();
            File file_existe = new File(destino_sonido);
            if (file_existe.exists()) {
                sonido_copiado = true;
            }
        }

        if (sonido_copiado) {

            Uri sonido_uri = Uri.fromFile(new File(destino_sonido));

            YeListFragment.reproducirSonido(context, sonido);
            try {
                YeDB yeDB = new YeDB(context);
                // A failing favourite update is ignored, so sharing goes ahead anyway.
                yeDB.updateFavorito(sonido.getIdsound(), 1);
            } catch (Exception e) {
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, sonido_uri);
            shareIntent.setType("audio/*");
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // When the wanted app is not installed, a toast is shown but no package is set, so the
            // intent still goes to the system's own choice.
            if (default_sharer == 1) {
                if (UtilsService.isPackageInstalled("com.whatsapp", context)) {
                    shareIntent.setPackage("com.whatsapp");
                } else {
                    Toast.makeText(context, "No WhatsApp is instaled on your phone", Toast.LENGTH_LONG).show();
                }
            } else if (default_sharer == 2) {
                if (UtilsService.isPackageInstalled("org.telegram.messenger", context)) {
                    shareIntent.setPackage("org.telegram.messenger");
                } else {
                    Toast.makeText(context, "No Telegram app is instaled on your phone", Toast.LENGTH_LONG).show();
                }
            } else if (default_sharer == 3) {
                if (UtilsService.isPackageInstalled("jp.naver.line.android", context)) {
                    shareIntent.setPackage("jp.naver.line.android");
                } else {
                    Toast.makeText(context, "No Line app is instaled on your phone", Toast.LENGTH_LONG).show();
                }
            }

            // If starting the pinned intent throws, an identical intent without a package is
            // rebuilt and started. An exception from that second attempt is not caught here.
            try {
                context.startActivity(shareIntent);
            } catch (Exception e) {
                shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, sonido_uri);
                shareIntent.setType("audio/*");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(shareIntent);
            }


        } else {
            Toast.makeText(context, R.string.error_no_se_encuentra_el_sonido, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs UtilsService.playSound on a new thread for each call. playSound returns null on success
     * or a message to show, which is posted to the handler.
     */
    public static void reproducirSonido(final Context mContext, final SoundVo sonido) {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {

                    String resultado_play = UtilsService.playSound(mContext, sonido);
                    if (resultado_play != null) {
                        // The message text travels in the Message itself, so two playbacks that
                        // fail close together each show their own text.
                        Message msg_problema_playing = new Message();
                        msg_problema_playing.obj = resultado_play;
                        // Tag 100 is the only value the handler acts on.
                        msg_problema_playing.arg1 = 100;
                        handler.sendMessage(msg_problema_playing);
                    }

                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    /**
     * Shows the text carried in messages tagged 100 as a long toast, using the context saved in
     * mcontext. Messages with other tags are ignored.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == 100) {
                Toast.makeText(mcontext, (String) msg.obj, Toast.LENGTH_LONG).show();
            }

        }
    };

}
