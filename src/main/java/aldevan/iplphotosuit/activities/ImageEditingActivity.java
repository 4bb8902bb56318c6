/*
 * Shows one frame and, on Save, draws that view as it currently appears into a bitmap and writes
 * it as a PNG. The result goes to the share screen through two static fields rather than intent
 * extras, so that screen reads whatever the last successful save left there.
 */
package aldevan.iplphotosuit.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import aldevan.iplphotosuit.R;

import unnamed.ImageStore;

/**
 * Shows the chosen frame; Save writes it as a PNG into the app's folder and opens ShareActivity.
 */
public class ImageEditingActivity extends Activity {

    static final String EXTRA_FRAME = "frame";
    // Read by ShareActivity.
    public static Bitmap savedBitmap;
    /**
     * Absolute path of the last written file, set together with savedBitmap and only after a write
     * succeeds.
     */
    public static String savedImagePath;
    private ImageView ivFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        ivFrame = (ImageView) findViewById(R.id.ivFrame);
        // Without the extra, the first entry of FrameList.FRAMES is shown.
        ivFrame.setImageResource(getIntent().getIntExtra(EXTRA_FRAME, FrameList.FRAMES[0]));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    private void saveImage() {
        // The bitmap takes the view's current size, so the view must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(ivFrame.getWidth(), ivFrame.getHeight(), Bitmap.Config.ARGB_8888);
        ivFrame.draw(new Canvas(bitmap));
        File folder = new File("/mnt/sdcard/" + ImageStore.folderName + "/");
        folder.mkdirs();
        // The name comes from the current time in milliseconds.
        File file = new File(folder, "creation_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On failure the statics keep their earlier values and no screen is opened.
            Toast.makeText(this, "Couldn't save the image", Toast.LENGTH_LONG).show();
            return;
        }
        // The stream has closed by now, so the share screen gets a path to a finished file.
        savedBitmap = bitmap;
        savedImagePath = file.getAbsolutePath();
        startActivity(new Intent(this, ShareActivity.class));
    }
}
