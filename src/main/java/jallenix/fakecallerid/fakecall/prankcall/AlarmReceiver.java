/*
 * Starts one of many full-screen activities, chosen by a number saved in preferences, whenever
 * this receiver gets a broadcast. onReceive first calls WakeLocker.acquire. It then reads the
 * number under key "id" from the private "file" store and walks an if-else chain over 1 to 45,
 * with 0 checked last. At most one activity starts per broadcast, and every started intent carries
 * the extra "isFrom" set to "Custom" plus FLAG_ACTIVITY_NEW_TASK. A missing key reads as 0 and
 * still opens a screen, while a number outside 0 to 45 starts nothing.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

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
 * Extends WakefulBroadcastReceiver but does all its work inline in onReceive and starts activities
 * directly rather than a service. The three public fields are overwritten on every call, so they
 * only reflect the most recent broadcast.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {


    /**
     * Points at the "prank_pref" store only briefly, then at the "file" store once onReceive
     * reassigns it, so code reading this field after a call sees "file".
     */
    public SharedPreferences preferences;
    /**
     * Always "Custom" after onReceive. It is the value sent as the "isFrom" extra, so the launched
     * activity gets the same tag whichever branch runs.
     */
    public String isFrom;
    /**
     * Theme number read from the "file" store. It is 0 when the key is missing, and only 0 to 45
     * lead to an activity start.
     */
    public int id;



    /**
     * Runs on the main thread for each delivered broadcast. The intent argument is never read, so
     * the choice of screen depends only on stored preferences, not on anything the sender put in
     * the broadcast.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {


        // WakeLocker.acquire is called first, ahead of every preference read and activity start in
        // this method.
        WakeLocker.acquire(context);
        // This handle to "prank_pref" stays in the field only until the next lookup swaps in the
        // "file" store, and nothing below reads from it.
        preferences = context.getSharedPreferences("prank_pref", Context.MODE_PRIVATE);
        // The helper is built with the receiver's context and then dropped, so whatever its
        // constructor does is the only effect of this line.
        new SharedPrefHelper(context);

        // Set before the branches, so every branch, including the special-cased ids 2 and 0, sends
        // the same value.
        isFrom = "Custom";
        // The assignment inside the parentheses first replaces the field with the "file" store and
        // then reads "id" from it, so this lookup and every later use of preferences go to "file",
        // not "prank_pref". With no stored id the default 0 comes back, which selects the last
        // branch.
        id = (preferences = context.getSharedPreferences("file", Context.MODE_PRIVATE)).getInt("id", 0);
        // The device name is read but the result is not kept, so it has no effect on which screen
        // opens.
        preferences.getString("deviceName", "");
        System.out.println("id=====" + id);


        // The build brand is only printed. The choice of activity depends on id alone, so a given
        // id opens the same screen on any device.
        final String brand = Build.BRAND;
        System.out.println("sstr==" + brand);

        // A broadcast receiver's context is not an activity, so it can only start an activity in a
        // new task. Every branch sets FLAG_ACTIVITY_NEW_TASK for that.

        if (id == 1) {
            // This is the pattern shared by id 1 and ids 3 to 45: one explicit intent to a single
            // activity class, the "isFrom" extra, then setFlags with FLAG_ACTIVITY_NEW_TASK.
            // setFlags replaces any earlier flags, so NEW_TASK is the only flag on these intents.
            final Intent tapIntent = new Intent(context, ActivityThemeAsusZenfoneMax.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 2) {
            // Only id 2 shows a toast, using LENGTH_LONG, just before its activity is started.
            Toast.makeText(context, "aaaa", Toast.LENGTH_LONG).show();
            // Unlike the other branches, this intent is built empty and gets its target class only
            // after the flags are set. The result is the same kind of explicit intent.
            Intent launchIntent = new Intent();
            launchIntent.putExtra("isFrom", isFrom);
            // setFlags replaces all flags with CLEAR_TOP and SINGLE_TOP, so NEW_TASK has to come
            // afterwards through addFlags, which ORs it in. Calling them in the other order would
            // wipe NEW_TASK. With SINGLE_TOP, an instance already at the top of its task receives
            // the intent through onNewIntent instead of being recreated.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // a receiver context can only start an activity in a new task
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setClass fills in the component, turning the empty intent into an explicit one for
            // this activity before startActivity runs.
            launchIntent.setClass(context, ActivityThemeAsusZenfoneMaxPro.class);
            context.startActivity(launchIntent);
            // Clears the result data string of an ordered broadcast, which later receivers and the
            // sender's final receiver would otherwise see. This is the only branch that touches
            // broadcast results.
            setResultData(null);
        } else if (id == 3) {
            // From here through id 45, the branches differ only in the number tested and the
            // target class. Changing a mapping means editing one branch and keeping whatever
            // writes "id" to the "file" store in step.
            final Intent tapIntent = new Intent(context, ActivityThemeHtcDesire10pro.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 4) {
            final Intent tapIntent = new Intent(context, ActivityThemeHtcDesire626dual.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 5) {
            final Intent tapIntent = new Intent(context, ActivityThemeHtcOneA9.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 6) {
            final Intent tapIntent = new Intent(context, ActivityThemeHtcOneM8.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 7) {
            final Intent tapIntent = new Intent(context, ActivityThemeHuaweiG7Plus.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 8) {
            final Intent tapIntent = new Intent(context, ActivityThemeHuaweiMate20.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 9) {
            final Intent tapIntent = new Intent(context, ActivityThemelgeG6.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 10) {
            final Intent tapIntent = new Intent(context, ActivityThemelgePhoenix3.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 11) {
            final Intent tapIntent = new Intent(context, ActivityThemelgeQ7.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 12) {
            final Intent tapIntent = new Intent(context, ActivityThemelgeQ9.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 13) {
            final Intent tapIntent = new Intent(context, ActivityThemelgeStylo3Plus.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 14) {
            final Intent tapIntent = new Intent(context, ActivityThemeNokia21.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 15) {
            final Intent tapIntent = new Intent(context, ActivityThemeOppoF1s.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 16) {
            final Intent tapIntent = new Intent(context, ActivityThemeOppoF5.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 17) {
            final Intent tapIntent = new Intent(context, ActivityThemeOppoF9Pro.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 18) {
            final Intent tapIntent = new Intent(context, ActivityThemeOppoRealme2.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 19) {
            final Intent tapIntent = new Intent(context, ActivityThemeSonyC1605.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 20) {
            final Intent tapIntent = new Intent(context, ActivityThemeSonyD5322.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 21) {
            final Intent tapIntent = new Intent(context, ActivityThemeSonyE6833.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 22) {
            final Intent tapIntent = new Intent(context, ActivityThemeSonyIt25i.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 23) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSA520f.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 24) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSA605g.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 25) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSA910f.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 26) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSJ720f.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 27) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSJ600g.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 28) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSJ810y.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 29) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSJ810g.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 30) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSNote20Ultra.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 31) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSNote4.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 32) {
            final Intent tapIntent = new Intent(context, ActivityThemeSSNote8.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        } else if (id == 33) {
            // Id 33 targets the same activity class as the id 0 fallback at the end, but without
            // CLEAR_TOP.
            final Intent tapIntent = new Intent(context, ActivityThemeSSNote10.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 34){
            final Intent tapIntent = new Intent(context, ActivityThemeSSs10.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 35){
            final Intent tapIntent = new Intent(context, ActivityThemeSSs5.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 36){
            final Intent tapIntent = new Intent(context, ActivityThemeSSs6.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 37){
            final Intent tapIntent = new Intent(context, ActivityThemeSSs7.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 38){
            final Intent tapIntent = new Intent(context, ActivityThemeSSs9.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 39){
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiMi5x.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 40){
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiMi8.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 41){
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiMia1.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 42){
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiNote5Pro.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 43){
            final Intent tapIntent = new Intent(context, AtivityThemeXiaomiRedmi4a.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 44){
            // An extra trace exists only in the id 44 branch. The field still holds the value
            // printed earlier, so the output repeats it.
            System.out.println("id =====" +id);
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiRedmi6a.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }else if (id == 45){
            // Id 45 is the highest number handled. Numbers from 46 up, and any negative id, match
            // no branch, so onReceive returns with no activity started and no toast shown.
            final Intent tapIntent = new Intent(context, ActivityThemeXiaomiRedmiY2.class);
            tapIntent.putExtra("isFrom", isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(tapIntent);
        }

        else if (id == 0) {
            // Reached when the "id" key is absent or stored as 0. It is tested after 1 to 45, but
            // the conditions are mutually exclusive, so their order does not change the result.
            final Intent tapIntent = new Intent(context, ActivityThemeSSNote10.class);
            tapIntent.putExtra("isFrom", isFrom);
            // Always prints Custom, since isFrom was set to that constant at the top of onReceive.
            System.out.println("isFromAlaram=="+ isFrom);
            tapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Added on top of NEW_TASK. If an instance of this activity already exists in the
            // task, every activity above it is finished. Under the standard launch mode that
            // instance is also finished and recreated for the new intent, since SINGLE_TOP is not
            // set here.
            tapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // startActivity returns right away and the activity comes up afterwards, so onReceive
            // ends without waiting for the screen to appear.
            context.startActivity(tapIntent);
        }
    }
}
