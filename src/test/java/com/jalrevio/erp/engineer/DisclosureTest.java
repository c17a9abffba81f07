/*
 * Robolectric test that opens one item of a quality disclosure and checks that submitting without
 * a photo is refused on the device. It then records the item with one picked photo and closes the
 * disclosure from the list. Results are checked in the test server's stored records rather than on
 * screen.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.QualityDisclosureDetailFragment;
import com.jalrevio.erp.engineer.fragment.QualityDisclosureListFragment;

import org.junit.Test;

/** A quality disclosure's items, one item's record with its photo, the disclosure (stage 80-100) closed. */
public class DisclosureTest extends EngineerAppTest {

    /**
     * Linear scan of a server collection for the record whose key field equals id. A missing
     * record fails the test with the id as its message.
     */
    private JsonObject record(String collection, String key, String id) {
        for (JsonObject r : server.records(collection)) if (id.equals(r.get(key).getAsString())) return r;
        throw new AssertionError(id);
    }

    @Test
    public void anItemIsRecordedWithAPhotoAndTheDisclosureClosed() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "钢筋工程质量交底");
        View list = waitFragment(project, QualityDisclosureListFragment.class).getView();
        clickRow(list, "钢筋工程");
        clickRow(list, "钢筋绑扎");
        View detail = waitFragment(project, QualityDisclosureDetailFragment.class).getView();

        // The first submit comes before any photo is picked, so the refusal is shown to happen on
        // the device: no save request reaches the server.
        click(detail.findViewById(R.id.sb_quality_item_submit));
        assertEquals("请至少上传一张图片", toast());
        assertFalse(server.requests().contains("/api/saveQualityEndView"));
        pickPhoto(project, detail.findViewById(R.id.gpsv_disclosure));
        click(detail.findViewById(R.id.sb_quality_item_submit));
        // This is polled because the save completes after the click returns.
        waitUntil("the item recorded", () -> "1".equals(record("disclosureItems", "id", "DI1").get("item_status").getAsString()));
        assertEquals(1, record("disclosureItems", "id", "DI1").getAsJsonArray("records").size());

        // stage 80-100: the submit closes the disclosure only when all its items are done
        waitUntil("the list's count", () -> ((TextView) list.findViewById(R.id.tv_quality_count)).getText().toString().endsWith("1/1"));
        // The list submit is tapped only once the count reads 1/1, so the list has refreshed with
        // the finished item. A work_status of 2 on the task record is taken as closed.
        click(list.findViewById(R.id.sb_quality_list_submit));
        waitUntil("the disclosure closed", () -> record("tasks", "te_work_id", "T2201").get("work_status").getAsInt() == 2);
    }
}
