/*
 * Lists the device's audio files, plays one on tap, and saves it as the ringtone for either the
 * custom call screen or the celebrity call screen. The isFrom extra decides which keys Save writes
 * in the "file" preferences ("ring", or "ringCeleb" with "celebRingName") and which screen Back
 * starts with the name, number and img extras passed in. Storage permission gates setAudio, which
 * creates the player, reads the media store into songs and attaches SongsAdapter. Row taps record
 * the selection and start or stop playback through the shared MediaPlayer. The player is released
 * on Back and in onDestroy.
 */
package jallenix.fakecallerid.fakecall.prankcall;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jallenix.fakecallerid.fakecall.prankcall.adapter.SongsAdapter;
import jallenix.fakecallerid.fakecall.prankcall.model.SongModel;

import java.util.ArrayList;

public class SelectRingtoneActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int PERMISSION_READ = 0;
    public RecyclerView songList;
    public ArrayList<SongModel> songs;
    public MediaPlayer mediaPlayer;
    /**
     * Index of the song last started; the completion listener advances it, and playAudio sets it
     * after a successful start.
     */
    public int currentIndex = 0;
    public int buttonClick = -1;

    public ImageView backImage;
    public TextView defaultText;
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;
    public TextView saveLabel;
    public String isFrom;
    public String name, number, img, ringCeleb, celebRingName,ringCustom;

    /**
     * playAudio does nothing while this is false; a row click with isActive sets it, and the click
     * handler resets it after calling playAudio.
     */
    public boolean playRequested=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_ringtone);
        final RecyclerView songsView = findViewById(R.id.rvSongs);
        final LinearLayout toolbar = findViewById(R.id.toolbar);
        backImage = findViewById(R.id.imgBack);
           AppCompatButton done = findViewById(R.id.btnDone);
        defaultText = findViewById(R.id.txtDefault);
        saveLabel=findViewById(R.id.txtSave);
        sp = getSharedPreferences("file", Context.MODE_PRIVATE);
        editor = sp.edit();
        // commit writes synchronously, so "ring" is empty each time this screen opens until Save
        // stores a new choice.
        editor.putString("ring", "");
        editor.commit();
        isFrom = getIntent().getStringExtra("isFrom");
        name = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        img = getIntent().getStringExtra("img");
        // When permission is missing, checkPermission asks for it and returns false, and the list
        // is built later from onRequestPermissionsResult.
        if (checkPermission()) {
            setAudio();
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });


        saveLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed only starts the next screen and calls finish, which does not stop
                // this handler, so the writes below still run.
                onBackPressed();

                editor = sp.edit();
                // Under the Editor contract, putString with null removes the key, which happens
                // after the default option clears the fields.
                if (isFrom.equals("Custom")) {
                    editor.putString("ring", ringCustom);

                } else if (isFrom.equals("Celeb")) {
                    editor.putString("ringCeleb", ringCeleb);
                    editor.putString("celebRingName", celebRingName);
                }
                System.out.println("isFromSelRing=="+isFrom);
                editor.apply();
            }
        });
        defaultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the player only exists once storage access was granted
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                }
                // no file chosen: Save then leaves the phone's ringtone
                ringCustom = ringCeleb = celebRingName = null;
                defaultText.setOnClickListener(this);
                // The purple marks the default option as chosen; a row click turns it black again.
                defaultText.setTextColor(Color.parseColor("#9F816BEF"));
            }
        });

    }


    /**
     * Back starts the calling screen again with the same name, number and img extras, chosen by
     * isFrom, so it shows the new choice, and finishes this one with its released player. A value
     * other than "Custom" or "Celeb" starts nothing.
     */
    @Override
    public void onBackPressed() {
        if (isFrom.equals("Custom")) {
            Intent intent = new Intent(SelectRingtoneActivity.this, CustomCallActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            intent.putExtra("img", img);
            startActivity(intent);

        } else if (isFrom.equals("Celeb")) {
            Intent intent = new Intent(SelectRingtoneActivity.this, DisplayCelebListActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("number", number);
            intent.putExtra("img", img);
            startActivity(intent);

        }
        // Null when storage permission was never granted, because only setAudio creates the
        // player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        finish();
    }




    /**
     * Queries every row of external audio, wraps each title and DATA path in a SongModel, and then
     * attaches the adapter. A null or empty cursor leaves songs empty, but the adapter is still
     * set.
     */
    public void getAudioFiles() {
        ContentResolver contentResolver = getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor songCursor = contentResolver.query(songUri, null, null, null, null);

        if (songCursor != null && songCursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop reads each row.
            int songTitle = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.TITLE);
            int songArtist = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.ARTIST);
            int songDuration = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.DURATION);
            int songPath = songCursor.getColumnIndex
                    (MediaStore.Audio.Media.DATA);

            do {
                String currentTitle = songCursor.getString(songTitle);
                songCursor.getString(songArtist);
                songCursor.getString(songDuration);
                String currentPath = songCursor.getString(songPath);
                SongModel songModel = new SongModel();
                songModel.setSongName(currentTitle);
                // DATA holds a file path; it is stored as the Uri that playAudio later passes to
                // setDataSource.
                songModel.setAudioUri(Uri.parse(currentPath));
                songs.add(songModel);
            } while (songCursor.moveToNext());
        }
        SongsAdapter adapter = new SongsAdapter(this, songs);
        songList.setAdapter(adapter);
        adapter.setOnItemClickListener(new SongsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view, final TextView label, boolean isActive) {
                // isActive true asks for playback. Otherwise the current sound is stopped; the player
                // exists because setAudio creates it before building this list.
                if (isActive) {
                    playRequested = true;
                } else {
                    mediaPlayer.stop();
                }
                // Highlights only the tapped label; the default option goes back to black.
                defaultText.setTextColor(Color.parseColor("#000000"));
                label.setTextColor(Color.parseColor("#9F816BEF"));
                // A custom call keeps only the Uri string, while a celebrity call also keeps the
                // song name for "celebRingName".
                if (isFrom.equals("Custom")) {
                    System.out.println("Custom===");
                    ringCustom = String.valueOf(songs.get(position).getAudioUri());
                    songs.get(position).getSongName();

                }else if (isFrom.equals("Celeb")) {
                    System.out.println("Celeb");
                    ringCeleb = String.valueOf(songs.get(position).getAudioUri());
                    celebRingName = String.valueOf(songs.get(position).getSongName());
                }
               // playAudio checks the flag itself, so the flag is cleared after the call and the
               // next tap starts fresh.
               if(playRequested){
                playAudio(position);
                playRequested = false;}
               else {
                   playRequested=false;
               }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, and only when it is READ_EXTERNAL_STORAGE, is checked; a denial
        // shows a toast and leaves the list unbuilt.
        if (requestCode == PERMISSION_READ) {
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(getApplicationContext(), "Please allow storage permission", Toast.LENGTH_LONG).show();
                } else {

                    setAudio();
                }
            }
        }
    }

    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION_READ);
            return false;
        } else {
            return true;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                buttonClick = 0;

                break;
            case R.id.btn_remove:
                buttonClick = 1;
                break;
            case R.id.btn_choose:
                buttonClick = 2;
                break;
        }
    }

    /**
     * reset puts the player back to idle so a new source can be set; prepare blocks until the
     * source is ready. Any failure is printed, and currentIndex stays unchanged.
     */
    public void playAudio(final int index) {

        if(playRequested) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(this, songs.get(index).getAudioUri());
                System.out.println("getSongName===" + songs.get(index).getSongName());
                mediaPlayer.prepare();
                mediaPlayer.start();
                currentIndex = index;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call makes a new song list and a new player, so they must exist before getAudioFiles
     * wires the row clicks that use them.
     */
    public void setAudio() {
        songList = findViewById(R.id.rvSongs);
        songList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        songList.setItemAnimator(new DefaultItemAnimator());
        songs = new ArrayList<SongModel>();
        mediaPlayer = new MediaPlayer();
        getAudioFiles();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pre-increments before comparing: with 3 songs, finishing index 2 makes
                // currentIndex 3, the check fails, and playback wraps to 0.
                if (++currentIndex < songs.size()) {
                    playAudio(currentIndex);
                } else {
                    currentIndex = 0;
                    playAudio(0);
                }
            }
        });
        // Skips the start when the media store returned no audio, so songs.get is never called on
        // an empty list.
        if (!songs.isEmpty()) {
            playAudio(currentIndex);
        }
    }



}
