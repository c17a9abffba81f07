package com.mm.android.deviceaddmodule.mobilecommon.entity;

import java.io.Serializable;

/**
 * The outcome of adding an access point (AP) to a gateway, handed from ApAddListener to ApResultView.
 */
public class AddApResult implements Serializable {
}
