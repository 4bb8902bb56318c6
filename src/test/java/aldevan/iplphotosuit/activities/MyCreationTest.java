/*
 * Robolectric tests of the creations gallery and of the path gallery, frame list, editor, share
 * screen, run against files under /mnt/sdcard. Files a test writes are recorded in made, newest
 * first, and deleted after the test so that each file goes before its folder. ImageStore's static
 * list outlives each test, so tests seed it or assert on it directly. launch starts whatever
 * activity the package's launcher intent names and casts it to MyCreation, so every test also
 * checks that MyCreation is the entry screen.
 */
package aldevan.iplphotosuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldevan.iplphotosuit.R;
import unnamed.ImageStore;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    private static final File SDCARD = new File("/mnt/sdcard");
    private final File folder = new File(SDCARD, ImageStore.folderName);
    // What a test makes, deleted after it in this order: files, then their folders.
    private final List<File> made = new ArrayList<File>(SDCARD.exists() ? Arrays.asList(folder) : Arrays.asList(folder, SDCARD));

    @After
    public void cleanUp() {
        for (File file : made) {
            // delete returns false without throwing on a missing file or a non-empty folder, so a
            // leftover file only leaves its folder behind.
            file.delete();
        }
    }

    // Starts the app as the launcher does.
    private MyCreation launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("aldevan.iplphotosuit");
        // The launcher component is resolved to a class; the cast below fails if the entry screen
        // is not MyCreation.
        Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start and resume, so whatever the screen does on start has already
        // run.
        return (MyCreation) Robolectric.buildActivity(start, intent).setup().get();
    }

    private File made(File file) {
        // Index 0 keeps the newest file first, ahead of the folder holding it, and makes
        // made.get(0) the file just added.
        made.add(0, file);
        return file;
    }

    private void grantRead() {
        // Granting on the application makes later permission checks from any activity succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void startShowsCreationsReverseSortedOrTheEmptyState() throws Exception {
        grantRead();
        // Files are made a then b, so made ends as b, a, folder, and the assertion below expects b
        // before a, which is the names in reverse order.
        for (String name : new String[]{"a.png", "b.png"}) {
            made(new File(folder, name)).getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(made.get(0));
            // A real 2x2 PNG, so the adapter's decode below yields a drawable.
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        MyCreation activity = launch();
        ListView list = activity.findViewById(R.id.lstList);
        assertEquals(View.GONE, activity.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(Arrays.asList(made.get(0).getPath(), made.get(1).getPath()), ImageStore.images);
        // Row 0 is bound with no recycled view, checking that the adapter decodes the file.
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list)).getDrawable());

        // With the folder now empty, a fresh launch must show the empty-state image and hide the
        // list.
        made.get(0).delete();
        made.get(1).delete();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.novideoimg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lstList).getVisibility());
    }

    @Test
    public void withoutPermissionAsksForItAndKeepsTheListUntilGranted() throws Exception {
        // The list is seeded because a screen without the permission must leave it as it is.
        ImageStore.images.clear();
        ImageStore.images.add("kept");
        MyCreation activity = launch();
        // The same request code is passed back to onRequestPermissionsResult below.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(Arrays.asList("kept"), ImageStore.images);

        grantRead();
        made(new File(folder, "a.png")).getParentFile().mkdirs();
        // An empty file is enough, since the list holds paths only.
        made.get(0).createNewFile();
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Runs any work the result posted to the main thread before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // kept is gone, so a granted result replaces the list rather than appending to it.
        assertEquals(Arrays.asList(made.get(0).getPath()), ImageStore.images);
    }

    @Test
    public void newCreationIsSavedSharedAndListed() throws Exception {
        grantRead();
        MyCreation gallery = launch();
        // Robolectric records started intents without starting them, so each next screen is built
        // from the recorded intent.
        gallery.findViewById(R.id.ivgal).performClick();
        FrameList frames = Robolectric.buildActivity(FrameList.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        ViewGroup content = frames.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        Intent toEditor = shadowOf(frames).getNextStartedActivity();
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class, toEditor).setup().get();
        ImageView shown = editor.findViewById(R.id.ivFrame);
        assertEquals(R.drawable.frame2, shadowOf(shown.getDrawable()).getCreatedFromResId());
        // Pending main-thread work runs before Save, which sizes its bitmap from the view.
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save).performClick();

        // Registered in made so the file is deleted before its folder.
        File saved = made(new File(ImageEditingActivity.savedImagePath));
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.length() > 0);
        assertNotNull(ImageEditingActivity.savedBitmap);
        assertEquals(ShareActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // A fresh launch rescans the folder, and the new file must be its only entry.
        launch();
        assertEquals(Arrays.asList(saved.getPath()), ImageStore.images);
    }

    @Test
    public void saveThatCannotWriteSaysSoAndStays() throws Exception {
        // A file where the folder should be: nothing can be written into it.
        made(folder).getParentFile().mkdirs();
        // The folder was registered above so it is deleted afterwards; as a plain file it blocks
        // mkdirs and the output stream cannot open.
        folder.createNewFile();
        // No intent, so the editor falls back to the first frame.
        ImageEditingActivity editor = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.save).performClick();
        assertEquals("Couldn't save the image", ShadowToast.getTextOfLatestToast());
        // Nothing is started because saving returned before opening the share screen.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backButtonAndBackKeyFinish() throws Exception {
        MyCreation activity = launch();
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        // A new instance, since the first is already finishing.
        activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
