package com.welvilia.science;

import android.content.Context;

/** Start-up of the older screens: copies the stored mute flag into AppState. */
public class AppSetup {

    public static void setup(Context context) {
        AppState.getInstance().muted =
                context.getSharedPreferences("Data", Context.MODE_PRIVATE).getBoolean("mute", false);
    }
}
