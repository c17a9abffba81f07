/*
 * Opens the message screen from the feed's bell and follows one group through being read. Opening
 * the group marks its messages read on the server, and the message tab's badge then drops from 3
 * to 2 after going back. The settings page then toggles a channel, and the change is checked in
 * the server's stored groups. Each step waits on a server record or a view text, because the
 * replies come in asynchronously.
 */
package com.jalrevio.erp.main;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.jalrevio.erp.R;
import com.jalrevio.erp.main.activity.MessageHomeActivity;

import org.junit.Test;

/** The bell, the message groups, a group's list (marked read on the stand-in), the channel settings. */
public class MessageTest extends HomeAppTest {

    @Test
    public void readingAGroupClearsItsCountAndChannelSettingsSave() {
        View feed = openFeed().requireView();
        click(feed.findViewById(R.id.img_new_message_come));
        MessageHomeActivity messages = next(MessageHomeActivity.class);
        View root = messages.getWindow().getDecorView();
        waitUntil("the groups", () -> row(root, "审批提醒") != null);
        TextView tabBadge = home.findViewById(R.id.tab_message).findViewById(R.id.red_dot);
        // The badge sits on the home activity's message tab, not inside the message screen, and
        // starts at 3.
        waitUntil("the tab's count", () -> "3".contentEquals(tabBadge.getText()));

        click(row(root, "审批提醒"));
        // Either text counts as the list being shown, since the wait accepts whichever of the two
        // appears.
        waitUntil("the list", () -> findText(root, "李四提交了请假申请") != null || findText(root, "请假审批") != null);
        // Opening the group sets readStatus to 1 on the third messages record, the one this group
        // holds.
        waitUntil("mark read", () -> server.records("messages").get(2).get("readStatus").getAsInt() == 1);

        messages.onBackPressed();
        waitUntil("the tab's new count", () -> "2".contentEquals(tabBadge.getText()));

        click(findText(root, "设置"));
        waitUntil("the channels", () -> findText(root, "[系统消息]") != null);
        click(findText(root, "[系统消息]"));
        // Tapping the channel label saves the setting; the first messageGroups record then holds
        // isOn "2".
        waitUntil("the setting", () -> "2".equals(server.records("messageGroups").get(0).get("isOn").getAsString()));
    }
}
