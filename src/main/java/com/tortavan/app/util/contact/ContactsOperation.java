/*
 * Routes contact counting, listing, backup and restore calls to one of two helper objects. The
 * choice depends on the device API level, which is read once into SDK_VERSION: above 4 the Ver5
 * helper answers, and otherwise the Ver4 helper does. Both helpers are built from the same Context
 * in the constructor. Each call forwards its arguments and returns the helper's result unchanged.
 * Backup and restore use a nested map keyed by strings down to lists of string maps, and they
 * report progress through OnUpdateProgress.
 */
package com.tortavan.app.util.contact;

import android.content.Context;
import android.os.Build;

import com.tortavan.app.vo.ContactVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsOperation {
	private static final int SDK_VERSION = Build.VERSION.SDK_INT;
	private Context context;

	/**
	 * Callback passed on to the helpers during backup and restore; sendMessage receives the
	 * current progress and the maximum.
	 */
	public interface OnUpdateProgress {
		void sendMessage(int progress, int max);
	}

	private ContactsBackupForVer5Net backVer5;
	private ContactsBackupForVer4Net backVer4;

	public ContactsOperation(Context context) {
		this.context = context;

		// Both helpers are created even though SDK_VERSION is fixed for the process and only one
		// branch is ever taken, so the getters below return null only if a setter stored null.
		backVer5 = new ContactsBackupForVer5Net(this.context);
		backVer4 = new ContactsBackupForVer4Net(this.context);
	}

	/**
	 * get all contacts amount
	 */
	public int getAllContactsAmount() {
		if (SDK_VERSION > 4) {
			return backVer5.getAllContactsAmount();
		} else {
			return backVer4.getAllContactsAmount();
		}
	}

	/**
	 * backup all contacts data
	 */
	public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getAllContact(
			OnUpdateProgress onUpdateProgress) {
		if (SDK_VERSION > 4) {
			return backVer5.getAllContacts(onUpdateProgress);
		} else {
			return backVer4.getAllContacts(onUpdateProgress);
		}
	}

	public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getContactsList() {
		if (SDK_VERSION > 4) {
			return backVer5.getPersonListMap();
		} else {
			return backVer4.getPersonListMap();
		}
	}

	public ArrayList<HashMap<String, String>> getAllContactsWithPhoneNumberList() {
		if (SDK_VERSION > 4) {
			return backVer5.getAllContactsWithPhoneNumberList();
		} else {
			return backVer4.getAllContactsWithPhoneNumberList();
		}
	}

	public ArrayList<ContactVO> getAllContactsList() {
		if (SDK_VERSION > 4) {
			return backVer5.getAllContactsList();
		} else {
			return backVer4.getAllContactsList();
		}
	}

	public ArrayList<ContactVO> getAllContactsListByEmail() {
		if (SDK_VERSION > 4) {
			return backVer5.getAllContactsListByEmail();
		} else {
			return backVer4.getAllContactsListByEmail();
		}
	}

	/**
	 * recovery contacts from backup data
	 */
	public int recoveryContacts(
			HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap,
			OnUpdateProgress mOnUpdateProgress) {
		if (SDK_VERSION > 4) {
			return backVer5.recoveryContacts(personListMap, mOnUpdateProgress);
		} else {
			// The Ver4 helper takes the callback first and the map second, the reverse of the Ver5
			// call above.
			return backVer4.recoveryContacts(mOnUpdateProgress,
					personListMap);
		}
	}

	public ContactsBackupForVer5Net getBackVer5() {
		return backVer5;
	}

	/**
	 * A helper stored here replaces the one built in the constructor for every later call that
	 * takes the Ver5 branch.
	 */
	public void setBackVer5(ContactsBackupForVer5Net backVer5) {
		this.backVer5 = backVer5;
	}

	public ContactsBackupForVer4Net getBackVer4() {
		return backVer4;
	}

	public void setBackVer4(ContactsBackupForVer4Net backVer4) {
		this.backVer4 = backVer4;
	}

}
