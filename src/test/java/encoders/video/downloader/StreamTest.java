/*
 * Two Robolectric tests. One checks the text a StreamInfoItemHolder row shows for each mix of
 * known and unknown view count and upload date. The other checks that stream and stream-state
 * upserts in AppDatabase reuse existing rows and that deleteOrphans keeps only referenced streams.
 */
package encoders.video.downloader;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.FrameLayout;

import encoders.video.downloader.database.AppDatabase;
import encoders.video.downloader.database.stream.dao.StreamDAO;
import encoders.video.downloader.database.stream.model.StreamEntity;
import encoders.video.downloader.database.stream.model.StreamStateEntity;
import encoders.video.downloader.info_list.InfoItemBuilder;
import encoders.video.downloader.info_list.holder.StreamInfoItemHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowShowsTitleUploaderAndViewsDotDateOrWhatIsKnown() {
        // A plain FrameLayout is enough as the parent to inflate the row.
        StreamInfoItemHolder row = new StreamInfoItemHolder(new InfoItemBuilder(context), new FrameLayout(context));
        // Index i picks the inputs below. At i=0 the item has 1234 views and a date, giving "1.2K
        // views • 2 days ago". At i=1 it has views but an empty date. At i=2 the view count is -1
        // with a date. At i=3 it has neither, which leaves the details empty.
        String[] expected = {"1.2K views • 2 days ago", "1.2K views", "2 days ago", ""};
        for (int i = 0; i < expected.length; i++) {
            StreamInfoItem item = new StreamInfoItem();
            item.setName("Clip");
            item.setUploaderName("Channel");
            item.setViewCount(i < 2 ? 1234 : -1);
            item.setUploadDate(i % 2 == 0 ? "2 days ago" : "");
            // The same holder is reused across all four items, so each pass also checks that the
            // previous item's text is replaced.
            row.updateFromItem(item);
            assertEquals("Clip", row.itemVideoTitleView.getText().toString());
            assertEquals("Channel", row.itemUploaderView.getText().toString());
            assertEquals(expected[i], row.itemAdditionalDetails.getText().toString());
        }
    }

    @Test
    public void upsertsKeepOneRowPerStreamAndDeleteOrphansRemovesUnreferencedStreams() {
        AppDatabase db = new AppDatabase(context);
        SQLiteDatabase sql = db.getReadableDatabase();
        StreamDAO streams = db.streamDAO();
        long uid = streams.upsert(new StreamEntity(0, "http://a", "Old"));
        streams.upsert(new StreamEntity(0, "http://b", "B"));
        // An upsert with a URL already stored returns the existing uid and replaces its title, so
        // "streams" still holds two rows.
        assertEquals(uid, streams.upsert(new StreamEntity(0, "http://a", "New")));
        assertEquals(2, DatabaseUtils.queryNumEntries(sql, "streams"));
        assertEquals("New", DatabaseUtils.stringForQuery(sql, "SELECT title FROM streams WHERE uid = " + uid, null));
        // Both state upserts for the same uid return 1, and the second overwrites progress_time
        // from 10 to 20.
        assertEquals(1, db.streamStateDAO().upsert(new StreamStateEntity(uid, 10)));
        assertEquals(1, db.streamStateDAO().upsert(new StreamStateEntity(uid, 20)));
        assertEquals(20, DatabaseUtils.longForQuery(sql, "SELECT progress_time FROM stream_state", null));
        assertEquals(1, streams.deleteOrphans());
        assertEquals(uid, DatabaseUtils.longForQuery(sql, "SELECT uid FROM streams", null));
        db.close();
    }
}
