// Stand-in for the hooks of an ad service, which is not rebuilt here: it shows no ads.
package com.solbeno.lovebook.utils;

import android.app.Activity;
import android.content.Context;

public class IgaUtil {

    public static void intiIgaMainAct_Oncreat(Context context, Activity activity) {
    }

    public static void intiIgaOtherAct_OnResume(Activity activity) {
    }

    public static void intiIgaOtherAct_OnPause(Activity activity) {
    }
}
