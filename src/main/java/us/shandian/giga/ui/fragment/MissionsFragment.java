/*
 * Asks the subclass for the files of DownloadManagerService's downloads folder and builds one row
 * per file into a LinearLayout, skipping files the DeleteDownloadManager has marked. The list is
 * rebuilt on every resume, when a manager is set while the view exists, and after each delete
 * click. The empty view shows when no row was added. The manager comes from setDeleteManager and
 * may be null; then no file is hidden and delete clicks do nothing.
 */
package us.shandian.giga.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import encoders.video.downloader.R;
import encoders.video.downloader.download.DeleteDownloadManager;

import java.io.File;
import java.util.List;

import us.shandian.giga.service.DownloadManagerService;

/**
 * Lists the files of the downloads folder, name and size, each with a delete action. A deleted
 * file is handed to the DeleteDownloadManager and hidden; the manager deletes it later.
 */
public abstract class MissionsFragment extends Fragment {

    private DeleteDownloadManager mDeleteManager;
    private LinearLayout mList;
    private TextView mEmpty;

    /**
     * The files of the downloads folder this fragment shows.
     */
    protected abstract List<File> getMissions(File downloadsDir);

    public void setDeleteManager(DeleteDownloadManager deleteManager) {
        mDeleteManager = deleteManager;
        // Rebuilt only while the view exists; before onCreateView, the next onResume draws the
        // list.
        if (mList != null) updateList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.missions, container, false);
        mList = view.findViewById(R.id.mission_list);
        mEmpty = view.findViewById(R.id.mission_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks up files that arrived while the screen was away.
        updateList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a later setDeleteManager does not rebuild into views that are gone.
        mList = null;
        mEmpty = null;
    }

    /**
     * Each rebuild drops every row, lists the folder again on the calling thread and inflates
     * fresh rows.
     */
    private void updateList() {
        mList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final File file : getMissions(DownloadManagerService.getDownloadsDir(getActivity()))) {
            // A marked file stays on disk until deletePending runs, so it is filtered out here to
            // disappear from the list at once.
            if (mDeleteManager != null && mDeleteManager.contains(file)) continue;

            // Inflated against mList without attaching, so the row gets LinearLayout layout
            // params.
            View row = inflater.inflate(R.layout.mission_item, mList, false);
            ((TextView) row.findViewById(R.id.mission_name)).setText(file.getName());
            ((TextView) row.findViewById(R.id.mission_size))
                    .setText(Formatter.formatShortFileSize(getActivity(), file.length()));
            // The listener holds this row's final file, so each button marks its own file.
            row.findViewById(R.id.mission_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteManager == null) return;
                    // add ignores a path already marked; the rebuild that follows drops the row.
                    mDeleteManager.add(file);
                    updateList();
                }
            });
            mList.addView(row);
        }
        // Checked after the loop, so a folder holding only marked files also shows the empty view.
        mEmpty.setVisibility(mList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
