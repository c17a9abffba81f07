// Stand-in for the Baidu OCR SDK (com.baidu.ocr), plain: the fields read from an ID card.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private final String name;
    private final String gender;
    private final String birthday;
    private final String idNumber;

    public IDCardResult(String name, String gender, String birthday, String idNumber) {
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.idNumber = idNumber;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    /** Year, month and day run together, e.g. 19900102. */
    public String getBirthday() {
        return birthday;
    }

    public String getIdNumber() {
        return idNumber;
    }
}
