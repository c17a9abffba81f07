package com.jalrevio.erp.shortcut;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalrevio.erp.R;
import com.jalrevio.erp.shortcut.networkplatform.AddContactHistoryFragment;
import com.jalrevio.erp.shortcut.networkplatform.NetworkDetailsFragment;
import com.jalrevio.erp.shortcut.networkplatform.NetworkLibsActivity;
import com.jalrevio.erp.work.OfficeTest;

import org.junit.Test;

import java.util.List;

/** The network platform from Home's 网络平台 menu: browse my contacts, log an interaction. */
public class NetworkPlatformTest extends OfficeTest {

    @Test
    public void contactDetailLogsAnInteraction() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "网络平台");
        NetworkLibsActivity libs = next(NetworkLibsActivity.class);
        View root = libs.getWindow().getDecorView();
        tapText(root, "钱总");
        NetworkDetailsFragment detail = top(libs, NetworkDetailsFragment.class);
        // The detail fills in after its data arrives, so the test waits for the title 副总经理 before
        // tapping tvAdd.
        waitUntil("the contact's detail", () -> "副总经理".contentEquals(((TextView) view(detail).findViewById(R.id.tvPromotion)).getText()));

        click(view(detail).findViewById(R.id.tvAdd));
        AddContactHistoryFragment add = top(libs, AddContactHistoryFragment.class);
        click(view(add).findViewById(R.id.tvTopic));
        tapText(root, "日常拜访");
        // Each choice closes its picker; top() waits until the form is on top again, so the next
        // tap reaches the form and not the picker.
        top(libs, AddContactHistoryFragment.class);
        click(view(add).findViewById(R.id.tvType));
        tapText(root, "电话");
        top(libs, AddContactHistoryFragment.class);
        ((EditText) view(add).findViewById(R.id.etContent)).setText("约下周看样板间");
        click(view(add).findViewById(R.id.btnSave));

        // The server records are read only once saving has returned to the detail.
        top(libs, NetworkDetailsFragment.class);
        List<JsonObject> comms = server.records("groundComms");
        // The newest record is the last one, because the seed already holds a record (the refusal
        // test counts it as 1).
        JsonObject saved = comms.get(comms.size() - 1);
        assertEquals("7001", saved.get("contactId").getAsString());
        // The picked entries 日常拜访 and 电话 are sent as codes rather than text, here "2" each.
        assertEquals("2", saved.get("commItem").getAsString());
        assertEquals("2", saved.get("commType").getAsString());
        assertEquals("约下周看样板间", saved.get("commContent").getAsString());
        RecyclerView history = find(view(detail).findViewById(R.id.bsrlComm), RecyclerView.class);
        waitUntil("the new interaction in the history", () -> {
            // A RecyclerView creates views only for the rows it lays out, so it is scrolled to
            // position 1 on every poll, letting findText reach that row.
            history.scrollToPosition(1);
            return findText(history, "互动方式：日常拜访") != null;
        });
    }

    @Test
    public void interactionWithoutTopicIsRefused() {
        tapText(login("zhangsan", "123456").getWindow().getDecorView(), "网络平台");
        NetworkLibsActivity libs = next(NetworkLibsActivity.class);
        tapText(libs.getWindow().getDecorView(), "钱总");
        click(view(top(libs, NetworkDetailsFragment.class)).findViewById(R.id.tvAdd));
        click(view(top(libs, AddContactHistoryFragment.class)).findViewById(R.id.btnSave));
        assertEquals("请选择互动主题", lastToast());
        // Still 1, only the seeded record, so the refused save sent nothing.
        assertEquals(1, server.records("groundComms").size());
    }
}
