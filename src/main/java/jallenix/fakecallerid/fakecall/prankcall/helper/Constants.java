/*
 * Holds process-wide mutable static state beside fixed key strings, plus a few small UI helpers.
 * The static fields are shared by every class that reads them. They are not saved, so they return
 * to these initial values whenever the process restarts. names and link each hold 31 entries and
 * line up by index, so an entry added to or removed from one must be matched in the other. The
 * helper methods convert dp to pixels, hide the soft keyboard and color the status bar for a given
 * Activity.
 */
package jallenix.fakecallerid.fakecall.prankcall.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;

import jallenix.fakecallerid.fakecall.prankcall.pojo.Result;

import java.util.ArrayList;

public class Constants {

    public static boolean isPlaying = false;


    public static final String BASE_URL ="https://api.themoviedb.org/3/discover/";


    public static boolean onLoad = false;

    /**
     * Null until some code assigns it, so readers must check for null first.
     */
    public static String[] array = null;

    public static int totalpages=0;
    public static Boolean netconnect=true;


    public static String server=null;



    /**
     * A mutable list shared across the process; its contents stay until removed or the process
     * ends.
     */
    public static ArrayList<String> imgplayers=new ArrayList<>();
    public static String from;

    public static String category_name="Kpop";
    public static String category_url;



    public static final int id=1;
    public static final String title="title";
    public static final String type="type";

    public static final String fburl="https://www.facebook.com/";
    public static final String instaurl="https://www.instagram.com/";
    public static final String twitterurl="https://twitter.com/";
    //snake keys
    public static final String snake2="SNAKETWO";
    public static final String snake4="SNAKEFOUR";

    //ludo keys
    public static final String ludo2="LUDOTWO";
    public static final String ludo3="LUDOTHREE";
    public static final String ludo4="LUDOFOUR";

    public static final String ludocomp2="LUDOCOMPTWO";
    public static final String ludocomp4="LUDOCOMPFOUR";

    public static boolean isSelected = false;

    public static final String appKey="YOUR_APP_KEY";
   public static ArrayList<Result> celebplayer=new ArrayList<Result>();
    /**
     * Index i here pairs with index i in link; both arrays have 31 entries.
     */
    public static final String[] names={"BTS ARMY","BTS New","BTS Songs","Bang Bang Tan","BTS 2019","BTS Latest","BlackPink Cege","BlackPink 007","Lagu BlackPink","Jennie BlackPink","BlackPink Cover","Blackpink-boombayah","BlackPink 2019","BlackPink","Blackpink 2018","STAY 2019","BlackPinkmp3 2019","BlackPink EP","BlackPink-BOOMBAYAH 2018","BlackPink-BOOMBAYAH 2019","Forever Young","Blackpink latest","Cover Album","KPOP","KPOP-Starship","KPOP DAEBAK","KPOP 2019","KPOP Do1","KPOP Favorites","KPOP Shooty","KPOP Collection"};
    public static final String [] link={"https://archive.org/metadata/BTSARMY","https://archive.org/metadata/listener1_gmail_Bts","https://archive.org/metadata/listener2_gmail_Bts","https://archive.org/metadata/bangbangbangtan.","https://archive.org/metadata/BTSlengkap","https://archive.org/metadata/listener3_gmail_BTS","https://archive.org/metadata/BlackpinkCege","https://archive.org/metadata/007_BP","https://archive.org/metadata/LaguBLACKPINK","https://archive.org/metadata/JennieBlackpink","https://archive.org/metadata/BLACKPINKCover","https://archive.org/metadata/blackpink-boombayah","https://archive.org/metadata/BLACKPINK_201901","https://archive.org/metadata/blackpinkk","https://archive.org/metadata/blackpink_201807","https://archive.org/metadata/02.STAY_201901","https://archive.org/metadata/BLACKPINKmp32_201901","https://archive.org/metadata/blackpinkep","https://archive.org/metadata/BLACKPINKBOOMBAYAH_201811","https://archive.org/metadata/blackpink-boombayah_20190213","https://archive.org/metadata/02.ForeverYoung","https://archive.org/metadata/BLACKPINKmp32019_201901","https://archive.org/metadata/CoverAlbumBP","https://archive.org/metadata/listener4_gmail_KPOP","https://archive.org/metadata/KPOP-Starship","https://archive.org/metadata/KPOPDAEBAK_201901","https://archive.org/metadata/KPOP2019","https://archive.org/metadata/Kpop...Do1","https://archive.org/metadata/KpopFaves","https://archive.org/metadata/07.MagicShop","https://archive.org/metadata/listener5_gmail_KPop"};

    /**
     * Starts at -1, which lies outside every array index, so it differs from any real position.
     */
    public static int positions=-1;



    /**
     * Not initialized, so it starts as false like any static boolean.
     */
    public static boolean isAdDisabled;


    /**
     * applyDimension multiplies dp by the display density, and Math.round goes to the nearest
     * pixel: 16 dp at density 2.625 is 42.0, giving 42, and 10 dp at 1.5 gives 15.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }


    /**
     * Hides the keyboard for the window that holds view, using that view's window token with no
     * flags (0).
     */
    public static void hideKeybord(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder wt = view.getWindowToken();
        imm.hideSoftInputFromWindow(wt, 0);
    }




    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        Window window = act.getWindow();
        // The window must draw the system bar backgrounds, and translucent status must be cleared,
        // for the color set next to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(act.getResources().getColor(color));
    }

    public static void setSystemBarLight(Activity act) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the check. OR-ing it in
        // keeps the view's other flags and switches to dark status-bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View view = act.findViewById(android.R.id.content);
            int flags = view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
        }
    }

    public static boolean sameplaying =false;
    public static int sellang=0;
    public static String name;
    public static boolean islangchange =false;

    public static String get;

    public static String direct;

    public static String[] titlearray;

}
