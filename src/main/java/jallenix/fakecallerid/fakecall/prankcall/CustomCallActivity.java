/*
 * Lets the user build a custom fake caller and schedule its call. The name, image, voice and
 * ringtone are saved in the private SharedPreferences file "file" under "name", "image", "audio"
 * and "ring". loadSavedProfile reads them back into the views in onCreate and on every onResume,
 * so values written by other screens show up here. Chooser dialogs report the pressed button on
 * dismiss to onDialogDismiss, which either clears a stored value or sets pendingAction and asks
 * for storage permission; runPendingAction then opens the chosen screen. Scheduling sets an
 * ELAPSED_REALTIME_WAKEUP alarm that broadcasts to AlarmReceiver with isFrom "Custom", then closes
 * the task with finishAffinity.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class CustomCallActivity extends AppCompatActivity implements OnUserEarnedRewardListener
{
    /**
     * Request code used by checkPermission; onRequestPermissionsResult matches requestCode 0 to
     * show the "allow storage" toast when the permission is denied.
     */
    public static final int PERMISSION_READ = 0;
    public final String rewardedAdName = "RewardedIntrestial";
    public AdView adView;
    /**
     * The CustomDialog opened most recently by soundClick, ringtoneClick or upLoadClick;
     * DialogDismissListener reads its buttonClick.
     */
    public CustomDialog activeDialog;
    public AlarmManager alarmManager;
    public Dialog timerDialog;
    /**
     * Shared by onCreate and customDialog. Both build it with request code 0 and the same
     * AlarmReceiver intent, so AlarmManager treats them as one target, and setting a new alarm
     * replaces any earlier one instead of adding a second call.
     */
    public PendingIntent alarmIntent;
    /**
     * Delay chosen in customDialog, in seconds; it is multiplied by 1000 for the alarm, e.g. 1800
     * gives 1,800,000 ms, which still fits in an int.
     */
    public int timerSeconds = 0;
    /**
     * Text shown in the confirmation toast for the delay in timerSeconds, e.g. "30 Min" for 1800.
     */
    public String timerLabel = "0";
    public CircleImageView callerImageView;
    public AppCompatEditText callerNameInput;
    public LinearLayout ringtoneLayout;
    public LinearLayout addVoiceLayout;
    public AppCompatButton selectTimeButton;
    /**
     * Editor reused across several writes in onActivityResult and launchCallSelection; each use
     * first replaces it with a fresh prefs.edit().
     */
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public String callerName;
    public String callerNumber;
    public String selectedImage;
    public ImageView backImageView;
    /**
     * Kind of activeDialog, passed to onDialogDismiss by DialogDismissListener together with the
     * dialog's buttonClick.
     */
    public int dialogType;
    public AppCompatButton callNowButton;
    /**
     * What runPendingAction opens once storage access is settled: 0 opens voice recording, 1 opens
     * the gallery picker and 2 opens ringtone selection. It must be set before
     * requestStorageAccess is called.
     */
    public int pendingAction;
    public String callSource;
    /**
     * Last "image" value read by loadSavedProfile; launchCallSelection forwards it as the "img"
     * extra, so it reflects the state at the last load, not later unsaved picks.
     */
    public String imagePath;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be looked up before loadSavedProfile at the end of this method, because
        // that method writes into callerNameInput and callerImageView.
        setContentView(R.layout.activity_custom_call);
        LinearLayout toolbarLayout = findViewById(R.id.toolbar);
        callerImageView = findViewById(R.id.caller_image);
        callerNameInput = findViewById(R.id.edtCallerName);
        LinearLayout layoutPick = findViewById(R.id.ll1);
        callNowButton = findViewById(R.id.btnCallNow);
        backImageView = findViewById(R.id.imgBack);
        ringtoneLayout = findViewById(R.id.llAddRingTone);
        addVoiceLayout = findViewById(R.id.llAddVoice);
        RelativeLayout rlMain = findViewById(R.id.rlMain);
        selectTimeButton = findViewById(R.id.btnSelectTime);
        // This one preferences file holds every key this screen reads or writes: name, number,
        // image, audio, ring and deviceName.
        prefs = getSharedPreferences("file", Context.MODE_PRIVATE);
        // Saves each edit of the caller name, so a later onResume restores what was typed.
        callerNameInput.addTextChangedListener(new CallerNameWatcher());
        MobileAds.initialize(this, new MobileAdsInitListener() );
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        if (activeDialog != null) {
            activeDialog.show();
            activeDialog.setOnDismissListener(new DialogDismissListener());
        }
        // Requests read-storage permission with code PERMISSION_READ when it is not granted; the
        // boolean result is not used here.
        checkPermission();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The same PendingIntent customDialog builds: a broadcast to AlarmReceiver for a custom call.
        alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class).putExtra("isFrom", "Custom"), PendingIntent.FLAG_IMMUTABLE);
        // This listener is attached only to btnCallNow, so v.getId() equals R.id.btnCallNow and
        // the else branch runs. delaySeconds is 0, triggerTime is 0 ms, and the alarm fires at the
        // current elapsed time, while the toast reads "2 Sec".
        callNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String label;
                int delaySeconds;
                if (v.getId() != R.id.btnCallNow) {
                    label = "2";
                    delaySeconds = 2;
                } else {
                    label = "2 Sec";
                    delaySeconds = 0;
                }
                long triggerTime = (long) (delaySeconds * 1000);
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + triggerTime, alarmIntent);
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + label, Toast.LENGTH_LONG).show();
                // Closes this activity and the ones below it in the task; the call arrives later
                // through the alarm broadcast, not from this screen.
                finishAffinity();
            }
        });
        backImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CustomCallActivity.this, SelectRingtoneActivity.class);
                intent.putExtra("isFrom", "Custom");
                startActivity(intent);
            }
        });
        callerImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the cropper with a square frame and results capped at 500x500. The result
                // comes back in onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                        .setMaxCropResultSize(500, 500)
                        .start(CustomCallActivity.this);
            }
        });
        addVoiceLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CustomCallActivity.this, RecordVoiceActivity.class);
                intent.putExtra("isFrom", "Custom");
                startActivity(intent);
            }
        });
        selectTimeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A name is required before moving on, because launchCallSelection sends the input
                // text as the "name" extra.
                if (TextUtils.isEmpty(callerNameInput.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Enter Name First", Toast.LENGTH_SHORT).show();
                } else {
                    launchCallSelection(CustomCallActivity.this);
                }
            }
        });
        // Fills the name and image from saved preferences; onResume repeats this.
        loadSavedProfile();
    }

    /**
     * Persists the caller name under "name" after each edit.
     */
    public final class CallerNameWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
            // Writes only when the text differs from the stored value. When loadSavedProfile calls
            // setText with the stored name, the watcher fires but does not write again.
            if (!prefs.getString("name", "").equals(callerNameInput.getText().toString())) {
                String enteredName = callerNameInput.getText().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name", enteredName);
                editor.apply();
            }
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }
    }

    /**
     * Returns true when read-storage permission is already granted. Otherwise it starts the
     * request with code PERMISSION_READ and returns false before the user has answered.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE"},
                    PERMISSION_READ);
            return false;
        }
        return true;
    }

    /**
     * Builds and shows a cancelable, untitled delay picker with seven rows. Each row sets
     * timerSeconds and timerLabel, schedules the alarm at elapsedRealtime() plus timerSeconds
     * times 1000, shows a toast and calls finishAffinity.
     */
    public void customDialog(Activity activity) {
        timerDialog = new Dialog(activity);
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timerDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        timerDialog.setCancelable(true);
        timerDialog.setContentView(R.layout.activity_select_time);
        Intent alarmReceiverIntent = new Intent(this, AlarmReceiver.class);
        alarmReceiverIntent.putExtra("isFrom", "Custom");
        RelativeLayout relNow = timerDialog.findViewById(R.id._now);
        RelativeLayout rel10s = timerDialog.findViewById(R.id._10s);
        RelativeLayout rel30s = timerDialog.findViewById(R.id._30s);
        RelativeLayout rel1m = timerDialog.findViewById(R.id._01m);
        RelativeLayout rel5m = timerDialog.findViewById(R.id._5m);
        RelativeLayout rel15m = timerDialog.findViewById(R.id._15m);
        RelativeLayout rel30m = timerDialog.findViewById(R.id._30m);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Rebuilt with the same request code and intent as in onCreate, so it resolves to the same
        // broadcast target.
        alarmIntent = PendingIntent.getBroadcast(this, 0, alarmReceiverIntent, PendingIntent.FLAG_IMMUTABLE);
        relNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "now" row still waits 2 s: 2 * 1000 = 2000 ms after the current elapsed
                // time.
                timerLabel = "2 Sec";
                timerSeconds = 2;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                timerDialog.dismiss();
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel10s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerSeconds = 10;
                timerLabel = "10 Sec";
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                timerDialog.dismiss();
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel30s.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerLabel = "30 Sec";
                timerSeconds = 30;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel1m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerLabel = "1 Min";
                timerSeconds = 60;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel5m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerLabel = "5 Min";
                // 5 minutes is 300 s, which becomes 300,000 ms.
                timerSeconds = 300;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel15m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerLabel = "15 Min";
                timerSeconds = 900;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        rel30m.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                timerLabel = "30 Min";
                timerSeconds = 1800;
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + (long) (timerSeconds * 1000), alarmIntent);
                System.out.println("timer===" + (long) (timerSeconds * 1000));
                Toast.makeText(CustomCallActivity.this, "Call timer Set to: " + timerLabel,
                        Toast.LENGTH_LONG).show();
                finishAffinity();
            }
        });
        timerDialog.show();
    }

    /**
     * Forwards activeDialog's pressed button and the stored dialogType to onDialogDismiss.
     */
    public final class DialogDismissListener implements DialogInterface.OnDismissListener {
        public void onDismiss(DialogInterface dialogInterface) {
            System.out.println("id===" + dialogType);
            onDialogDismiss(
                    activeDialog.buttonClick, dialogType);

        }
    }

    /**
     * Opens the screen chosen by pendingAction; any value other than 0, 1 or 2 does nothing.
     */
    public final void runPendingAction() {
        if (this.pendingAction == 0) {
            startActivity(new Intent(this, RecordVoiceActivity.class));
        } else if (this.pendingAction == 1) {
            Intent mediaPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Starts the gallery pick only if some app can handle ACTION_PICK, which avoids an
            // ActivityNotFoundException. The picked image returns under request code 3.
            if (mediaPicker.resolveActivity(
                    getPackageManager()) != null) {
                startActivityForResult(mediaPicker, 3);
                Log.e("TAG", "Request code 3 perofrm crop action pick");
            } else {
                Toast.makeText(this, "No app found!", Toast.LENGTH_LONG).show();
            }
        } else if (this.pendingAction == 2) {
            startActivity(new Intent(this, SelectRingtoneActivity.class));
        }
    }

    /**
     * On Android 6.0 (API 23) and later, it asks for read-storage permission with code 786 and
     * returns; runPendingAction then runs from onRequestPermissionsResult, and only if the
     * permission was granted.
     */
    public final void requestStorageAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    786);
            return;
        }
        // Before API 23 there are no runtime permissions, so the pending action runs at once.
        runPendingAction();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards against an interrupted request, which delivers empty result
        // arrays.
        if (requestCode == 786 && grantResults.length > 0 && grantResults[0] ==
                PackageManager.PERMISSION_GRANTED) {
            runPendingAction();
        }
        if (requestCode == 766) {
            int result = grantResults[0];
        }
        // Code 0 comes from checkPermission; a denial only shows a toast and starts no action.
        if (requestCode == 0) {
            if ((grantResults.length > 0) && (permissions[0].equals(
                    "android.permission.READ_EXTERNAL_STORAGE")) && (grantResults[0] == PackageManager.PERMISSION_DENIED)) {
                Toast.makeText(getApplicationContext(), "Please allow storage permission",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads a rewarded interstitial using the ad unit id from the interadVideo string resource.
     * The outcome goes to RewardedLoadCallback.
     */
    public void loadRewardedIntrestialAd() {
        RewardedInterstitialAd.load(this, getResources().getString(R.string.interadVideo), new AdRequest.Builder().build(),
                new RewardedLoadCallback());

    }

    /**
     * The load callback of loadRewardedIntrestialAd. CustomCallAdCallback reaches the activity
     * through its activity field.
     */
    public final class RewardedLoadCallback extends RewardedInterstitialAdLoadCallback {
        public final CustomCallActivity activity = CustomCallActivity.this;

                    /**
                     * If the ad fails to load, the user still goes on to call selection, without
                     * an ad.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("TAG", "onAdFailedToLoad");
                        launchCallSelection(
                                CustomCallActivity.this);
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        ad.setFullScreenContentCallback(new CustomCallAdCallback(this));

                    }
    }

    /**
     * Opens the voice chooser, type 1, and records it as activeDialog. The listener set after
     * show() still applies, because the dismiss happens only later, when the user closes the
     * dialog.
     */
    public void soundClick(View view) {
        int id = 1;
        CustomDialog dialog = new CustomDialog(this, id);
        activeDialog = dialog;
        dialogType = id;
        dialog.show();
        // The anonymous listener closes over this dialog's buttonClick and always passes type 1,
        // whatever activeDialog is by then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface it) {
                int flag = dialog.buttonClick;
                CustomCallActivity.this.onDialogDismiss(flag, 1);
            }
        });
    }

    // dialogType: 0 = caller image, 1 = voice, 2 = ringtone
    public void onDialogDismiss(int buttonClick, int dialogType) {
        // For voice, buttons 0 and 2 both lead to voice recording through the storage request, and
        // button 1 clears "audio" to an empty string.
        if (dialogType == 1) {
            if (buttonClick != 0) {
                if (buttonClick != 1) {
                    if (buttonClick == 2) {
                        this.pendingAction = 0;
                        requestStorageAccess();
                    }
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("audio", "");
                    editor.apply();
                    prefs.getString("audio", "").equals("");
                }
            } else {
                this.pendingAction = 0;
                requestStorageAccess();
            }
        } else if (dialogType == 0) {
            if (buttonClick != 0) {
                if (buttonClick != 1) {
                    return;
                }
                // Stores a resource URI rather than an empty string. loadSavedProfile sees a
                // non-empty path without "Image-Caller" and loads it through Picasso's string
                // load.
                String defaultImageUri = String.valueOf(Uri.parse("android.resource://jallenix.fakecallerid.fakecall.prankcall/2131231497"));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("image", defaultImageUri);
                editor.apply();
                callerImageView.setImageResource(R.drawable.person);
            } else {
                this.pendingAction = 1;
                requestStorageAccess();
            }
        } else if (dialogType == 2) {
            SharedPreferences.Editor editor = prefs.edit();
            if (buttonClick != 0) {
                if (buttonClick != 1) {
                    return;
                }
                editor.putString("ring", "");
                // commit writes synchronously, unlike apply, which is used elsewhere in this
                // class.
                editor.commit();
            } else {
                this.pendingAction = 2;
                requestStorageAccess();
            }
        }
    }

    /**
     * Opens the ringtone chooser, type 2; its dismiss listener reports to onDialogDismiss in the
     * same way as soundClick.
     */
    public void ringtoneClick(View view) {
        int id = 2;
        CustomDialog dialog = new CustomDialog(this, id);
        activeDialog = dialog;
        dialogType = id;
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface it) {
                int flag = dialog.buttonClick;
                CustomCallActivity.this.onDialogDismiss(flag, 2);
            }
        });
    }

    /**
     * Opens the caller-image chooser, type 0; its dismiss listener reports to onDialogDismiss in
     * the same way as soundClick.
     */
    public void upLoadClick(View view) {
        int id = 0;
        CustomDialog dialog = new CustomDialog(this, id);
        activeDialog = dialog;
        dialogType = id;
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public final void onDismiss(DialogInterface it) {
                int flag = dialog.buttonClick;
                CustomCallActivity.this.onDialogDismiss(flag, 0);
            }
        });
    }

    /**
     * Starts MainActivity instead of calling super, so back does not finish this activity itself.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
    }

    public void onResume() {
        super.onResume();
        // Reloads after returning from the ringtone, recording, crop or selection screens, which
        // may have changed the saved values.
        loadSavedProfile();
    }

    /**
     * Chooses how to load the picture from the saved "image" value. An empty value shows the
     * person drawable. A value containing "Image-Caller" is the fixed crop file from request code
     * 5 and loads as a File. Anything else, such as a cropper URI or the default resource URI,
     * loads as a URI string.
     */
    public final void loadSavedProfile() {
        callerName = prefs.getString("name", "");
        prefs.getString("number", "");
        imagePath = prefs.getString("image", "");
        // setText fires CallerNameWatcher, but the text equals the stored name, so nothing is
        // written back.
        callerNameInput.setText(callerName);
        if (imagePath.length() > 0) {
            System.out.println("img===" + imagePath);
            // The later into() calls on the same ImageView supersede this request in Picasso.
            Picasso.with(this).load(imagePath).into(callerImageView);
            if (imagePath.contains("Image-Caller")) {
                Picasso.with(this).load(new File(imagePath)).into(callerImageView);
                System.out.println("immm===" + imagePath);
            } else {
                System.out.println("im==" + "http://image.tmdb.org/t/p/w185/" + imagePath);
                Picasso.with(this).load(imagePath).into(callerImageView);
            }
        } else {
            callerImageView.setImageResource(R.drawable.person);
        }
    }

    /**
     * Request codes: 1 returns name, number and image; 2 and 4 return an audio pick; 3 is the
     * gallery pick; 5 is the system crop output; CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE is the
     * cropper library result.
     */
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,
                data);
        // The returned name and image are saved, but the number is kept only in callerNumber,
        // which launchCallSelection forwards.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                callerName = data.getStringExtra("name");
                callerNumber = data.getStringExtra("number");
                selectedImage = data.getStringExtra("img");
                System.out.println("img===" + selectedImage);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("name",
                        callerName);
                editor.apply();
                SharedPreferences.Editor editor1 =
                        prefs.edit();
                editor1.putString("image", selectedImage);
                editor1.apply();
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                System.out.println("Result code 2");
                // The content URI is converted to a path by RealFilePath.getPath, and that path is
                // what gets stored under "audio".
                Log.e("TAG", "RealFilePath path" + RealFilePath.getPath(this, data.getData()) + "data.getData()" + data.getData());
                new File(data.getData().getPath());
                String audioPath = RealFilePath.getPath(this, data.getData());
                prefsEditor = prefs.edit();
                prefsEditor.putString("audio", audioPath);
                prefsEditor.apply();
                Log.e("TAG", "audio " + audioPath + " this.sharedPref.getString(\"audio\", \"\") " + prefs.getString("audio", ""));
                prefs.getString("audio", "").equals("");
            }
        } else if (requestCode == 3) {
            Log.e("TAG", "Result code 3 perofrm crop " + (data != null ? data.getData() : null));
            if (resultCode == RESULT_OK) {
                Uri imgUri = data.getData();
                try {
                    // Hands the picked image to a system crop activity that produces an 800x800
                    // square.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(imgUri, "image/jpeg");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 800);
                    intent.putExtra("outputY",
                            800);
                    // A fixed file name in the app-specific external folder named after the app.
                    // Its "Image-Caller" part is what loadSavedProfile checks to load the picture
                    // as a File.
                    File f = new File(getExternalFilesDir(getString(R.string.app_name)), "Image-Caller.jpeg");
                    System.out.println("f==" + f.getAbsolutePath());
                    try {
                        // createNewFile returns false when the file already exists, so a crop
                        // overwrites the previous one. An IOException is only logged, and the crop
                        // is still attempted.
                        f.createNewFile();
                    } catch (IOException ex) {
                        Log.e("io", ex.getMessage());
                        System.out.println("ex==" + ex.getMessage());
                    }
                    // The "output" extra tells the crop activity where to write; the result comes
                    // back under request code 5.
                    intent.putExtra("output", Uri.fromFile(f));
                    startActivityForResult(intent, 5);
                } catch (ActivityNotFoundException anfe) {
                    String errorMessage = "Whoops - your device doesn't support the crop action!";
                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        } else if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                Log.e("TAG", "Result code 4");
                System.out.println("Result code 4");
                new File(data.getData().getPath());
                String ringtonePath = RealFilePath.
                        getPath(this, data.getData());
                prefsEditor = prefs.edit();
                prefsEditor.putString("ring", ringtonePath);
                prefsEditor.apply();
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            Log.e("TAG", "Result code 5");
            // Rebuilds the same fixed path instead of reading the result intent, because the crop
            // activity wrote to the file named in the "output" extra.
            File croppedFile = new File(getExternalFilesDir(getString(R.string.app_name)), "Image-Caller.jpeg");
            String imgPath = croppedFile.getAbsolutePath();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("image", imgPath);
            editor.apply();
            Picasso.with(this).load(croppedFile).into(this.callerImageView);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The cropper result is read before resultCode is checked.
            // CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE marks a crop error.
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            // The cropper's URI is saved as a string, so loadSavedProfile reloads it through
            // Picasso's string load.
            if (resultCode == RESULT_OK) {
                Uri resultUri = cropResult.getUri();
                String imagePath = cropResult.getUri().toString();
                callerImageView.setImageURI(resultUri);
                Picasso.with(this).load(resultUri).into(this.callerImageView);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("image", imagePath);
                editor.apply();
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                cropResult.getError();
            }
        }
    }

    /**
     * Static, and takes the activity explicitly. It sends the current name text, callerNumber
     * (null unless request code 1 set it) and imagePath from the last load, with isFrom "Custom",
     * to CallSelectionActivity.
     */
    public static void launchCallSelection(CustomCallActivity activity) {
        activity.callSource = "Custom";
        String deviceName = android.os.Build.BRAND;
        activity.prefsEditor = activity.prefs.edit();
        activity.prefsEditor.putString("deviceName", deviceName);
        System.out.println("name===" + activity.callerNameInput.getText().toString());
        System.out.println("name===" + activity.imagePath);
        Intent intent = new Intent(activity.getApplicationContext(), CallSelectionActivity.class);
        intent.putExtra("name", activity.callerNameInput.getText().toString());
        intent.putExtra("number", activity.callerNumber);
        intent.putExtra("img", activity.imagePath);
        intent.putExtra("isFrom", activity.callSource);
        activity.startActivity(intent);
    }

    /**
     * Earning a reward changes no state in this class; the body is empty.
     */
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {

    }
}
