/*
 * Drives a task from the project's inbox into its detail screen and checks the outcome on the
 * server's "tasks" records. A submit without a photo must be refused before any request goes out.
 * With a photo, the record's work_status becomes 2 and it holds one image. An attachment whose
 * doc_name has no extension must still show, and a copied task of work_type_id 24 opens
 * LocationQrFragment, which its title-bar back then closes.
 */
package com.jalrevio.erp.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.LocationQrFragment;
import com.jalrevio.erp.engineer.fragment.common.SingleTaskCommonFragment;

import org.junit.Test;

/** The task inbox, a task's detail, a photo, submit. */
public class TaskTest extends EngineerAppTest {

    /**
     * Looks up a task record on the server by te_work_id. An unknown id fails the test with that
     * id instead of returning null.
     */
    private JsonObject task(String id) {
        for (JsonObject t : server.records("tasks")) if (id.equals(t.get("te_work_id").getAsString())) return t;
        throw new AssertionError(id);
    }

    @Test
    public void aTaskWithAPhotoIsSubmittedAndDone() {
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "施工图纸会审");
        SingleTaskCommonFragment detail = waitFragment(project, SingleTaskCommonFragment.class);
        // The commit is checked against the loaded plan, so the test waits until getPlanningBean
        // is set before clicking.
        waitUntil("the task's plan", () -> detail.getPlanningBean() != null);

        click(detail.getView().findViewById(R.id.sb_planning_commit));
        assertEquals("请至少上传一张图片", toast());
        // The refusal must happen locally: no /api/savePublicTemplate request may reach the
        // server.
        assertFalse(server.requests().contains("/api/savePublicTemplate"));

        pickPhoto(project, detail.getView().findViewById(R.id.psv_pic_list));
        click(detail.getView().findViewById(R.id.sb_planning_commit));
        // The submit asks for confirmation, and 继续 goes on with it.
        clickInDialog("继续");
        // The wait ends only when T2101's stored work_status reads 2.
        waitUntil("the submit", () -> task("T2101").get("work_status").getAsInt() == 2);
        assertEquals(1, task("T2101").getAsJsonArray("imgList").size());
    }

    @Test
    public void anAttachmentNamedWithoutAnExtensionIsListed() {
        JsonObject attachment = new JsonObject();
        attachment.addProperty("doc_name", "会审纪要");
        attachment.addProperty("doc_path", "/files/seed/site.jpg");
        attachment.addProperty("doc_size", "2048");
        // The attachment is added to the seeded record before the project opens, so the detail
        // loads it together with the rest of the task.
        task("T2101").getAsJsonArray("attach_list").add(attachment);
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "施工图纸会审");
        SingleTaskCommonFragment detail = waitFragment(project, SingleTaskCommonFragment.class);
        waitUntil("the attachment", () -> dump(detail.getView()).contains("会审纪要"));
    }

    @Test
    public void aLocationTaskIsLeftByItsTitleBarBack() {
        // A deep copy leaves T2101 untouched. The copy differs only in its id, its work type 24
        // and its title, so the description checked below is T2101's.
        JsonObject located = task("T2101").deepCopy();
        located.addProperty("te_work_id", "T2401");
        located.addProperty("work_type_id", 24);
        located.addProperty("work_item_name", "区位二维码张贴");
        server.records("tasks").add(0, located); // first in the inbox
        EngineerHomeActivity project = openProject("浦东花园一期");
        clickRow(root(project), "区位二维码张贴");
        LocationQrFragment detail = waitFragment(project, LocationQrFragment.class);
        waitUntil("the task's detail", () -> findText(detail.getView(), "施工图纸会审：按规范完成并上传照片。") != null);

        // Once the back button is clicked, the page counts as left when no LocationQrFragment
        // remains.
        click(detail.getView().findViewById(R.id.iv_title_left));
        waitUntil("the page left", () -> fragment(project, LocationQrFragment.class) == null);
    }
}
