/*
 * Base activity for forms that supplies no empty view and shares inputIsValid, which marks a field
 * with an error for a NULL or VOID validation result and clears it otherwise.
 */
package com.ralvino.ui.activity.base;

import android.view.View;
import android.widget.EditText;

import com.ralvino.R;
import com.ralvino.utils.ValidUtils;

public class BaseFormActivity extends BaseActivity {

    @Override
    protected View getEmptyView() {
        return null;
    }

    //valid
    public boolean inputIsValid(ValidUtils.ValidType isvalid, EditText editText){
        boolean result = false;
        if(isvalid == ValidUtils.ValidType.NULL){
            editText.setError(editText.getTag() +getString(R.string.error_not_null));
        }else if(isvalid == ValidUtils.ValidType.VOID){
            editText.setError(getString(R.string.error_invalid)+editText.getTag());
        }else{
            editText.setError(null);
            result = true;
        }
        return result;
    }
}
