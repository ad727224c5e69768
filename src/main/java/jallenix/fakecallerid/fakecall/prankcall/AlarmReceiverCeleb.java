/*
 * Handles a scheduled broadcast by opening one themed call activity chosen from stored
 * preferences. onReceive first calls WakeLocker.acquire, then reads the integer "id" from the
 * "file" preferences and walks an if-else chain that maps that number to one theme activity class.
 * Every launched intent carries the extra "isFrom" set to "Celeb" and uses the new-task flag, for
 * the target activity to read. The number 0, which is also what an absent key yields, opens the
 * same activity as 33, and any value outside 0 to 45 starts nothing.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeAsusZenfoneMax;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeAsusZenfoneMaxPro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcDesire10pro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcDesire626dual;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcOneA9;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHtcOneM8;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHuaweiG7Plus;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeHuaweiMate20;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeNokia21;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeOppoF1s;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeOppoF5;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeOppoF9Pro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeOppoRealme2;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSA520f;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSA605g;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSA910f;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSJ600g;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSJ720f;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSJ810g;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSJ810y;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSNote10;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSNote20Ultra;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSNote4;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSNote8;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs10;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs5;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs6;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs7;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSSs9;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSonyC1605;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSonyD5322;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSonyE6833;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeSonyIt25i;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiMi5x;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiMi8;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiMia1;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiNote5Pro;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiRedmi6a;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemeXiaomiRedmiY2;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgeG6;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgePhoenix3;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgeQ7;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgeQ9;
import jallenix.fakecallerid.fakecall.prankcall.themes.ActivityThemelgeStylo3Plus;
import jallenix.fakecallerid.fakecall.prankcall.themes.AtivityThemeXiaomiRedmi4a;

/**
 * Declared as a WakefulBroadcastReceiver, but onReceive starts activities directly and never calls
 * startWakefulService, so the WakeLocker.acquire call is the only wake handling in this class.
 */
public class AlarmReceiverCeleb extends WakefulBroadcastReceiver {
    /**
     * Tag sent as the "isFrom" extra; it is reassigned to "Celeb" at the start of every onReceive,
     * so no earlier value is ever read.
     */
    public String source;
    /**
     * Overwritten on each onReceive; within this class it is only read inside that same call, to
     * pick the branch and for logging.
     */
    public int themeIndex;

