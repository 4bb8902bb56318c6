/*
 * Lists the user's saved creations: the screen goes full screen with no title, checks read access
 * to external storage, fills the shared static ImageStore.images list from a folder on the card,
 * and binds that list to a ListView through GalleryAdapter. If access is missing it asks for it,
 * and the permission callback recreates the activity so the whole load runs again with access. The
 * list is sorted while loading and then reversed in onCreate.
 */
package aldevan.iplphotosuit.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.util.Collections;

import aldevan.iplphotosuit.R;

import unnamed.GalleryAdapter;
import unnamed.ImageStore;

public class MyCreation extends Activity implements AdapterView.OnItemClickListener {

    GalleryAdapter adapter;
    ListView listView;
    ImageView noImageView;
    ImageView back;
    private ImageView ivgal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creation);
        initViews();
        // Runs after initViews has loaded and sorted the list, so the two steps together leave it
        // in descending natural order, e.g. a, b, c becomes c, b, a; if access was only requested,
        // it reverses whatever the static list already held.
        Collections.reverse(ImageStore.images);
    }

    private void initViews() {
        ivgal = (ImageView) findViewById(R.id.ivgal);
        ivgal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MyCreation.this, FrameList.class);
                startActivity(i);
            }
        });
        noImageView = (ImageView) findViewById(R.id.novideoimg);
        listView = (ListView) findViewById(R.id.lstList);
        // Must come before the visibility check below, since it is what fills ImageStore.images
        // when access is granted.
        checkPermissions();

        // An empty list shows the placeholder image and hides the list; any entry swaps the two.
        if (ImageStore.images.size() <= 0) {
            noImageView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            noImageView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        back = (ImageView) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new GalleryAdapter(this, ImageStore.images);
        listView.setAdapter(adapter);
    }

    private void checkPermissions() {
        // check android full version if android 6 and up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // check permission is granted or not
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                loadImages();
                // request permission
            } else if (
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                // Request code 5 must match the one tested in onRequestPermissionsResult, or the
                // grant would not trigger the reload.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
            }
        }
        // permission is automatically granted on sdk<23 during installation
        else {
            loadImages();
        }

    }

    private void loadImages() {
        // The list is static and shared between visits, so it is emptied first, leaving only what
        // this load adds.
        ImageStore.images.clear();
        ImageStore.addImagesFrom(new File("/mnt/sdcard/" + ImageStore.folderName + "/"));
        Collections.sort(ImageStore.images);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Once read access is granted, the screen is built again so that the creations show.
        if (requestCode == 5 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
