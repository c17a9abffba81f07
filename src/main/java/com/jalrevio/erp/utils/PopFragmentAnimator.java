/*
 * Fragment animator whose enter and exit animations are 0, while pops use the fragment_pop_enter
 * and fragment_pop_exit resources. Parcelling adds no fields of its own: writeToParcel and the
 * Parcel constructor both defer to the base class, and CREATOR rebuilds the object as this
 * subclass.
 */
package com.jalrevio.erp.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrevio.erp.R;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class PopFragmentAnimator extends FragmentAnimator {
  public static final Parcelable.Creator<PopFragmentAnimator> CREATOR = new Parcelable.Creator<PopFragmentAnimator>() {
    @Override
    public PopFragmentAnimator createFromParcel(Parcel in) {
      return new PopFragmentAnimator(in);
    }

    @Override
    public PopFragmentAnimator[] newArray(int size) {
      return new PopFragmentAnimator[size];
    }
  };

  public PopFragmentAnimator() {
    enter = 0;
    exit = 0;
    popEnter = R.anim.fragment_pop_enter;
    popExit = R.anim.fragment_pop_exit;
  }

  protected PopFragmentAnimator(Parcel in) {
    super(in);
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }
}
