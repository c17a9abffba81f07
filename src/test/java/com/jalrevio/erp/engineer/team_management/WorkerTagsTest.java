/*
 * Checks the work-type tags of the registration form. openWorkerForm fills the form from a scanned
 * ID card, picks the role and types a phone. pickWorkType sets the work type, openTags opens the
 * multi-select of that type's tags, and saved commits the form and finds the stored profile by ID
 * number. The tests show that picked tags appear on the form joined by commas and are saved as
 * codes, and that changing the work type clears the picked tags.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkInfoEditFragment;
import com.jalrevio.erp.main.fragment.MultiSimpleBeanFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;

import java.io.File;

/** The registration form's tags: the tags picked for the worker's work type are saved with the worker. */
public class WorkerTagsTest extends TeamAppTest {

    /** The registration form, its ID card read by the OCR stand-in, the role 工人 chosen. */
    private View openWorkerForm() {
        tap(openTeamSummary().findViewById(R.id.rl_team_staff_approve));
        View form = shown(WorkInfoEditFragment.class).getView();
        tap(form.findViewById(R.id.img_front_card));
        // Answers the camera request started by the front-card tap, with a scan record tied to the
        // output file's name.
        Intent camera = shadowOf(current).getNextStartedActivityForResult().intent;
        JsonObject card = new JsonObject();
        card.addProperty("fileName", new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)).getName());
        card.addProperty("name", "周九");
        card.addProperty("idCardNumber", "310101199609099999");
        server.records("idCardScans").add(card);
        shadowOf(current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(camera));
        tap(form.findViewById(R.id.img_back_card));
        // The back side gets its own camera request and no scan record.
        camera = shadowOf(current).getNextStartedActivityForResult().intent;
        shadowOf(current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(camera));
        waitUntil("the card's fields", () -> findContaining(form, "310101199609099999") != null);
        // The role is chosen only after the card has filled the form; findText searches inside the
        // ssl_worker_type group alone.
        tap(findText(form.findViewById(R.id.ssl_worker_type), "工人"));
        ((CustomEditTextClearView) form.findViewById(R.id.cec_phone_num)).getEditText().setText("13900009999");
        return form;
    }

    private void pickWorkType(View form, String name) {
        tap(form.findViewById(R.id.cec_worker_type));
        tapText(shown(SimpleBeanFragment.class).getView(), name);
        // Done when the work-type field reads back the picked name.
        waitUntil("the work type " + name, () -> name.equals(field(form, R.id.cec_worker_type)));
    }

    /** The tag field, which the user can only tap once the work type's tags have shown it. */
    private View openTags(View form) {
        // For a work type without tags the field stays gone, as in the last test, so this wait
        // would time out there.
        waitUntil("the tag field shown", () -> form.findViewById(R.id.cec_worker_type_labels).isShown());
        tap(form.findViewById(R.id.cec_worker_type_labels));
        View tags = shown(MultiSimpleBeanFragment.class).getView();
        // The tag list fills asynchronously, so it must have rows before the tests count or tap
        // them.
        waitUntil("the tags", () -> rowCount(tags) > 0);
        return tags;
    }

    private static String field(View form, int id) {
        return ((CustomEditTextClearView) form.findViewById(id)).getTextViewString();
    }

    private JsonObject saved(View form) {
        tap(form.findViewById(R.id.sb_commit));
        waitUntil("the worker stored", () -> worker("310101199609099999") != null);
        // Searches every stored profile by identityCard rather than taking the last one, and
        // throws when none matches.
        for (JsonObject w : server.records("workerProfiles")) if ("310101199609099999".equals(w.get("identityCard").getAsString())) return w;
        throw new AssertionError("no profile saved");
    }

    @Test
    public void tagsPickedForTheWorkTypeAreSavedWithTheWorker() {
        View form = openWorkerForm();
        pickWorkType(form, "木工");
        View tags = openTags(form);
        // This work type offers two tags, and committing with none ticked is refused with a toast.
        assertEquals(2, rowCount(tags));
        tap(tags.findViewById(R.id.sb_commit));
        assertEquals("请选择工种标签！", lastToast());
        tapText(tags, "高级木工");
        tapText(tags, "模板工");
        tap(tags.findViewById(R.id.sb_commit));
        waitUntil("the tags on the form", () -> !field(form, R.id.cec_worker_type_labels).isEmpty());
        // The picked tags are shown joined by a comma with no space.
        assertEquals("高级木工,模板工", field(form, R.id.cec_worker_type_labels));

        JsonObject worker = saved(form);
        assertEquals("woodWorker", worker.get("workerType").getAsString());
        // They are saved as codes, joined the same way.
        assertEquals("senior,formwork", worker.get("workerTagType").getAsString());
    }

    @Test
    public void anotherWorkTypeDropsThePickedTags() {
        View form = openWorkerForm();
        pickWorkType(form, "木工");
        View tags = openTags(form);
        tapText(tags, "模板工");
        tap(tags.findViewById(R.id.sb_commit));
        waitUntil("the tag on the form", () -> !field(form, R.id.cec_worker_type_labels).isEmpty());

        pickWorkType(form, "普工");
        // Picking another work type empties the tags picked for the previous one.
        waitUntil("the tags cleared", () -> field(form, R.id.cec_worker_type_labels).isEmpty());
        tags = openTags(form);
        assertEquals(1, rowCount(tags));
        assertTrue(findContaining(tags, "搬运") != null);
        // Leaves the tag list by its back button without committing.
        tap(tags.findViewById(R.id.iv_title_left));

        pickWorkType(form, "瓦工");
        // This work type has no tags, so the field is gone and the saved workerTagType is an empty
        // string.
        waitUntil("no tags for this work type", () -> form.findViewById(R.id.cec_worker_type_labels).getVisibility() == View.GONE);
        JsonObject worker = saved(form);
        assertEquals("tileWorker", worker.get("workerType").getAsString());
        assertEquals("", worker.get("workerTagType").getAsString());
    }
}
