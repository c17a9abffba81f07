package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.team_management.WorkInfoEditFragment;

import org.junit.Test;

import java.io.File;

/** A worker registered from the photos of an ID card (read by the OCR stand-in); the stand-in lists the worker as waiting for entry. */
public class WorkerRegisterTest extends TeamAppTest {

    /** The camera stand-in's shot: the OCR stand-in knows the photo as this card. */
    private Intent shoot(JsonObject card) {
        Intent camera = shadowOf(current).getNextStartedActivityForResult().intent;
        if (card != null) {
            card.addProperty("fileName", new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)).getName());
            server.records("idCardScans").add(card);
        }
        shadowOf(current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(camera));
        return camera;
    }

    @Test
    public void aWorkerRegisteredFromHisIdCardWaitsForEntry() {
        View header = openTeamSummary();
        tap(header.findViewById(R.id.rl_team_staff_approve));
        View form = shown(WorkInfoEditFragment.class).getView();
        tap(form.findViewById(R.id.sb_commit));
        assertEquals("请拍摄身份证正反面照片。", lastToast());

        tap(form.findViewById(R.id.img_front_card));
        JsonObject card = new JsonObject();
        card.addProperty("name", "周八");
        card.addProperty("idCardNumber", "310101199508088888");
        card.addProperty("address", "上海市徐汇区示例路8号");
        card.addProperty("birthDate", "1995-08-08");
        card.addProperty("sex", "男");
        card.addProperty("signOrganization", "上海市公安局徐汇分局");
        shoot(card);
        tap(form.findViewById(R.id.img_back_card));
        shoot(null);
        waitUntil("the card's fields", () -> findContaining(form, "310101199508088888") != null);
        assertNotNull(findContaining(form, "周八"));

        ((com.jalrevio.erp.widget.CustomEditTextClearView) form.findViewById(R.id.cec_phone_num)).getEditText().setText("13900008888");
        tap(form.findViewById(R.id.sb_commit));
        waitUntil("the worker stored", () -> worker("310101199508088888") != null);
        assertEquals("wait", worker("310101199508088888").get("status").getAsString());
        assertEquals("13900008888", worker("310101199508088888").get("phone_number").getAsString());
    }
}
