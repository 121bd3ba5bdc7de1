/*
 * Shows the device's contacts in an indexed list and returns the one the user picks to the caller.
 * On first open, a background task loads the contacts and merges neighbouring entries with the
 * same name into one entry holding every number. It also assigns each entry a letter group and
 * builds indexMap from group to first list position. The result is cached on mApp so later opens
 * reuse it. The side letter bar jumps through indexMap, and picking a contact finishes with
 * RESULT_OK and "name" and "phone" extras, after a number chooser when the contact has several.
 */
package com.tortavan.app.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.ContactAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.PinyinUtil;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.contact.ContactsOperation;
import com.tortavan.app.vo.ContactVO;
import com.tortavan.app.widget.dialog.CustomLoadingDialog;
import com.tortavan.app.widget.view.BladeView;
import com.tortavan.app.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Title  : ContactActivity
 * Desc   : 联系人
 */

public class ContactActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listview;
    private BladeView mLetter;
    private ContactsOperation contactsOperation;
    private List<ContactVO> contactList;
    private ContactAdapter contactAdapter;
    private CustomLoadingDialog loadingDialog;
    /**
     * Maps each group letter to the list position of its first contact. The background task writes
     * it and the letter bar reads it. "#" is put at 0 before the contact positions are added, so
     * it stays at 0 unless a contact in group "#" sits elsewhere.
     */
    private Map<String,Integer> indexMap=new LinkedHashMap<String,Integer>();

    private GetContactListTask asyncTask;
    /**
     * Pattern a group spelling must match to be kept; any other spelling falls back to "#".
     */
    private final String FORMAT="^[a-z,A-Z].*$";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_contact);
    }

    @Override
    public void init() {
        contactsOperation=new ContactsOperation(context);
        loadingDialog = new CustomLoadingDialog(context,0,true);
    }

    @Override
    public void initView() {
        listview= (ListView) findViewById(R.id.listview);
        mLetter= (BladeView) findViewById(R.id.list_bladeview);
    }

    @Override
    public void initListener() {
        listview.setOnItemClickListener(this);
        mLetter.setOnItemClickListener(new BladeView.OnItemClickListener() {
            @Override
            public void onItemClick(String s) {
                // Letters are upper-cased to match the group keys; a letter with no contacts has
                // no entry, and the click does nothing.
                String q = s.toUpperCase();
                if(indexMap.get(q)!=null){
                    listview.setSelection(indexMap.get(q));
                }
            }
        });
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.contact_title);
        contactAdapter = new ContactAdapter(context,listview);
        listview.setAdapter(contactAdapter);
        // Stays hidden until the task delivers a non-empty list, so the bar is never usable before
        // indexMap has contact positions.
        mLetter.setVisibility(View.INVISIBLE);

        asyncTask=new GetContactListTask();
        asyncTask.execute();
    }

    @Override
    public void finish() {
        //取消阻塞的Dialog
        if(loadingDialog!=null&&loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        // Cancelling the task means onPostExecute is not delivered after the page has closed.
        if(!asyncTask.isCancelled()){
            asyncTask.cancel(true);
        }
        super.finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final ContactVO bean=(ContactVO)listview.getItemAtPosition(position);
        if(bean!=null){
            // A merged contact carries all its numbers in getPhones(), so the user chooses one;
            // otherwise the single getPhone() is returned directly.
            if(bean.getPhones().size()>0){
                final String[] arr=new String[bean.getPhones().size()];
                for(int j=0;j<bean.getPhones().size();j++){
                    arr[j]=bean.getPhones().get(j);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.contact_phone_list_title);
                builder.setItems(arr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped row, and it matches getPhones() because
                        // arr was copied in the same order.
                        setResult(bean.getName(),bean.getPhones().get(which));
                    }
                });
                builder.create().show();
            }else{
                setResult(bean.getName(),bean.getPhone());
            }
        }
    }

    /**
     * Returns the pick with RESULT_OK under the "name" and "phone" keys and closes the page;
     * finish() also cancels the loading dialog and the task.
     */
    public void setResult(String name,String phone){
        Intent data=new Intent();
        data.putExtra("name",name);
        data.putExtra("phone",phone);
        setResult(RESULT_OK,data);
        finish();
    }

    class GetContactListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // Contacts are loaded and grouped only when mApp holds no list yet; otherwise the
            // cached list, already grouped, is reused.
            if(mApp.getContactList()==null||mApp.getContactList().size()==0) {
                LogUtil.d(TAG, "loading contact start");
                contactList= contactsOperation.getAllContactsList();
                // With no contacts the task ends here without filling indexMap, and onPostExecute
                // shows the failure toast.
                if(contactList==null||contactList.size()==0) {return null;}
                LogUtil.d(TAG, "loading contact end");

                //先合并相同的联系人
                LogUtil.d(TAG,"contact add group start");
                for(int i=0;i<contactList.size();i++){
                    // Only neighbouring entries with equal names are merged. Example: Ann/111,
                    // Ann/222 and Ann/333 become one Ann entry whose phones are 111, 222 and 333;
                    // the first entry's own number is added once, before its first merge.
                    if(i>0&&TextUtils.equals(contactList.get(i).getName(),contactList.get(i-1).getName())){
                        if(contactList.get(i-1).getPhones().size()==0){
                            contactList.get(i-1).getPhones().add(contactList.get(i-1).getPhone());
                        }
                        contactList.get(i-1).getPhones().add(contactList.get(i).getPhone());
                        // Removing the duplicate and stepping i back keeps the loop on the next
                        // entry, which is again compared with the same merged entry.
                        contactList.remove(i);i--;
                    }else{
                        // The group is the upper-cased first spelling of the name's first
                        // character when that is a letter; a name without one, or no name, goes
                        // under "#".
                        String name = "#";
                        if(StringUtil.isNotEmpty(contactList.get(i).getName())){
                            name = PinyinUtil.cn2FirstSpell(contactList.get(i).getName().substring(0, 1)).toUpperCase();
                        }
                        contactList.get(i).setGroup(name.matches(FORMAT) ? name : "#");
                    }
                }
                LogUtil.d(TAG,"contact add group end");
                LogUtil.d(TAG,"index add group start");
            }else{
                LogUtil.d(TAG, "loading cache contact");
                contactList=mApp.getContactList();
            }
            indexMap.put("#",0);
            if(contactList!=null&&contactList.size()>0) {
                // Walking from the end lets earlier positions overwrite later ones, so each group
                // maps to its first row. Example: groups A, A, B give A→0 and B→2.
                for (int i = contactList.size()-1; i>=0 ; i--) {
                    indexMap.put(contactList.get(i).getGroup(), i);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.cancel();
            // The list is cached even when null or empty, and such a cache makes the next open
            // load from the device again.
            mApp.setContactList(contactList);
            if(contactList==null||contactList.size()==0){
                showToast("无法获取联系人信息");
            }else{
                contactAdapter.addLast(contactList,false);
                mLetter.setVisibility(View.VISIBLE);
            }
        }
    }
}
