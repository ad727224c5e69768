/*
 * Shows a permission screen whose button asks, through Dexter, for camera, storage read/write and
 * microphone access. Within that same click handler, right after the request is started, it checks
 * the four permissions directly. If they are all held it stores "granted" under "Permition" and
 * moves on to SelectCountryActivity. The check runs as soon as check() is called, so moving on
 * during a press depends on the grants held at that moment.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.karumi.dexter.Dexter;

import java.util.ArrayList;

import unnamed.PermissionErrorListener;
import unnamed.PermissionResultListener;

public class PermitionActivity extends AppCompatActivity {
    public static final  int REQUEST_CODE = 0;
    public AppCompatButton btnAccept;
    public SharedPrefHelper sharedPref;

    /**
     * Collects each of the four permissions that is not yet granted and returns true only when
     * none are missing. For example, with only CAMERA missing the list has one entry and the
     * result is false. The activity is passed in only as the context.
     */
    public static boolean hasAllPermissions(PermitionActivity permitionActivity) {
        ArrayList arrayList = new ArrayList();
        if (ContextCompat.checkSelfPermission(permitionActivity, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.RECORD_AUDIO");
        }
        if (ContextCompat.checkSelfPermission(permitionActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(permitionActivity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (ContextCompat.checkSelfPermission(permitionActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            arrayList.add("android.permission.CAMERA");
        }
        return arrayList.isEmpty();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permition);
        LinearLayout lltop = findViewById(R.id.lltop);
        btnAccept = findViewById(R.id.btnAccept);
        sharedPref = new SharedPrefHelper(getApplicationContext());
        btnAccept.setOnClickListener(new View.OnClickListener() {
            public  final void onClick(View view) {
                // Builds a single Dexter request for all four permissions. Results go to
                // PermissionResultListener with this activity, and errors go to
                // PermissionErrorListener. onSameThread runs the callbacks on the thread that
                // called check().
                Dexter.withActivity(PermitionActivity.this).withPermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO").withListener(new PermissionResultListener(PermitionActivity.this)).withErrorListener(new PermissionErrorListener()).onSameThread().check();
                // Below Android 6.0 (API 23) permissions are granted at install time, so the
                // screen moves on without checking.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    sharedPref.setString("Permition", "granted");
                    startActivity(new Intent(PermitionActivity.this, SelectCountryActivity.class));
                    // finish() drops this screen, so going back from country selection does not
                    // return here.
                    finish();
                } else if (PermitionActivity.hasAllPermissions(PermitionActivity.this)) {
                    sharedPref.setString("Permition", "granted");
                    startActivity(new Intent(PermitionActivity.this, SelectCountryActivity.class));
                    finish();
                }
            }
        });
    }
}
