/*
 * Checks the Setting screen, which stores the default sharing app and closes on a pick, and the
 * Help screen, which shows fixed texts and opens a privacy link. The sharing test reads the label
 * back through the options screen of the first row of tab 0, so Ye has to be launched first. Each
 * newly built Setting instance shows the stored choice by which radio button it checks.
 */
package com.ye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingAndHelpTest extends YeTestBase {

    /**
     * Goes through YeTestBase.options, so each call builds a fresh OpcionesSonido from the intent
     * Ye last started and reads the label it derives from the stored default.
     */
    private String fixedShare(Ye ye) {
        return ((TextView) options(ye, 0).findViewById(R.id.texto_compartir_sonido_especifico)).getText().toString();
    }

    @Test
    public void theChosenSharerIsCheckedSavedAndShownOnTheFixedShare() {
        Ye ye = launch();
        // With nothing stored, option 10 is the checked one; the last assertion of this test shows
        // option 10 is stored as 0.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) setting.findViewById(R.id.opcion_app_default_10)).isChecked());
        assertEquals("Compartir en WhatsApp", fixedShare(ye));

        setting.findViewById(R.id.opcion_app_default_2).performClick();
        // A pick finishes the screen at once, so a new Setting has to be built to see the stored
        // choice reflected.
        assertTrue(setting.isFinishing());
        assertEquals(2, IConstants.getDefaultAppToShare(app));
        setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) setting.findViewById(R.id.opcion_app_default_2)).isChecked());
        assertEquals("Compartir en Telegram", fixedShare(ye));

        setting.findViewById(R.id.opcion_app_default_3).performClick();
        assertEquals("Compartir en Line", fixedShare(ye));
        // Picking option 10 again brings the stored value back to 0, the starting state.
        Robolectric.buildActivity(Setting.class).setup().get().findViewById(R.id.opcion_app_default_10).performClick();
        assertEquals(0, IConstants.getDefaultAppToShare(app));
    }

    @Test
    public void upInSettingsLeadsToYe() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(shadowOf(setting).clickMenuItem(android.R.id.home));
        // Up is handled by the menu, and the parent intent names Ye as the target.
        assertEquals(Ye.class.getName(), setting.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void helpShowsItsTextsOpensThePrivacyLinkAndGoesBack() {
        Help help = Robolectric.buildActivity(Help.class).setup().get();
        assertTrue(((TextView) help.findViewById(R.id.help_quees_texto)).getText().toString().startsWith("¿Qué es Ye!?"));
        assertEquals("Condiciones de uso", ((TextView) help.findViewById(R.id.help_condiciones)).getText().toString().split("\n")[0]);
        TextView privacy = help.findViewById(R.id.help_politica_y_privacidad);
        assertEquals("Política de privacidad", privacy.getText().toString());

        privacy.performClick();
        Intent link = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.sounds.example/privacidad", link.getDataString());
        // From here on, Robolectric throws when a started intent resolves to no activity; the
        // second click only has to return without throwing while nothing can take the link.
        shadowOf(app).checkActivities(true);
        privacy.performClick();

        shadowOf(help).clickMenuItem(android.R.id.home);
        // Up on Help closes it instead of starting another screen.
        assertTrue(help.isFinishing());
    }
}
