/*
 * Covers the certificate flow from the Me page. openMyCertificates puts an overdue certificate
 * into the info status, so opening a module brings up the maintain dialog, and its button opens my
 * certificates. One test adds a certificate with every field and a photo. It first moves the
 * photo's file away to check that a failed upload shows a toast and closes the loading dialog,
 * then retries and submits the list. The other test edits a saved certificate's end date. pickDate
 * sets a date field to May 1 of a given year.
 */
package com.jalrevio.erp.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.CertificateDetailsFragment;
import com.jalrevio.erp.hr.fragment.MyCertificationNewFragment;
import com.jalrevio.erp.hr.fragment.StuffInformationFragment;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.widget.CustomEditTextClearView;
import com.jalrevio.erp.widget.PictureSelectRecyclerView;
import com.jalrevio.erp.widget.SingleSelectLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** An overdue certificate stops the Me modules at the maintain dialog, which opens my certificates; one is added with a photo. */
public class CertificateTest extends HrAppTest {

    @Test
    public void overdueCertificateLeadsToMyCertificates() {
        StuffInformationFragment me = openMyCertificates();
        View page = top(me.requireActivity()).requireView();

        page.findViewById(R.id.tv_add).performClick();
        View form = page(me.requireActivity(), CertificateDetailsFragment.class);
        form.findViewById(R.id.sb_submit).performClick();
        // On an empty form the certificate type is checked first.
        assertEquals("请选择证书类别", toast());

        waitASecond();
        form.findViewById(R.id.certificateType).performClick();
        tapRow(page(me.requireActivity(), SimpleBeanFragment.class), "其他证书");
        waitUntil("the type", () -> findText(form, "其他证书") != null);
        ((CustomEditTextClearView) form.findViewById(R.id.certificateName)).getEditText().setText("BIM等级证书");
        ((CustomEditTextClearView) form.findViewById(R.id.certificateNo)).getEditText().setText("BIM-2020-0001");
        ((CustomEditTextClearView) form.findViewById(R.id.certificateOrg)).getEditText().setText("中国图学学会");
        ((SingleSelectLayout) form.findViewById(R.id.sslType)).setPositionSelect(0);
        ((SingleSelectLayout) form.findViewById(R.id.sslSource)).setPositionSelect(1);
        pickDate(form, R.id.certificateStartDate, 2020);
        pickDate(form, R.id.certificateEndDate, 2030);
        attachPhoto(me.requireActivity(), form.findViewById(R.id.certificatePic));
        // A photo gone from the phone fails the upload: the failure shows, the loading dialog closes, a retry works.
        File photo = new File(((PictureSelectRecyclerView) form.findViewById(R.id.certificatePic)).getMediaList().get(0).getPath());
        // The photo is renamed rather than deleted, so it can be put back for the retry.
        File away = new File(photo.getPath() + ".away");
        // renameTo returns false when it fails, so the assertion stops the test if the file could
        // not be moved.
        assertTrue(photo.renameTo(away));
        waitASecond();
        form.findViewById(R.id.sb_submit).performClick();
        waitUntil("the failed upload", () -> "图片上传失败！".equals(toast()));
        // The latest dialog is the loading dialog of this submit, and it must be closed after the
        // failure.
        waitUntil("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Moves the photo back so the second submit can upload it.
        assertTrue(away.renameTo(photo));
        waitASecond();
        form.findViewById(R.id.sb_submit).performClick();

        // Saving the form returns to my certificates, and the new certificate must be listed
        // before the list's own submit is tapped.
        page(me.requireActivity(), MyCertificationNewFragment.class);
        waitForText(page, "BIM等级证书");
        page.findViewById(R.id.sbSubmit).performClick();
        waitUntil("the submitted certificates", () -> server.records("certificates").stream().anyMatch(c -> c.has("certCode") && "BIM-2020-0001".equals(c.get("certCode").getAsString())));
        // Submitting the list once gives exactly one flow record.
        assertEquals(1, server.records("certificateFlows").size());
    }

    /** A saved certificate with other files and no photo takes a new end date: the list shows it and the submission carries it. */
    @Test
    public void savedCertificateWithOtherFilesTakesNewEndDate() {
        JsonArray files = new JsonArray();
        files.add(new JsonObject());
        // The first saved certificate gets one other-file entry and no photo, which is the case
        // this test covers.
        server.records("certificates").get(0).add("otherFilesApp", files);
        StuffInformationFragment me = openMyCertificates();
        View page = top(me.requireActivity()).requireView();
        page.findViewById(R.id.tvEdit).performClick();
        View form = page(me.requireActivity(), CertificateDetailsFragment.class);
        pickDate(form, R.id.certificateEndDate, 2031);
        waitASecond();
        form.findViewById(R.id.sb_submit).performClick();

        page(me.requireActivity(), MyCertificationNewFragment.class);
        // The list must show the new end date before it is submitted.
        waitForText(page, "2031-05-01");
        page.findViewById(R.id.sbSubmit).performClick();
        waitUntil("the new end date", () -> server.records("certificates").stream().anyMatch(c -> c.has("certEndDate") && "2031-05-01".equals(c.get("certEndDate").getAsString())));
    }

    /** The overdue certificate in the Me modules stops at the maintain dialog, whose button opens my certificates. */
    private StuffInformationFragment openMyCertificates() {
        JsonObject overdue = new JsonObject();
        overdue.addProperty("certNameName", "一级建造师证书即将过期");
        // The overdue entry on the first info-status record makes a module row stop at the
        // maintain dialog.
        server.records("infoStatus").get(0).add("hrResumeOverdueCertificateDto", overdue);
        StuffInformationFragment me = openMe();
        tapRow(me.getView(), "绩效评估");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text is the overdue name, a newline, then the prompt.
        assertNotNull(findText(dialog.getWindow().getDecorView(), "一级建造师证书即将过期\n请及时完善"));
        dialog.findViewById(R.id.tv_certificate).performClick();
        waitUntil("my certificates", () -> top(me.requireActivity()) instanceof MyCertificationNewFragment);
        waitForText(top(me.requireActivity()).requireView(), "一级建造师");
        return me;
    }

    private static void pickDate(View form, int field, int year) {
        waitASecond();
        form.findViewById(field).performClick();
        // Idles the main looper so the date dialog opened by the click is the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so 4 is May, and the field then reads year-05-01, for
        // example 2030-05-01.
        dialog.updateDate(year, 4, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the date", () -> findText(form, year + "-05-01") != null);
    }
}
