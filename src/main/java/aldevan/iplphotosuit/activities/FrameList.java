/*
 * Builds the frame picker in code with no layout file: one image per drawable in FRAMES, stacked
 * in a vertical column inside a scroll view. Each image's click listener carries its own resource
 * id to the editor as an extra.
 */
package aldevan.iplphotosuit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import aldevan.iplphotosuit.R;

/**
 * Lists the frames; a tap on one opens the editor with it.
 */
public class FrameList extends Activity {

    /**
     * Package-private so the editor can fall back to the first entry when no frame arrives; array
     * order is the on-screen order, top to bottom.
     */
    static final int[] FRAMES = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout frames = new LinearLayout(this);
        frames.setOrientation(LinearLayout.VERTICAL);
        // frame is final so each anonymous listener captures its own resource id.
        for (final int frame : FRAMES) {
            ImageView frameView = new ImageView(this);
            frameView.setImageResource(frame);
            frameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(FrameList.this, ImageEditingActivity.class);
                    i.putExtra(ImageEditingActivity.EXTRA_FRAME, frame);
                    startActivity(i);
                }
            });
            frames.addView(frameView);
        }
        // A ScrollView takes only one direct child, so it wraps the whole column and lets frames
        // beyond the screen height be reached.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(frames);
        setContentView(scrollView);
    }
}
