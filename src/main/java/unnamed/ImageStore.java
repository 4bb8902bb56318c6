/*
 * Process-wide static state: a list of image paths filled by scanning a folder, plus the folder
 * and name strings that saving and sharing both use.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

/**
 * The creations that MyCreation shows, and the names that the saved files and the share text use.
 */
public class ImageStore {

    /**
     * addImagesFrom only appends, so the list keeps earlier entries until a caller clears it.
     */
    public static ArrayList<String> images = new ArrayList<String>();
    // The app's folder under /mnt/sdcard/, where creations are saved and listed.
    public static String folderName = "PhotoSuit";
    public static String appName = "Photo Suit";
    public static String creatorName = "Photo Suit team, ";

    /**
     * Adds the paths of the image files in the folder; a missing folder adds nothing.
     */
    public static void addImagesFrom(File folder) {
        // listFiles gives null for a missing folder or for a path that is a plain file.
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-cased so names such as A.PNG or b.Jpeg also match; the order is whatever
            // listFiles returns.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                images.add(file.getAbsolutePath());
            }
        }
    }
}
