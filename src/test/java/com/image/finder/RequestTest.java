/*
 * Tests Request's four API calls against PexelsServer through Base.run, checking the listener's
 * event order and the parsed ids or fields. Every call reports finish before success or failed.
 * The last test covers a missing body, an invalid page and an unreachable host.
 */
package com.image.finder;

import static org.junit.Assert.*;

import com.image.finder.connection.response.*;
import com.image.finder.model.*;
import java.util.*;
import java.util.stream.*;
import org.junit.*;

public class RequestTest extends Base {

    static List<Long> ids(List<Photo> photos) {
        return photos.stream().map(p -> p.id).collect(Collectors.toList());
    }

    @Test
    public void getPhotosGivesThePageAsked() throws Exception {
        Rec<RespPhotos> rec = run((r, l) -> r.getPhotos(param(2, 2, null), l));
        assertEquals(List.of("finish", "success"), rec.events);
        // Page 2 at 2 per page skips 1001 and 1002.
        assertEquals(List.of(1003L, 1004L), ids(rec.result.photos));
    }

    @Test
    public void searchPhotosMatchesTheQuery() throws Exception {
        Rec<RespPhotos> forest = run((r, l) -> r.searchPhotos(param(1, 10, "forest"), l));
        assertEquals(List.of(1005L), ids(forest.result.photos));
    }

    @Test
    public void getCollectionsGivesThePageAsked() throws Exception {
        // Page 2 at 1 per page is the second collection.
        Rec<RespCollections> rec = run((r, l) -> r.getCollections(param(2, 1, null), l));
        assertEquals("Urban", rec.result.collections.get(0).title);
        assertEquals(2, rec.result.collections.get(0).photos_count);
    }

    @Test
    public void getCollectionDetailsListsItsPhotos() throws Exception {
        Rec<RespCollectionDetails> rec = run((r, l) -> r.getCollectionDetails(param(1, 10, null), "nature", l));
        assertEquals(List.of(1001L, 1003L, 1005L), ids(rec.result.media));
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        // Collection "none" gives no body, so the failure message is null.
        Rec<RespCollectionDetails> noBody = run((r, l) -> r.getCollectionDetails(param(1, 10, null), "none", l));
        // Page -1 fails with an empty message.
        Rec<RespPhotos> lastPage = run((r, l) -> r.getPhotos(param(-1, 10, null), l));
        // Nothing listens on port 1 of loopback, so the failure text names that host and port.
        AppConfig.general.api_url = "http://127.0.0.1:1/v1/";
        Rec<RespPhotos> down = run((r, l) -> r.searchPhotos(param(1, 10, "x"), l));
        assertEquals(List.of("finish", "failed null"), noBody.events);
        assertEquals(List.of("finish", "failed "), lastPage.events);
        assertTrue(down.events.get(1).contains("127.0.0.1:1"));
    }
}
