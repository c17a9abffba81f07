/*
 * Builds a new key layout on each call from the number typed so far: the province rows while the
 * number is empty, and the digit and letter rows after that. maxLength follows configure, and
 * newEnergy stays false until configure sets it.
 */
package com.jalrevio.erp.widget.keyboard.engine;

import keys.KeyEntry;

/**
 * Gives the keys for the next character of a plate: the province names first, then letters and
 * digits. A plate is complete at 7 characters, or at 8 when new-energy plates are allowed.
 */
public class KeyboardEngine {
    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    private static final String[] CHARACTERS = {"1234567890", "QWERTYUPAS", "DFGHJKLZXC", "VBNM"};
    private boolean newEnergy;

    public void configure(boolean newEnergy) {
        this.newEnergy = newEnergy;
    }

    public int maxLength() {
        return newEnergy ? 8 : 7;
    }

    public boolean isComplete(String number) {
        // Length 7 counts as complete even when 8 characters are allowed.
        return number.length() == 7 || number.length() == maxLength();
    }

    public LayoutEntry layoutFor(String number) {
        LayoutEntry layout = new LayoutEntry();
        if (number.isEmpty()) {
            // The 31 province characters are cut into rows of 8, giving three full rows and one
            // row of 7.
            for (int i = 0; i < PROVINCES.length(); i += 8) {
                layout.add(row(PROVINCES.substring(i, Math.min(i + 8, PROVINCES.length()))));
            }
        } else {
            for (String characters : CHARACTERS) {
                layout.add(row(characters));
            }
        }
        // The delete and OK keys always go at the end of the last row, which then holds 9 keys for
        // provinces, or 6 after the four-key letter row.
        RowEntry last = layout.get(layout.size() - 1);
        last.add(new KeyEntry("删除", KeyType.FUNC_DELETE));
        last.add(new KeyEntry("确定", KeyType.FUNC_OK));
        return layout;
    }

    private static RowEntry row(String characters) {
        RowEntry row = new RowEntry(characters.length());
        for (int i = 0; i < characters.length(); i++) {
            row.add(new KeyEntry(String.valueOf(characters.charAt(i)), KeyType.GENERAL));
        }
        return row;
    }
}
