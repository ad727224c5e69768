/*
 * Lets the user choose the audio for a fake call, either from the device's audio library or from a
 * voice recording made in a dialog, and stores the choice in the "file" preferences. onCreate
 * reads the caller's name, number, image and source ("isFrom") from the intent and asks for
 * microphone and storage access. Once storage read is granted, setAudio and getAudioFiles fill
 * songList and show it through RingToneAdapter. Tapping a row remembers its uri and plays it, and
 * txtSave writes that choice and leaves through onBackPressed. The mic opens customDialog, which
 * drives startRecording, and saveDialog adds the named recording to songList.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import jallenix.fakecallerid.fakecall.prankcall.adapter.RingToneAdapter;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RecordVoiceActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int PERMISSION_READ = 0;
    public Button recordButton;
    public Button playButton;
    public Button saveButton;
    public Dialog dialog;
    /**
     * Set when recording starts and cleared on close or save. The save button uses it to decide
     * whether there is a recording to stop and name.
     */
    public boolean isRecording = false;
    public final SongModel newSong = new SongModel();
    public ImageView backArrow;
    public String callImage;
    public String callName;
    public String callNumber;
    public ImageView clear;
    public SharedPreferences.Editor editor;
    /**
     * Index of the song last played. playAudio sets it on success and the completion listener
     * moves it forward, wrapping to 0.
     */
    public int currentSIndex = 0;
    public LottieAnimationView lottieAnimationView;
    public ImageView mic, recordImage;
    public ArrayList<SongModel> songList = new ArrayList<>();
    public SharedPreferences sharedPref;
    public MediaRecorder pendingMediaRecorder = null;
    public MediaRecorder recorder = null;
    public Dialog recordingNameDialog;
    /**
     * The value of the "isFrom" extra. Item taps, txtSave and onBackPressed all call equals on it,
     * so the activity expects that extra to be present.
     */
    public String source;
    /**
     * This is fixed once, when the activity is created. newOutputFilePath adds the number of the
     * current recording, so each recording gets its own file, and the preview and the saved song
     * both point at the latest one.
     */
    public final String currentDateTime = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

    /**
     * Returns true right away if storage read is granted. Otherwise it starts a request under code
     * 0 and returns false, and the answer arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
            return false;
        }
        return true;
    }

    /**
     * Each call builds a new recording dialog and rebinds recordButton, playButton, saveButton and
     * txtSave to that dialog's views, replacing the ones found in onCreate.
     */
    public void customDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog cannot be cancelled, so it only closes through the close icon or the save
        // button.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_record_voice);
        recordButton = dialog.findViewById(R.id.btn_record);
        lottieAnimationView = dialog.findViewById(R.id.animationView);
        playButton = dialog.findViewById(R.id.btn_play);
        LinearLayout bottomLayout = dialog.findViewById(R.id.bottum_layout);
        Button cancelButton = dialog.findViewById(R.id.cancel);
        saveButton = dialog.findViewById(R.id.save);
        txtSave = dialog.findViewById(R.id.txtSave);
        RecyclerView rvSongs = dialog.findViewById(R.id.rvSongs);
        clear = dialog.findViewById(R.id.imgClose);
        recordImage = dialog.findViewById(R.id.img);
        // Uses the same "file" preferences that onCreate opens.
        sharedPref = getSharedPreferences("file", Context.MODE_PRIVATE);
        clear.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dialog.dismiss();
                // Closing drops a running recording and frees the microphone.
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
                isRecording = false;
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                isRecording = true;
                lottieAnimationView.setVisibility(View.VISIBLE);
                recordImage.setVisibility(View.GONE);
                startRecording();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                lottieAnimationView.setVisibility(View.GONE);
                recordImage.setVisibility(View.VISIBLE);
                // The recorder is stopped only if recording was started through this dialog;
                // otherwise the user just sees a toast and the dialog closes.
                if (isRecording) {
                    dialog.dismiss();
                    if (recorder != null) {
                        // stop() finishes writing the file before release() frees the recorder.
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                    Toast.makeText(RecordVoiceActivity.this, "Recording is stopped", Toast.LENGTH_SHORT).show();
                    // Opens the naming dialog, which adds the finished recording to the song list.
                    saveDialog(RecordVoiceActivity.this);
                    isRecording = false;
                } else if (!isRecording) {
                    Toast.makeText(RecordVoiceActivity.this, "Recorder is empty...", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * MediaRecorder needs its source, output format, file and encoder set before prepare() and
     * start(). If any step throws, the exception is only printed, no toast appears, and the
     * recorder is released and dropped. A recording still running is released first.
     */
    public final void startRecording() {
        if (recorder != null) {
            recorder.release();
        }
        recorder = null;
        // The counter goes up before the path is built, so this recording's file and every later
        // call to newOutputFilePath use the same number. Since the counter starts at 1, the first
        // recording is written as ..._2.mp3.
        fileCounter++;
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(newOutputFilePath());
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            Toast.makeText(this, "Recording is started", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }
    }
    public int fileCounter = 1;
    /**
     * Builds /storage/emulated/0/Music/FakeCall_<stamp>_<n>.mp3, where the stamp has the
     * yyyyMMdd_HHmmss form from currentDateTime, and n is fileCounter, which startRecording raises
     * for each recording.
     */
    public final String newOutputFilePath() {
        System.out.println("i==" + fileCounter);
        new ContextWrapper(getApplicationContext());
        String fileName = "FakeCall_" + currentDateTime + "_" + fileCounter + ".mp3";
        // The directory is a fixed absolute path, not one taken from the Context.
        File mediaStorageDir = new File("/storage/emulated/0/Music");
        return new File(mediaStorageDir, fileName).getPath();

    }


    public void getAudioFiles() {
        // Queries every audio row in shared external storage with no projection, filter or sort
        // order.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // If the cursor is null or has no rows, the loop is skipped, but the RecyclerView is still
        // set up with an empty list.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Columns are looked up by name. The "_data" column holds the file path, which is
                // turned into the song's Uri.
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String duration = cursor.getString(cursor.getColumnIndex("duration"));
                String audioUri = cursor.getString(cursor.getColumnIndex("_data"));

                SongModel songModel = new SongModel();
                songModel.setSongName(title);
                songModel.setAudioUri(Uri.parse(audioUri));
                songList.add(songModel);
                System.out.println("urll===" + songModel.getAudioUri());


            } while (cursor.moveToNext());
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // With reverse layout and stack-from-end, the last entry in songList is drawn at the top,
        // so a recording appended on save appears first.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        rvSongs.setLayoutManager(linearLayoutManager);
        // The adapter gets the songList instance itself, so songs added later show up after
        // notifyDataSetChanged.
        ringToneAdapter = new RingToneAdapter(this, songList);
        rvSongs.setAdapter(ringToneAdapter);
        ringToneAdapter.notifyDataSetChanged();
        ringToneAdapter.setOnItemClickListener(new RingToneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, TextView textViewData, boolean isPlaying) {
                // Tints the tapped row's text to mark it as chosen.
                textViewData.setTextColor(Color.parseColor("#9F816BEF"));
                // Custom keeps only the uri and Celeb keeps the uri and the name. Any other source
                // keeps nothing, but the song still plays.
                if (source.equals("Custom")) {
                    System.out.println("Custom===");
                    customAudioUri = String.valueOf(songList.get(position).getAudioUri());
                    songList.get(position).getSongName();
                }else if (source.equals("Celeb")) {
                    System.out.println("Celeb===");
                    celebAudioUri = String.valueOf(songList.get(position).getAudioUri());
                    celebAudioName = String.valueOf(songList.get(position).getSongName());

                }shouldPlay = true;
                playAudio(position);
                shouldPlay = false;
            }
        });
    }

    public String customAudioUri,celebAudioUri,celebAudioName,recordName;
    public RingToneAdapter ringToneAdapter;
    public void setAudio() {
        rvSongs = findViewById(R.id.rvSongs);
        // This layout manager is replaced by the reversed one that getAudioFiles sets.
        rvSongs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvSongs.setItemAnimator(new DefaultItemAnimator());
        // Each call starts from a new empty list and a new player before the library is read
        // again.
        songList = new ArrayList<>();
        mediaPlayer = new MediaPlayer();
        getAudioFiles();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mp) {
                // With 3 songs, after index 2 finishes the index becomes 3, which is not less than
                // 3, so it goes back to 0. The play call then depends on shouldPlay.
                currentSIndex++;
                if (currentSIndex < songList.size()) {
                    playAudio(currentSIndex);
                } else {
                    currentSIndex = 0;
                    playAudio(0);
                }
            }
        });
        if (!songList.isEmpty()) {
            playAudio(currentSIndex);
        }
    }

    public void saveDialog(Activity activity) {
        recordingNameDialog = new Dialog(activity);
        recordingNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        recordingNameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        recordingNameDialog.setCancelable(false);
        recordingNameDialog.setContentView(R.layout.dialog_save_recording_file);
        EditText nameInput = recordingNameDialog.findViewById(R.id.edtRecordName);
        // Points the txtSave field at this dialog's button. The activity's own save view keeps the
        // listener that onCreate gave it.
        txtSave = recordingNameDialog.findViewById(R.id.txtSave);
        TextView txtNotSave = recordingNameDialog.findViewById(R.id.txtNotSave);

        // The suggested name uses the current time, which can differ from the stamp in the file
        // name fixed at creation.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String currentTime = String.valueOf(Calendar.getInstance().getTime());
        nameInput.setText("FakeCall_"+timeStamp);
        txtNotSave.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                recordingNameDialog.dismiss();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is taken exactly as typed, with no check for an empty string.
                recordName = nameInput.getText().toString();
                System.out.println("strName===" + recordName);
                SongModel newSong = new SongModel();
                newSong.setSongName(recordName);
                // Stores the path of the recording just made as the song's uri. Each save adds its
                // own song.
                newSong.setAudioUri(Uri.parse(newOutputFilePath()));
                System.out.println("filepath==" + newSong.getAudioUri());
                songList.add(newSong);
                // The list is shown only once storage access was granted.
                if (ringToneAdapter != null) {
                    ringToneAdapter.notifyDataSetChanged();
                }
                Toast.makeText(RecordVoiceActivity.this, "Done", Toast.LENGTH_SHORT).show();
                recordingNameDialog.dismiss();
            }
        });
        recordingNameDialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles a file picked under request code 2. RealFilePath turns the returned uri into a
        // path, which is stored under "audio", the same key the Custom save writes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            Object realPath = RealFilePath.getPath(this, intent.getData());
            Log.e("TAG", "RealFilePath path" + realPath+"data.getData()"+intent.getData());
            File file = new File(intent.getData().getPath());
            String audio = RealFilePath.getPath(this, intent.getData());
            editor = sharedPref.edit();
            editor.putString("audio", audio);
            editor.apply();
            Log.e("TAG", "audio "+audio+" this.sharedPref.getString(\"audio\", \"\") "+sharedPref.getString("audio", ""));
            if (sharedPref.getString("audio", "").equals("")) {
            }
        }
    }

    /**
     * super is not called. Leaving starts the caller's screen anew, so it shows the new choice, and
     * then finishes this one; with any source other than Custom or Celeb nothing else navigates.
     */
    public void onBackPressed() {
        // Any exception while releasing the recorder is ignored, so leaving always goes on.
        try {
            if (recorder != null) {
                recorder.release();
            }
        } catch (Exception e) {
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Sends back the name, number and image from onCreate under the same extra keys.
        if (source.equals("Custom")) {
            Intent in = new Intent(RecordVoiceActivity.this, CustomCallActivity.class);
            in.putExtra("name", callName);
            in.putExtra("number", callNumber);
            in.putExtra("img", callImage);
            startActivity(in);
        } else if (source.equals("Celeb")) {
            Intent in = new Intent(RecordVoiceActivity.this, DisplayCelebListActivity.class);
            in.putExtra("name", callName);
            in.putExtra("number", callNumber);
            in.putExtra("img", callImage);
            startActivity(in);
        }
        finish();
    }

    public MediaPlayer previewPlayer;
    public MediaPlayer mediaPlayer;
    public TextView txtSave;
    public RecyclerView rvSongs;
    public void onClick(View view) {
        // Branches on the clicked view's id. The default branch dismisses the record dialog, so
        // that dialog must already exist.
        switch (view.getId()) {
            case R.id.btn_play:
                try {
                    previewPlayer = new MediaPlayer();
                    // Plays the latest recording's file, using a new player on each press.
                    previewPlayer.setDataSource(newOutputFilePath());
                    previewPlayer.prepare();
                    previewPlayer.start();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case R.id.btn_record:
                startRecording();
                // Playback is enabled once recording has started.
                playButton.setClickable(true);
                return;
            case R.id.cancel:
                return;
            case R.id.save:
                if (recorder != null) {
                    // stop() finishes the file before release(); then the recorder is dropped so
                    // later code sees that none is running.
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                }
                Toast.makeText(this, "Recording is stopped", Toast.LENGTH_SHORT).show();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_record_voice);
        RelativeLayout toolbarr = findViewById(R.id.toolbarr);
        backArrow = findViewById(R.id.imgBack);
        toolbarr = findViewById(R.id.toolbarr);
        mic = findViewById(R.id.imgMic);
        txtSave = findViewById(R.id.txtSave);
        recordButton = findViewById(R.id.btn_record);
        sharedPref = getSharedPreferences("file", Context.MODE_PRIVATE);
        // These extras are passed back unchanged when the activity leaves.
        source = getIntent().getStringExtra("isFrom");
        callName = getIntent().getStringExtra("name");
        callNumber = getIntent().getStringExtra("number");
        callImage = getIntent().getStringExtra("img");

        // The microphone is asked for first, under code 766.
        requestPermissionMIC();

        backArrow.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });


        // The audio list loads now only if storage read is already granted. Otherwise it loads
        // from onRequestPermissionsResult after the grant. While the microphone request above is
        // pending this storage request is dropped, so it is made again once that one is answered.
        if (checkPermission()) {
            setAudio();
        }


        //Recording Permmition

        if (this.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_MICROPHONE)) {
            // Only on devices with a microphone, asks for it again under code 200, a code that
            // onRequestPermissionsResult does not act on.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
                //Request user to grant permissions
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},200);
            }
        }


        mic.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                customDialog(RecordVoiceActivity.this);
            }
        });


        // Custom writes the tapped uri to "audio". Celeb writes the uri to "audioCeleb" and the
        // name to "celebAudioName". If no row was tapped, the value written is null.
        txtSave.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {

                editor = sharedPref.edit();
                if (source.equals("Custom")) {
                    System.out.println("CustomSave===");
                    editor.putString("audio", customAudioUri);
                } else if (source.equals("Celeb")) {
                    System.out.println("CelebSave===");
                    editor.putString("audioCeleb", celebAudioUri);
                    editor.putString("celebAudioName",celebAudioName);
                }
                editor.apply();


                System.out.println("isFromRecordVoice==" + source);
                Toast.makeText(RecordVoiceActivity.this, "Audio successfuly set ", Toast.LENGTH_SHORT).show();

                // Leaves through onBackPressed, which releases the players, reopens the caller's
                // screen and finishes this one.
                onBackPressed();
            }
        });
    }

    @SuppressLint("NewApi")
    public void requestPermissionMIC() {
        // The condition holds on every SDK level, so the microphone request is always made. The
        // lint suppression covers calling the API 23 method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 766);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant under 786, the storage re-request below, loads the list and is followed by the
        // microphone request.
        if (requestCode == 786 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAudio();
            requestPermissionMIC();
        }
        // The microphone request (766) is answered: storage is asked now if the list is not loaded.
        if (requestCode == 766 && ringToneAdapter == null && checkPermission()) {
            setAudio();
        }
        // Code 0 is checkPermission's storage request. A denial asks again under 786 and shows a
        // toast, and a grant loads the list.
        if (requestCode == 0 && grantResults.length > 0 && permissions[0].equals("android.permission.READ_EXTERNAL_STORAGE")) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 786);
                }
                Toast.makeText(getApplicationContext(), "Please allow storage permission", Toast.LENGTH_LONG).show();
                return;
            }
            setAudio();
        }
    }

    public boolean shouldPlay = false;

    /**
     * reset() puts the player back in its idle state so a new data source can be set.
     * currentSIndex changes only if start() is reached, and any failure is only printed.
     */
    public void playAudio(int index) {
        if (shouldPlay) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, songList.get(index).getAudioUri());
                System.out.println("audio===" + songList.get(index).getAudioUri());
                mediaPlayer.prepare();
                mediaPlayer.start();
                currentSIndex = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
