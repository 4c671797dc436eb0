/*
 * Gives MissionsFragment only the plain files directly in the downloads folder, leaving out
 * subfolders and their contents. They are sorted in File's natural order, which compares paths
 * case-sensitively on Android.
 */
package us.shandian.giga.ui.fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows every file of the downloads folder, sorted by name.
 */
public class AllMissionsFragment extends MissionsFragment {

    @Override
    protected List<File> getMissions(File downloadsDir) {
        List<File> missions = new ArrayList<>();
        // listFiles returns null on an I/O error or when the path is not a folder; the list is
        // then empty.
        File[] files = downloadsDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) missions.add(file);
            }
        }
        Collections.sort(missions);
        return missions;
    }
}
