/*
 * Shared Robolectric base for the tests. Before each test, PexelsServer is started once per JVM
 * and AppConfig's API URL is pointed at it. The helpers drive the main looper while other threads
 * answer, and they wrap Request calls with a listener that records events. Others build query
 * params and find views in activities, fragments and lists.
 */
package com.image.finder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.*;
import androidx.recyclerview.widget.*;
import com.image.finder.connection.*;
import com.image.finder.connection.response.*;
import com.image.finder.model.*;
import java.time.*;
import java.util.*;
import java.util.function.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import pexels.*;

@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    static String api;

    @Before
    public void pointAtStandIn() throws Exception {
        // api is static, so the server starts only for the first test in the JVM, and later tests
        // reuse it.
        if (api == null) api = PexelsServer.start(0);
        // Reset before every test because RequestTest points the URL at a dead port.
        AppConfig.general.api_url = api;
    }

    // runs the main looper until done holds: answers come from other threads
    static void until(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each advancing the looper clock 10 ms and sleeping 10 ms, so about 5
        // s of real waiting before the assert fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static class Rec<T> extends RequestListener<T> {
        final List<String> events = new ArrayList<>();
        T result;

        @Override public void onFinish() { events.add("finish"); }
        @Override public void onSuccess(T result) { this.result = result; events.add("success"); }
        @Override public void onFailed(String message) { events.add("failed " + message); }
    }

    static <T> Rec<T> run(BiConsumer<Request, Rec<T>> call) throws Exception {
        Rec<T> rec = new Rec<>();
        call.accept(new Request(RuntimeEnvironment.getApplication()), rec);
        // Two events are awaited because each call reports finish and then either success or
        // failed.
        until(() -> rec.events.size() == 2);
        return rec;
    }

    static ParamList param(int page, int perPage, String query) {
        ParamList p = new ParamList();
        p.page = page;
        p.per_page = perPage;
        p.query = query;
        return p;
    }

    static Photo photo(int index) throws Exception {
        Rec<RespPhotos> rec = run((r, l) -> r.getPhotos(param(1, 10, null), l));
        return rec.result.photos.get(index);
    }

    static RecyclerView list(AppCompatActivity a, String tab) {
        return a.getSupportFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.recycler_view);
    }

    static View item(RecyclerView list, int position) {
        // Measuring and laying out at 1000×4000 px makes the RecyclerView bind its children;
        // getChildAt gives null past the last laid-out row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static int count(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
