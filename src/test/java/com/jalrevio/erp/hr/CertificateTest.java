package com.jalrevio.erp.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.hr.fragment.CertificateDetailsFragment;
import com.jalrevio.erp.hr.fragment.MyCertificationNewFragment;
import com.jalrevio.erp.hr.fragment.StuffInformationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** C5: an overdue certificate stops the Me modules at the maintain dialog, which opens my certificates. */
public class CertificateTest extends HrAppTest {

    @Test
    public void overdueCertificateLeadsToMyCertificates() {
        JsonObject overdue = new JsonObject();
        overdue.addProperty("certNameName", "一级建造师证书即将过期");
        server.records("infoStatus").get(0).add("hrResumeOverdueCertificateDto", overdue);
        StuffInformationFragment me = openMe();
        tapRow(me.getView(), "绩效评估");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "一级建造师证书即将过期\n请及时完善"));
        dialog.findViewById(R.id.tv_certificate).performClick();
        waitUntil("my certificates", () -> top(me.requireActivity()) instanceof MyCertificationNewFragment);
        View page = top(me.requireActivity()).requireView();
        waitForText(page, "一级建造师");

        page.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("the certificate form", () -> top(me.requireActivity()) instanceof CertificateDetailsFragment);
        top(me.requireActivity()).requireView().findViewById(R.id.sb_submit).performClick();
        assertEquals("请选择证书类别", toast());
    }
}
