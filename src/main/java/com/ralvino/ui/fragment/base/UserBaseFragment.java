/*
 * Turns a validation result into the error shown on an EditText, using the field's tag as its name
 * in the message.
 */
package com.ralvino.ui.fragment.base;

import android.widget.EditText;

import com.ralvino.R;
import com.ralvino.utils.ValidUtils;

public class UserBaseFragment extends BaseFragment {

    /**
     * Returns true only for types other than NULL and VOID, clearing any earlier error; those two
     * set an error and return false.
     */
    public boolean inputIsValid(ValidUtils.ValidType type, EditText editText) {
        boolean isValid = false;

        if (type == ValidUtils.ValidType.NULL) {
            editText.setError(editText.getTag() + getString(R.string.error_not_null));
        } else if (type == ValidUtils.ValidType.VOID) {
            editText.setError(getString(R.string.error_invalid) + editText.getTag());
        } else {
            editText.setError(null);
            isValid = true;
        }
        return isValid;
    }
}