    /**
     * The intent argument is never consulted, so the screen shown depends only on stored
     * preferences and not on anything the sender put in the broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Called before any preference read or activity start, so it runs even when the stored id
        // matches no branch and nothing is launched.
        WakeLocker.acquire(context);
        // The returned preferences are not kept; the theme choice comes only from the "file"
        // preferences read below.
        context.getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        // The helper instance is discarded at once; any effect comes from its constructor alone,
        // and nothing later in this method uses it.
        new SharedPrefHelper(context);
        // Fixed label for this receiver; the same string is written into every intent below under
        // the "isFrom" key.
        source = "Celeb";
        // These println calls go to the device log through standard output and have no effect on
        // which branch runs.
        System.out.println("isFromAlaramCeleb==" + source);
        // getInt returns 0 when the key is missing, which routes to the final branch; a value
        // stored under "id" with a non-integer type makes getInt throw ClassCastException instead.
        themeIndex = context.getSharedPreferences("file", Context.MODE_PRIVATE).getInt("id", 0);
        System.out.println("id==" + themeIndex);
        // Each branch differs only in its target class: build an explicit intent, add the "isFrom"
        // extra, set FLAG_ACTIVITY_NEW_TASK, then start it. Only the first matching test fires, so
        // at most one activity starts per broadcast. Example: a stored id of 17 fails the first
        // sixteen tests and opens the class in the 17 branch.
        if (themeIndex == 1) {
            Intent intent1 = new Intent(context, ActivityThemeAsusZenfoneMax.class);
            // The extra must be set before startActivity, because the intent is handed to the
            // system at that call and later changes to it would not reach the started activity.
            intent1.putExtra("isFrom", source);
            // The context passed to a receiver is not an Activity, so startActivity requires
            // FLAG_ACTIVITY_NEW_TASK here or the platform throws; setFlags replaces any existing
            // flags rather than adding to them.
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 2) {
            Intent intent1 = new Intent(context, ActivityThemeAsusZenfoneMaxPro.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 3) {
            Intent intent1 = new Intent(context, ActivityThemeHtcDesire10pro.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 4) {
            Intent intent1 = new Intent(context, ActivityThemeHtcDesire626dual.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 5) {
            Intent intent1 = new Intent(context, ActivityThemeHtcOneA9.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 6) {
            Intent intent1 = new Intent(context, ActivityThemeHtcOneM8.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 7) {
            Intent intent1 = new Intent(context, ActivityThemeHuaweiG7Plus.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 8) {
            Intent intent1 = new Intent(context, ActivityThemeHuaweiMate20.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 9) {
            // The numbering follows this chain, not import order or class-name order, so whatever
            // stores "id" must use the same numbers; changing the branch order changes which
            // screen an already stored id opens.
            Intent intent1 = new Intent(context, ActivityThemelgeG6.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 10) {
            Intent intent1 = new Intent(context, ActivityThemelgePhoenix3.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 11) {
            Intent intent1 = new Intent(context, ActivityThemelgeQ7.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 12) {
            Intent intent1 = new Intent(context, ActivityThemelgeQ9.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 13) {
            Intent intent1 = new Intent(context, ActivityThemelgeStylo3Plus.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 14) {
            Intent intent1 = new Intent(context, ActivityThemeNokia21.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 15) {
            Intent intent1 = new Intent(context, ActivityThemeOppoF1s.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 16) {
            Intent intent1 = new Intent(context, ActivityThemeOppoF5.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 17) {
            Intent intent1 = new Intent(context, ActivityThemeOppoF9Pro.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 18) {
            Intent intent1 = new Intent(context, ActivityThemeOppoRealme2.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 19) {
            Intent intent1 = new Intent(context, ActivityThemeSonyC1605.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 20) {
            Intent intent1 = new Intent(context, ActivityThemeSonyD5322.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 21) {
            Intent intent1 = new Intent(context, ActivityThemeSonyE6833.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 22) {
            Intent intent1 = new Intent(context, ActivityThemeSonyIt25i.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 23) {
            Intent intent1 = new Intent(context, ActivityThemeSSA520f.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 24) {
            Intent intent1 = new Intent(context, ActivityThemeSSA605g.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 25) {
            Intent intent1 = new Intent(context, ActivityThemeSSA910f.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 26) {
            // Here 26 maps to the J720f class before 27 maps to J600g, and 28 maps to J810y before
            // 29 maps to J810g; these pairs are not in name order, so keep each number attached to
            // its class when editing.
            Intent intent1 = new Intent(context, ActivityThemeSSJ720f.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 27) {
            Intent intent1 = new Intent(context, ActivityThemeSSJ600g.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 28) {
            Intent intent1 = new Intent(context, ActivityThemeSSJ810y.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 29) {
            Intent intent1 = new Intent(context, ActivityThemeSSJ810g.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 30) {
            Intent intent1 = new Intent(context, ActivityThemeSSNote20Ultra.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 31) {
            Intent intent1 = new Intent(context, ActivityThemeSSNote4.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 32) {
            Intent intent1 = new Intent(context, ActivityThemeSSNote8.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 33) {
            // 33 opens the same class as the branch for 0, so those two stored values give the
            // same screen.
            Intent intent1 = new Intent(context, ActivityThemeSSNote10.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 34) {
            Intent intent1 = new Intent(context, ActivityThemeSSs10.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 35) {
            Intent intent1 = new Intent(context, ActivityThemeSSs5.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 36) {
            Intent intent1 = new Intent(context, ActivityThemeSSs6.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 37) {
            Intent intent1 = new Intent(context, ActivityThemeSSs7.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 38) {
            Intent intent1 = new Intent(context, ActivityThemeSSs9.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 39) {
            Intent intent1 = new Intent(context, ActivityThemeXiaomiMi5x.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 40) {
            Intent intent1 = new Intent(context, ActivityThemeXiaomiMi8.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 41) {
            Intent intent1 = new Intent(context, ActivityThemeXiaomiMia1.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 42) {
            Intent intent1 = new Intent(context, ActivityThemeXiaomiNote5Pro.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 43) {
            Intent intent1 = new Intent(context, AtivityThemeXiaomiRedmi4a.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 44) {
            // The only numbered branch that logs before launching; the extra line does not change
            // which activity opens.
            System.out.println("id =====" + themeIndex);
            Intent intent1 = new Intent(context, ActivityThemeXiaomiRedmi6a.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 45) {
            // 45 is the highest number handled; any larger value, and any negative value, fails
            // every test and the broadcast ends without starting an activity.
            Intent intent1 = new Intent(context, ActivityThemeXiaomiRedmiY2.class);
            intent1.putExtra("isFrom", source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        } else if (themeIndex == 0) {
            Intent intent1 = new Intent(context, ActivityThemeSSNote10.class);
            intent1.putExtra("isFrom", source);
            System.out.println("isFromAlaram==" + source);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
