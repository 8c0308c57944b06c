/*
 * Callback that receives the gender picked in GenderPickerFragment.
 */
package com.elvator.cloud.account;

import com.elvator.cloud.enumerate.Gender;

public interface GenderSelectListener {
    void onGenderSelected(Gender gender);
}
