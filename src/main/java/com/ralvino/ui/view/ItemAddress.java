/*
 * Shows one saved address row from an AddressModel and opens the edit screen for that same model
 * when the edit control is tapped.
 */
package com.ralvino.ui.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvino.R;
import com.ralvino.domain.model.objectmodel.AddressModel;
import com.ralvino.ui.activity.UpdateAddressActivity_;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_address)
public class ItemAddress extends LinearLayout {
    
    @ViewById(R.id.is_checked)
    ImageView mButtonIsChecked;
    
    @ViewById(R.id.name)
    TextView mTextViewName;
    
    @ViewById(R.id.phone)
    TextView mTextViewPhone;
    
    @ViewById(R.id.address)
    TextView mTextViewAddress;

    private AddressModel model;

    public ItemAddress(Context context) {
        super(context);
    }
    
    public void setData(AddressModel model) {
        
        this.model = model;
        
        mButtonIsChecked.setImageResource(model.isChecked() ? R.drawable.ic_address_checked : R.drawable.ic_address_unchecked);

        mTextViewName.setText(model.getName());
        
        mTextViewPhone.setText(model.getPhone());
        
        // Joins the parts with single spaces in fixed order, postal code last: province A, city B,
        // county C, street D and code 100 give "A B C D 100". Java string concatenation renders a
        // null part as the text null.
        mTextViewAddress.setText(model.getProvince() + " " + model.getCity()
                + " " + model.getCounty() + " " + model.getStreet() + " "
                + model.getPostalcode());
    }
    
    /**
     * Passes the model from the latest setData together with type "2"; before any setData call the
     * model is null.
     */
    @Click(R.id.edit)
    void editClick() {
        UpdateAddressActivity_.intent(getContext()).type("2").addressModel(model).start();
    }

}
