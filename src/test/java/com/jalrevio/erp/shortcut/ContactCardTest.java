/*
 * Tests the network platform's add-contact-from-card flow, seeded with the hr, office and
 * business-cards data. photographCard opens the platform from Home and picks a photo; when given a
 * card record, it writes the picked file's name into that record so the server's scan of that file
 * returns it. The tests then set the area and type through pickAreaAndType, answer the save's
 * question through confirm, and check the server's groundContacts records.
 */
package com.jalrevio.erp.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.engineer.fragment.qa_supervision.SimpleBeanFragment;
import com.jalrevio.erp.shortcut.networkplatform.InfoEditFragment;
import com.jalrevio.erp.shortcut.networkplatform.NetworkFragment;
import com.jalrevio.erp.shortcut.networkplatform.NetworkLibsActivity;
import com.jalrevio.erp.testing.Pictures;
import com.jalrevio.erp.work.OfficeTest;
import com.jalrevio.erp.widget.CustomEditTextClearView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/** A contact from a business card: the photo of the card, read by the stand-in, fills the contact that is saved. */
public class ContactCardTest extends OfficeTest {

    @Override
    protected JsonObject seed() {
        return seeds("hr", "office", "business-cards");
    }

    /** Home's 网络平台, then a photo of a card; the stand-in reads the photo as its card record (null: as none). */
    private NetworkLibsActivity photographCard(JsonObject card) {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "网络平台");
        NetworkLibsActivity libs = next(NetworkLibsActivity.class);
        click(view(top(libs, NetworkFragment.class)).findViewById(R.id.ivTakePhoto));
        Pictures.pick(libs, Pictures.photo());
        // The picker leaves its copies in the cache directory with a "boxing_" prefix, so the one
        // modified most recently is the photo just picked.
        File[] picked = libs.getCacheDir().listFiles((dir, name) -> name.startsWith("boxing_"));
        // With a null card no record gets the file name, which is how the no-card case arises.
        if (card != null) card.addProperty("fileName", Arrays.stream(picked).max(Comparator.comparingLong(File::lastModified)).get().getName());
        return libs;
    }

    /** The area the picker offers first, and the category 业主. */
    private static void pickAreaAndType(NetworkLibsActivity libs, View form) {
        click(form.findViewById(R.id.etArea));
        // The area dialog is the most recently shown one, so tapping its 确定 accepts the area it
        // preselects.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        click(form.findViewById(R.id.tvType));
        tapText(view(top(libs, SimpleBeanFragment.class)), "业主");
        top(libs, InfoEditFragment.class);
    }

    /** Answers 确定 to the save's question (not to another dialog, such as the app update's). */
    private static void confirm(String question) {
        // A one-element array holds the dialog that the polling lambda finds.
        AlertDialog[] asked = new AlertDialog[1];
        waitUntil(question, () -> {
            // Every shown dialog is checked on each poll, and a later match overwrites an earlier
            // one, so the last showing dialog with the question is the one answered.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing() && findText(d.getWindow().getDecorView(), question) != null) asked[0] = (AlertDialog) d;
            }
            return asked[0] != null;
        });
        // The positive button is the 确定 answer that lets the save go ahead.
        click(asked[0].getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aCardBecomesANewContact() {
        NetworkLibsActivity libs = photographCard(server.records("cardScans").get(0));
        View form = view(top(libs, InfoEditFragment.class));
        // The scan fills the form after the photo is sent, so the name is waited for rather than
        // read at once.
        waitUntil("the card's name", () -> "孙设计".equals(((CustomEditTextClearView) form.findViewById(R.id.etName)).getEditTextString()));
        click(form.findViewById(R.id.btnSave));
        // Saving with only the card's fields fails on the area first; once area and type are set,
        // it fails on the email, which shows the order of the checks.
        assertEquals("请选择地区", lastToast());
        pickAreaAndType(libs, form);
        click(form.findViewById(R.id.btnSave));
        assertEquals("邮箱格式不合法", lastToast());
        ((CustomEditTextClearView) form.findViewById(R.id.etEmail)).setText("sun@design.test");
        click(form.findViewById(R.id.btnSave));
        confirm("确认新增该人脉？");

        top(libs, NetworkFragment.class);
        // The newest contact is the last record, so it must carry the card's fields and the typed
        // email.
        JsonObject saved = server.records("groundContacts").get(server.records("groundContacts").size() - 1);
        assertEquals("孙设计", saved.get("contactName").getAsString());
        assertEquals("13900000031", saved.get("contactMobile").getAsString());
        assertEquals("新锐建筑设计有限公司", saved.get("contactUnit").getAsString());
        assertEquals("sun@design.test", saved.get("mail").getAsString());
        // The first attached file being tagged businessCard shows the card photo was saved with
        // the contact.
        assertEquals("businessCard", saved.getAsJsonArray("files").get(0).getAsJsonObject().get("tag").getAsString());
        RecyclerView mine = find(libs.findViewById(R.id.vp_network), RecyclerView.class);
        waitUntil("the new contact listed", () -> {
            // Scrolling on each poll makes the list bind the row at position 1, since a
            // RecyclerView only creates views for positions it shows.
            mine.scrollToPosition(1);
            return findText(mine, "孙设计") != null;
        });
    }

    @Test
    public void aCardOfAKnownMobileUpdatesThatContact() {
        NetworkLibsActivity libs = photographCard(server.records("cardScans").get(1));
        View form = view(top(libs, InfoEditFragment.class));
        waitUntil("the card's job", () -> "董事长".equals(((CustomEditTextClearView) form.findViewById(R.id.etPromotion)).getEditTextString()));
        pickAreaAndType(libs, form);
        // The count taken before the save must be unchanged afterwards, which shows the existing
        // contact was updated rather than a new one added.
        int before = server.records("groundContacts").size();
        click(form.findViewById(R.id.btnSave));
        confirm("该手机号的人脉已存在，是否更新其信息？");

        top(libs, NetworkFragment.class);
        assertEquals(before, server.records("groundContacts").size());
        // Record 0 is the contact whose mobile matches the card, and it now carries the card's job
        // title.
        assertEquals("董事长", server.records("groundContacts").get(0).get("contactJob").getAsString());
    }

    @Test
    public void aPhotoThatIsNoCardShowsTheServersMessage() {
        NetworkLibsActivity libs = photographCard(null);
        waitUntil("the reply", () -> "未能识别名片信息".equals(toastText()));
        // The absence of the 信息编辑 title shows that the edit form never opened for an unreadable
        // card.
        assertNull(findText(libs.getWindow().getDecorView(), "信息编辑"));
    }
}
