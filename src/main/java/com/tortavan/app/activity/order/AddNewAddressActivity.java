/*
 * Form for entering a contact's name, phone, gender and address fields. Two text views act as a
 * radio pair: the gender field records which one is checked, and a click swaps their drawables.
 * The contacts button opens ContactActivity for a result, and onActivityResult copies the returned
 * name and phone into the form, replacing anything already typed. showIMM is called on the name
 * field each time the screen resumes.
 */
package com.tortavan.app.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.ContactActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.ViewUtil;

/**
 * 点击地址POP弹出第一层添加地址界面
 * 
 */
public class AddNewAddressActivity extends BaseActivity {
    private EditText addressUserNameEt;
    private TextView addressGenderMaleRb;
    private TextView addressGenderFemaleRb;
    private EditText addressPhoneEt;
    private Button addressShowContantsBtn;
    private LinearLayout addressCityLl;
    private AutoCompleteTextView addressCityAtv;
    private LinearLayout addressDistrictLl;
    private AutoCompleteTextView addressDistrictAtv;
    private AutoCompleteTextView addressInfoAtv;
    private Button addressShowInfosBtn;
    private Button addressAddBtn;
    /**
     * -1 means neither option is chosen yet; a click on the male view sets 0, and a click on the
     * female view sets 1.
     */
    private int gender = -1;
    /**
     * Request code that onActivityResult matches to recognize the reply from ContactActivity.
     */
    private final int REQUEST_CONTACT_CODE = 10003;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_new_address);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        addressUserNameEt = (EditText) findViewById(com.tortavan.activity.R.id.add_new_address_user_name_et);
        addressGenderMaleRb = (TextView) findViewById(com.tortavan.activity.R.id.add_new_address_gender_male_rb);
        addressGenderFemaleRb = (TextView) findViewById(com.tortavan.activity.R.id.add_new_address_gender_female_rb);
        addressPhoneEt = (EditText) findViewById(com.tortavan.activity.R.id.add_new_address_phone_et);
        addressShowContantsBtn = (Button) findViewById(com.tortavan.activity.R.id.add_new_address_show_contants_btn);
        addressCityLl = (LinearLayout) findViewById(com.tortavan.activity.R.id.add_new_address_city_ll);
        addressCityAtv = (AutoCompleteTextView) findViewById(com.tortavan.activity.R.id.add_new_address_city_atv);
        addressDistrictLl = (LinearLayout) findViewById(com.tortavan.activity.R.id.add_new_address_district_ll);
        addressDistrictAtv = (AutoCompleteTextView) findViewById(com.tortavan.activity.R.id.add_new_address_district_atv);
        addressInfoAtv = (AutoCompleteTextView) findViewById(com.tortavan.activity.R.id.add_new_address_info_atv);
        addressShowInfosBtn = (Button) findViewById(com.tortavan.activity.R.id.add_new_address_show_infos_btn);
        addressAddBtn = (Button) findViewById(com.tortavan.activity.R.id.add_new_address_submit_btn);
    }

    @Override
    public void initListener() {
        addressGenderMaleRb.setOnClickListener(this);
        addressGenderFemaleRb.setOnClickListener(this);
        addressShowContantsBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(com.tortavan.activity.R.string.add_new_address_title);
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the return from the contact picker, so the name
        // field gets showIMM again each time.
        showIMM(addressUserNameEt);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.tortavan.activity.R.id.add_new_address_gender_male_rb:
                // The guard skips redrawing when the male option is already checked. Otherwise
                // both views are redrawn so exactly one shows radio_sel. For example, going from
                // female (1) to male sets male to radio_sel, female to radio_def, and gender to 0.
                if (gender != 0) {
                    ViewUtil.setViewDrawable(context, addressGenderMaleRb, com.tortavan.activity.R.drawable.radio_sel, 0, 0, 0);
                    ViewUtil.setViewDrawable(context, addressGenderFemaleRb, com.tortavan.activity.R.drawable.radio_def, 0, 0, 0);
                    gender = 0;
                }
                break;
            case com.tortavan.activity.R.id.add_new_address_gender_female_rb:
                if (gender != 1) {
                    ViewUtil.setViewDrawable(context, addressGenderMaleRb, com.tortavan.activity.R.drawable.radio_def, 0, 0, 0);
                    ViewUtil.setViewDrawable(context, addressGenderFemaleRb, com.tortavan.activity.R.drawable.radio_sel, 0, 0, 0);
                    gender = 1;
                }
                break;
            case com.tortavan.activity.R.id.add_new_address_show_contants_btn:
                // No extras are passed; the chosen contact comes back through onActivityResult
                // with REQUEST_CONTACT_CODE.
                showActivityForResult(context, ContactActivity.class, REQUEST_CONTACT_CODE, null);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONTACT_CODE: // 来自于联系人选择
                // Cancelling the picker, or returning with no Intent, leaves the name and phone
                // fields unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    // ContactActivity must put its values under the keys "name" and "phone"; the
                    // two setText calls below overwrite whatever the user had typed.
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    addressUserNameEt.setText(name);
                    addressPhoneEt.setText(phone);
                }
                break;
        }
    }
}
