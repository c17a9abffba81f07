/*
 * Registers workers through the ID-card form. Tapping a card image starts the camera activity for
 * a result, and shoot answers it. For the front side, shoot also adds a scan record holding the
 * photo's file name, so the recognised fields fill the form. The tests check the first validation
 * message, that a new profile is saved with status wait and the typed phone, that a worker already
 * on file gets cards only for qualifications with files, and that the picked education, nation and
 * bank are saved as codes. knownWorkerForm adds the on-file profile before the form opens.
 */
package com.jalrevio.erp.engineer.team_management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevio.erp.R;
import com.jalrevio.erp.entity.QaCardSource;
import com.jalrevio.erp.engineer.fragment.SearchRecyclerviewFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.engineer.fragment.team_management.WorkInfoEditFragment;

import org.junit.Test;

import java.io.File;

/** A worker registered from the photos of an ID card (read by the OCR stand-in); the stand-in lists the worker as waiting for entry. */
public class WorkerRegisterTest extends TeamAppTest {

    /** The camera stand-in's shot: the OCR stand-in knows the photo as this card. */
    private Intent shoot(JsonObject card) {
        // The tap before this call started the camera activity for a result; the test takes that
        // intent instead of running a camera.
        Intent camera = shadowOf(current).getNextStartedActivityForResult().intent;
        if (card != null) {
            // The scan record takes the name of the file the camera was told to write, tying the
            // card to the photo the form uploads.
            card.addProperty("fileName", new File(camera.getStringExtra(CameraActivity.KEY_OUTPUT_FILE_PATH)).getName());
            server.records("idCardScans").add(card);
        }
        // Returns RESULT_OK with the request's own extras, so the form reads back the same output
        // path; a null card still returns a shot with no scan record, as for the back side.
        shadowOf(current).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtras(camera));
        return camera;
    }

    @Test
    public void aWorkerRegisteredFromHisIdCardWaitsForEntry() {
        View header = openTeamSummary();
        tap(header.findViewById(R.id.rl_team_staff_approve));
        View form = shown(WorkInfoEditFragment.class).getView();
        tap(form.findViewById(R.id.sb_commit));
        // Committing before any photo is taken is refused.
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
        // The fields fill only after both sides are shot; findContaining lets the number sit
        // inside longer text.
        waitUntil("the card's fields", () -> findContaining(form, "310101199508088888") != null);
        assertNotNull(findContaining(form, "周八"));

        ((com.jalrevio.erp.widget.CustomEditTextClearView) form.findViewById(R.id.cec_phone_num)).getEditText().setText("13900008888");
        tap(form.findViewById(R.id.sb_commit));
        waitUntil("the worker stored", () -> worker("310101199508088888") != null);
        // A new registration is stored with status wait and the phone typed above.
        assertEquals("wait", worker("310101199508088888").get("status").getAsString());
        assertEquals("13900008888", worker("310101199508088888").get("phone_number").getAsString());
    }

    /** The form of a worker on file (吴九, not on a site, of a work type that asks for qualifications), read from his ID card. */
    private View knownWorkerForm(String qualifications) {
        // The profile is added before the form opens, so scanning the same ID number loads this
        // record. qualifications is spliced into the JSON as given, so it must be a valid JSON
        // array.
        server.records("workerProfiles").add(JsonParser.parseString("{\"id\": \"7101\", \"personId\": \"7101\", \"realName\": \"吴九\", "
                + "\"identityCard\": \"310101199109099999\", \"phoneNumber\": \"13900007101\", \"enabled\": \"1\", \"isOn\": 0, "
                + "\"isLeader\": 0, \"workerType\": \"\", \"qualificationList\": " + qualifications + "}").getAsJsonObject());
        tap(openTeamSummary().findViewById(R.id.rl_team_staff_approve));
        View form = shown(WorkInfoEditFragment.class).getView();
        tap(form.findViewById(R.id.img_front_card));
        JsonObject card = new JsonObject();
        card.addProperty("name", "吴九");
        card.addProperty("idCardNumber", "310101199109099999");
        shoot(card);
        tap(form.findViewById(R.id.img_back_card));
        shoot(null);
        // The phone comes from the stored profile, not the card, so seeing it shows that the
        // record on file was loaded.
        waitUntil("the worker's fields", () -> findContaining(form, "13900007101") != null);
        return form;
    }

    @Test
    public void aKnownWorkersCardsTakeTheQualificationsThatHaveFiles() {
        // Of the two qualifications only the second has a fileList, and it alone is expected to
        // become a card.
        knownWorkerForm("[{\"qualificationName\": \"电工证\", \"effectiveStart\": \"1577880000000\", \"effectiveEnd\": \"1893499200000\", \"isConfirm\": 1}, "
                + "{\"qualificationName\": \"焊工证\", \"effectiveStart\": \"1609502400000\", \"effectiveEnd\": \"1925035200000\", \"isConfirm\": 1, "
                + "\"fileList\": [{\"fileCode\": \"Q1\", \"fileName\": \"q.jpg\", \"url\": \"" + server.url() + "/files/erp.apk\"}]}]");
        java.util.List<QaCardSource> cards = shown(WorkInfoEditFragment.class).getQaCardList();
        // Waits until the list holds one card and that card's name is filled in.
        waitUntil("the qualification card", () -> cards.size() == 1 && !"".equals(cards.get(0).getQaName()));
        assertEquals("焊工证", cards.get(0).getQaName());
        // The start date is asserted as a plain year-month-day string, not the millisecond value
        // given in effectiveStart.
        assertEquals("2021-01-01", cards.get(0).getStartDate());
    }

    @Test
    public void aKnownWorkerWithoutQualificationsIsSaved() {
        View form = knownWorkerForm("[]");
        tap(form.findViewById(R.id.sb_commit));
        waitUntil("the worker stored", () -> worker("7101") != null);
        // The last stored profile is the one just saved, and its qualificationInfo must be an
        // empty array.
        assertEquals(0, server.records("workerProfiles").get(server.records("workerProfiles").size() - 1).getAsJsonArray("qualificationInfo").size());
    }

    @Test
    public void educationNationAndBankArePickedFromTheirLists() {
        View form = knownWorkerForm("[]");
        tap(form.findViewById(R.id.cec_worker_education));
        tapText(shown(SimpleBeanFragment.class).getView(), "高中");
        waitUntil("the education", () -> findContaining(form, "高中") != null);
        tap(form.findViewById(R.id.cec_nation));
        tapText(shown(SimpleBeanFragment.class).getView(), "回族");
        waitUntil("the nation", () -> findContaining(form, "回族") != null);
        tap(form.findViewById(R.id.cec_bank_name));
        tapText(shown(SearchRecyclerviewFragment.class).getView(), "中国建设银行");
        waitUntil("the bank", () -> findContaining(form, "中国建设银行") != null);
        tap(form.findViewById(R.id.sb_commit));
        waitUntil("the worker stored", () -> worker("7101") != null);
        JsonObject saved = server.records("workerProfiles").get(server.records("workerProfiles").size() - 1);
        // The picked entries are saved as codes, not as the text the lists show.
        assertEquals("senior", saved.get("educationDegree").getAsString());
        assertEquals("03", saved.get("ethnicity").getAsString());
        assertEquals("105", saved.get("bankNo").getAsString());
    }
}
