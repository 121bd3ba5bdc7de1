/*
 * Backs up and restores the device's contacts through the legacy Contacts provider (People,
 * Phones, Organizations, ContactMethods, Photos). getAllContacts reads every person into a nested
 * map keyed by name, then by category ("note", "phone", "organization", "email", "im",
 * "structuredPostal"), each category holding a list of field maps. A restore runs
 * recoveryContacts, then comparedNameWithDataBase, which splits a backup into names already on the
 * device (repeatdata) and new names (unrepeatdata), then combineContacts, which creates the new
 * people via addAllContacts and adds backup values missing from same-named device contacts. The
 * two split maps are instance state: the comparison fills them and the merge sets them to null, so
 * the calls must run in that order. Other methods return flattened name, phone and email lists.
 */
package com.tortavan.app.util.contact;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.provider.Contacts.Photos;

import com.tortavan.app.util.contact.ContactsOperation.OnUpdateProgress;
import com.tortavan.app.vo.ContactVO;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * 联系人备份与恢复,这个是适合android平台版本2.0以下的。
 */
public class ContactsBackupForVer4Net {
	/**
	 * Backup entries whose name matches at least one device contact; each person map here gains an
	 * "id" category listing the matching device _id values. Filled by comparedNameWithDataBase and
	 * set to null at the end of combineContacts.
	 */
	HashMap<String, HashMap<String, List<HashMap<String, String>>>> repeatdata = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>();
	/**
	 * Backup entries whose name has no device match, to be created as new people. Filled by
	 * comparedNameWithDataBase, or copied whole when the device has no contacts, and set to null
	 * at the end of combineContacts.
	 */
	HashMap<String, HashMap<String, List<HashMap<String, String>>>> unrepeatdata = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>();
	/**
	 * Accumulator returned by getAllContacts, mapping name to category to a list of field maps. It
	 * is not cleared before a read, so a second read adds to whatever an earlier one left, and
	 * same-named people merge into one entry.
	 */
	HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>();
	int totalAmount = 0;
	
	private Context context;
	/**
	 * Every query, insert, update and delete in this class goes through this context's
	 * ContentResolver.
	 */
	public ContactsBackupForVer4Net(Context ctx){
		this.context = ctx;
	}

	/**
	 * @Description 搜索所有联系人的数量，返回联系人的总数量
	 * */
	public int getAllContactsAmount() {
		// Stays 0 when the provider returns no cursor.
		int amount = 0;

		// Only the row count is needed, so a single column is projected.
		String[] projection = { "_id" };

		// "content://contacts/people/"
		Uri mContacts = People.CONTENT_URI;
		
		Cursor cur = this.context.getContentResolver().query(mContacts, projection,
				null, null, null);
		try {
			if (cur != null) {
				amount = cur.getCount();
			}
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return amount;
	}

	/**
	 * @Description 搜索所有联系人的所有信息; null when reading them fails
	 * */
	public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getAllContacts(
			OnUpdateProgress onUpdateProgress) {		
		String[] columns = {"_id", "name", "notes"};
		
		int currPos = 0;
		// "content://contacts/people/"
		Uri mContacts = People.CONTENT_URI;
		
		Cursor cur = this.context.getContentResolver().query(mContacts, columns, null, null,
				null);
		Cursor phonecur = null;
		Cursor orgcur = null;
		Cursor newcur = null;
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					// This local count shadows the field and is the denominator for progress. With
					// 40 people the callback gets (1,40) through (40,40), one call per row,
					// including rows skipped for a blank name.
					int totalAmount = cur.getCount();
					cur.moveToFirst();
					do {
						long pid = cur.getLong(cur.getColumnIndex("_id"));
						String name = cur.getString(cur
								.getColumnIndex("name"));
						String note = cur.getString(cur
								.getColumnIndex("notes"));
						
						HashMap<String, List<HashMap<String, String>>> personDataMap = null;
						List<HashMap<String, String>> personDataList = null;
						HashMap<String, String> map = null;
						
						// A blank or whitespace-only name leaves personDataMap null, so that row's
						// note, phones, organizations and contact methods are queried but not
						// stored. Two device people both named "Ann" share one entry, so their
						// phones end up in the same "phone" list.
						if(this.isNotNull(name)){
							if(this.personListMap.containsKey(name)){
								personDataMap = this.personListMap.get(name);
							}
							else{
								personDataMap = new HashMap<String, List<HashMap<String, String>>>();
								this.personListMap.put(name, personDataMap);
							}
						}
						
						// The note is stored as a single-entry map {"note": text}, so restore can
						// treat every category alike.
						if(this.isNotNull(note)){
							if (personDataMap != null) {
								if (personDataMap.containsKey("note")) {
									personDataList = personDataMap.get("note");
								} else {
									personDataList = new ArrayList<HashMap<String, String>>();
									personDataMap.put("note", personDataList);
								}
								
								map = new HashMap<String, String>();
								map.put("note", note);
								personDataList.add(map);
							}
						}
						// 将所有的电话号码放进一个List里面
						phonecur = this.context.getContentResolver().query(
								Phones.CONTENT_URI,
								new String[] { "number", "type", "label"},
								Phones.PERSON_ID + "='" + pid + "'", null,
								null);
						// Category lists are created lazily, so a category key exists only if at
						// least one row was read for it.
						if (personDataMap != null && phonecur != null && phonecur.moveToFirst()) {
							do {
								if (personDataMap.containsKey("phone")) {
									personDataList = personDataMap
											.get("phone");
								} else {
									personDataList = new ArrayList<HashMap<String, String>>();
									personDataMap.put("phone",
											personDataList);
								}

								String number = phonecur
								.getString(phonecur
										.getColumnIndex("number"));
								String label = phonecur
								.getString(phonecur
										.getColumnIndex("label"));
								int type = phonecur.getInt(phonecur.getColumnIndex("type"));
								// A blank number or label is left out of the map, while type is
								// always stored as its decimal string, e.g. type 2 becomes "2".
								// Restore copies these keys back to columns of the same names.
								map = new HashMap<String, String>();
								if(this.isNotNull(number)){
									map.put("number", number);
								}
								if(this.isNotNull(label)){
									map.put("label", label);
								}
								map.put("type", String.valueOf(type));								
								
								personDataList.add(map);
							} while (phonecur.moveToNext());
						}
						phonecur.close();

						// 将所有的组织信息放进一个List里面
						orgcur = this.context.getContentResolver().query(
								Organizations.CONTENT_URI,
								new String[] { "company", "type",
										"label", "title" },
								Organizations.PERSON_ID + "='" + pid + "'",
								null, null);
						if (personDataMap != null && orgcur != null && orgcur.moveToFirst()) {
							do {
								if (personDataMap.containsKey("organization")) {
									personDataList = personDataMap.get("organization");
								} else {
									personDataList = new ArrayList<HashMap<String, String>>();
									personDataMap.put("organization", personDataList);
								}
								
								String company = orgcur.getString(orgcur.getColumnIndex("company"));
								String label = orgcur.getString(orgcur.getColumnIndex("label"));
								String title = orgcur.getString(orgcur.getColumnIndex("title"));
								int type = orgcur.getInt(orgcur.getColumnIndex("type"));
								// Company, label and title are kept only when non-blank; type is
								// always kept as a string.
								map = new HashMap<String, String>();
								if(this.isNotNull(company)){
									map.put("company", company);
								}
								if(this.isNotNull(label)){
									map.put("label", label);
								}
								if(this.isNotNull(title)){
									map.put("title", title);
								}
								map.put("type", String.valueOf(type));
								
								personDataList.add(map);
							} while (orgcur.moveToNext());
						}
						orgcur.close();

						// 将所有的联系方式（邮箱、即时通讯、地址）放进一个List里面
						String[] PROJECTION = new String[] {
								Contacts.ContactMethodsColumns.KIND,
								Contacts.ContactMethodsColumns.LABEL,
								Contacts.ContactMethodsColumns.DATA,
								Contacts.ContactMethodsColumns.TYPE,
								Contacts.ContactMethodsColumns.AUX_DATA};
						
						newcur = this.context.getContentResolver().query(
								Contacts.ContactMethods.CONTENT_URI,
								PROJECTION,
								Contacts.ContactMethods.PERSON_ID
										+ "='" + pid + "'", null, null);
						if (personDataMap != null && newcur != null && newcur.moveToFirst()) {
							do {
								int kind = newcur.getInt(newcur
										.getColumnIndex("kind"));
								String label = newcur.getString(newcur.getColumnIndex("label"));
								String data = newcur.getString(newcur.getColumnIndex("data"));
								int type = newcur.getInt(newcur.getColumnIndex("type"));
								String auxdata = newcur.getString(newcur.getColumnIndex("aux_data"));
								
								// The list is reset so that a row whose kind is not 1, 2 or 3 has
								// no list, and the null check below discards its map.
								personDataList = null;
								map = new HashMap<String, String>();
								
								// Kind 1 is filed under "email", kind 3 under "im" with aux_data
								// kept as "auxdata", and kind 2 under "structuredPostal" with data
								// kept as "formatted_address". combineContacts and addAllContacts
								// write the same kind numbers back.
								if (kind == 1) {
									if (personDataMap.containsKey("email")) {
										personDataList = personDataMap
												.get("email");
									} else {
										personDataList = new ArrayList<HashMap<String, String>>();
										personDataMap.put("email",
												personDataList);
									}
									if(this.isNotNull(data)){
										map.put("email_data", data);		
									}
								} else if (kind == 3) {
									if (personDataMap.containsKey("im")) {
										personDataList = personDataMap.get("im");
									} else {
										personDataList = new ArrayList<HashMap<String, String>>();
										personDataMap.put("im",
												personDataList);
									}
									
									if(this.isNotNull(data)){
										map.put("im_data", data);
									}
									if(this.isNotNull(auxdata)){
										map.put("auxdata", auxdata);
									}
								} else if (kind == 2) {
									if (personDataMap.containsKey("structuredPostal")) {
										personDataList = personDataMap.get("structuredPostal");
									} else {
										personDataList = new ArrayList<HashMap<String, String>>();
										personDataMap.put("structuredPostal", personDataList);
									}
									
									if(this.isNotNull(data)){
										map.put("formatted_address", data);
									}
								}
								
								// Label and type are common to all three kinds and are added after
								// the kind-specific data.
								if(this.isNotNull(label)){
									map.put("label", label);
								}
								map.put("type", String.valueOf(type));
								
								if (personDataList != null) {
									personDataList.add(map);
								}
							} while (newcur.moveToNext());
						}
						newcur.close();
						
						// Progress is reported only after all three sub-queries for this person
						// have finished.
						currPos++;
						if (onUpdateProgress != null) {
							onUpdateProgress.sendMessage(currPos, totalAmount);
						}
					} while (cur.moveToNext());

					cur.close();
					if(newcur!=null){
						newcur.close();
					}
					if(phonecur!=null){
						phonecur.close();
					}
					if(orgcur!=null){
						orgcur.close();
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a sub-query, discards the partial result and
			// returns null; the finally block still closes whichever cursors were opened.
			e.printStackTrace();
			// a part of the contacts is no backup
			return null;
		} finally {
			if(cur != null)
				cur.close();
			if(newcur != null)
				newcur.close();
			if(phonecur != null)
				phonecur.close();
			if(orgcur != null)
				orgcur.close();
		}

		// Returns the field itself, not a copy, so when it is later passed to recoveryContacts or
		// comparedNameWithDataBase, their clearing of the argument empties this map too.
		return personListMap;
	}

	
	/**
	 * @Description 搜索所有联系人，返回联系人的所有手机号码 ArrayList<HashMap<String,String> >名字,电话
	 * */
	public ArrayList<HashMap<String, String>> getAllContactsWithPhoneNumberList() {

		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		// People.NUMBER is the person's primary number column, so each person appears with one
		// number at most.
		String[] PROJECTION = new String[] {
				People._ID, // 0
				People.NAME, // 1
				People.NUMBER
		};

		// The locale-aware collation sorts the list alphabetically for the device language.
		String sortOrder = People.NAME + " COLLATE LOCALIZED ASC";

		// The selection drops people without a primary number.
		Cursor c = this.context.getContentResolver().query(People.CONTENT_URI,
				PROJECTION, "number is not null ", null, sortOrder);
		
		// A missing cursor or zero rows yields an empty list rather than null.
		if (c == null) {
			return list;
		}
		if(c.getCount() <= 0){
			c.close();
			return list;
		}
		
		try {			
			while (c.moveToNext()) {
				// Each entry is {"name": ..., "tel": ...}; the number is kept exactly as stored,
				// dashes included.
				HashMap<String, String> map = new HashMap<String, String>();

				String phoneName = c.getString(c.getColumnIndex(People.NAME));
				map.put("name", phoneName);
				String phone = c.getString(c.getColumnIndex(People.NUMBER));
				map.put("tel", phone);
				list.add(map);
			}

		} catch (Exception e) {
			// A failure partway through keeps the entries already collected.
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * @Description 搜索所有联系人，返回联系人的所有手机号码 ArrayList<HashMap<String,String> > 名字，电话号码
	 * */
	public ArrayList<ContactVO> getAllContactsList() {

		ArrayList<ContactVO> list = new ArrayList<ContactVO>();
		
		String[] PROJECTION = new String[] { People._ID, // 0
				People.NAME, // 1
				People.NUMBER
		};
		ContactVO ctVO = null;
		
		try{
			String sortOrder = People.NAME + " COLLATE LOCALIZED ASC";

			// The query runs inside the outer try, so an exception from it makes the method return
			// null instead of a list.
			Cursor c = this.context.getContentResolver().query(
					People.CONTENT_URI, PROJECTION, "number is not null ", null,
					sortOrder);
			if (c == null) {
				return list;
			}
			
			if (c.getCount() <= 0){
				c.close();
				return list;
			}
			
			try {
				
				while (c.moveToNext()) {
					ctVO = new ContactVO();
					
					String phoneName = c.getString(c.getColumnIndex(People.NAME));
					ctVO.setName(phoneName);
					String phone = c.getString(c.getColumnIndex(People.NUMBER));
					// Dashes are removed, e.g. "555-123-4567" becomes "5551234567"; the selection
					// ensures the number column is not null here.
					ctVO.setPhone(phone.replace("-", ""));
					
					// One extra query per person fetches the first email-kind contact method, or
					// null when there is none.
					String email = getEmailByPersonId(c.getLong(c.getColumnIndex(People._ID)));
					ctVO.setEmail(email);
					
					list.add(ctVO);
				}

			} catch (Exception e) {
				// An exception while iterating is caught here, so the caller gets the partial
				// list, not null.
				e.printStackTrace();
			} finally {
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * @Description 搜索所有联系人，返回联系人的所有手机号码 ArrayList<HashMap<String,String> > 名字，电话号码
	 * */
	public ArrayList<ContactVO> getAllContactsListByEmail() {

		ArrayList<ContactVO> list = new ArrayList<ContactVO>();

		String[] PROJECTION = new String[] { People._ID, // 0
				People.NAME, // 1
				People.NUMBER
		};
		ContactVO ctVO = null;

		String sortOrder = People.NAME + " COLLATE LOCALIZED ASC";

		// Unlike in getAllContactsList, this query is not inside a try, so an exception from it
		// propagates to the caller.
		Cursor c = this.context.getContentResolver().query(People.CONTENT_URI,
				PROJECTION, "number is not null ", null, sortOrder);
		
		if (c == null) {
			return list;
		}
		
		if (c.getCount() <= 0){
			c.close();
			return list;
		}
		
		try {
			
			while (c.moveToNext()) {
				ctVO = new ContactVO();
				String phoneName = c.getString(c.getColumnIndex(People.NAME));
				ctVO.setName(phoneName);
				String phone = c.getString(c.getColumnIndex(People.NUMBER));
				ctVO.setPhone(phone.replace("-", ""));
				String email = getEmailByPersonId(c.getLong(c.getColumnIndex(People._ID)));
				ctVO.setEmail(email);
				// Only people with a non-empty email are returned; a person with a number but no
				// email is built and then dropped.
				if(email!=null && !"".equals(email)){
					list.add(ctVO);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * @Description 联系人恢复
	 * */
	public int recoveryContacts(OnUpdateProgress onUpdateProgress, HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap) {
		int result = 0;
		try{	
			// Splits the argument into repeatdata and unrepeatdata, then empties the argument.
			this.comparedNameWithDataBase(personListMap);
			// The count is taken before combineContacts because that call sets repeatdata to null.
			int repeatCount = this.repeatdata != null ? this.repeatdata.size() : 0;
			this.combineContacts(onUpdateProgress);
			
			if(personListMap!=null && personListMap.size()>0){
				personListMap.clear();
			}
			// Returns the number of backup names that matched existing contacts, e.g. 3 when 3 are
			// merged and 5 are newly created. A restore with no matches and a restore that throws
			// both give -1, so -1 alone does not mean failure.
			if(repeatCount>0){
				result = repeatCount;
			}else{
				result = -1;
			}
		}catch(Exception e){
			e.printStackTrace();
			result = -1;
		}
		return result;
	};
	
	/**
	 * @Description 和数据库中旧的联系人进行name比较，如果有重复的，那么就不添加该联系人，反之则添加
	 * @param personListMap 
	 * */
	public void comparedNameWithDataBase(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap){
		int total = 0;
		int index = 0;
		
		total += personListMap.size();
		// 名字与对应的联系人id列表
		HashMap<String, List<Integer>> nameMap = new HashMap<String, List<Integer>>();
		
		String[] columns = {"_id", "name"};
		
		// "content://contacts/people/"
		Uri mContacts = People.CONTENT_URI;
		// Reads every device person's _id and name; device people sharing one name all go into
		// that name's id list.
		Cursor dataCur = this.context.getContentResolver().query(mContacts, columns, null, null, null);
		if(dataCur != null && dataCur.getCount() > 0){
			total += dataCur.getCount();
			dataCur.moveToFirst();
			do{
				String displayName = dataCur.getString(dataCur.getColumnIndex("name"));
				int contactid = dataCur.getInt(dataCur.getColumnIndex("_id"));
				// For example, device rows (5,"Ann"), (9,"Ann") and (12,"Bo") give {"Ann":[5,9],
				// "Bo":[12]}.
				if(nameMap.containsKey(displayName)){
					List<Integer> ids = nameMap.get(displayName);
					ids.add(contactid);
				}else{
					List<Integer> ids = new ArrayList<Integer>();
					ids.add(contactid);
					nameMap.put(displayName, ids);
				}
				index++;
			}while(dataCur.moveToNext());
		}
		dataCur.close();
		
		if(!nameMap.isEmpty()){			
			Set<String> keySet = personListMap.keySet();
			Iterator<String> keys = keySet.iterator();
			String key = "";
			while(keys.hasNext()){
				key = keys.next();
				if(nameMap.containsKey(key)){
					//相同名字的手机中数据
					List<Integer> ids = nameMap.get(key);
					HashMap<String, List<HashMap<String, String>>> personDataMap;
					List<HashMap<String, String>> idsMap;
					if(ids!=null && ids.size()>0){
						personDataMap = personListMap.get(key);
						
						// The "id" category is appended to, so running this twice on the same
						// person map adds the ids twice.
						if (personDataMap.containsKey("id")) {
							idsMap = personDataMap.get("id");
						} else {
							idsMap = new ArrayList<HashMap<String, String>>();
							personDataMap.put("id", idsMap);
						}
						
						// Each device id becomes {"id": "<id>"}. If "Ann" matches ids 5 and 9, the
						// backup entry for Ann gains [{"id":"5"},{"id":"9"}] and goes to
						// repeatdata, and combineContacts then merges into both people.
						for(Integer id:ids){
							HashMap<String, String> idMap = new HashMap<String, String>();
							idMap.put("id", id.toString());
							idsMap.add(idMap);
						}						
						// The person map itself is stored, not a copy, so the "id" list added
						// above is shared with any other reference to it.
						this.repeatdata.put(key, personDataMap);
					}					
				}else{
					// 重新组织一个不重复的数据集合
					this.unrepeatdata.put(key, personListMap.get(key));
				}
				index++;
			}
		}else{
			// With no device contacts every backup name is new. The HashMap copy is shallow and
			// shares the per-person maps, so clearing the argument below leaves them intact.
			this.unrepeatdata = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>(personListMap);
		}
		
		// The argument is emptied after the split; only repeatdata and unrepeatdata still reach
		// the person data.
		if(personListMap!=null){
			personListMap.clear();
		}
	}

	
	/**
	 * @Description 联系人合并
	 * */
	public void combineContacts(OnUpdateProgress onUpdateProgress) {
		int curres = 0;
		int total = 0;
		HashMap<String, HashMap<String, List<String>>> contacts;		
		
		// total is matched names plus new names, so progress covers both phases.
		if(this.repeatdata !=null && this.repeatdata.size()>0){
			//update的数量
			total += this.repeatdata.size();
		}
		
		if(this.unrepeatdata !=null && this.unrepeatdata.size()>0){
			//insert的数量
			curres = this.unrepeatdata.size();
			total += this.unrepeatdata.size();
			this.addAllContacts(this.unrepeatdata, onUpdateProgress, 0, total);
		}
		
		//获取当前手机中旧的数据作为比对
		contacts = this.getComparedDataFromDataBase();//得到现在数据库的联系人
		
		// When the snapshot is empty, no merge is done and no further progress is reported.
		if(!contacts.isEmpty()){			
			//相同名字的手机中数据
			HashMap<String, List<HashMap<String, String>>> mimeTypeMap;	
			HashMap<String, List<String>> contactMimeTypeMap;
			
			//数据库中相同名字的所有联系人
			List<HashMap<String, String>> idsMap;
			
			Set<String> keySet = this.repeatdata.keySet();
			Iterator<String> keys = keySet.iterator();
			String key = "";
			while(keys.hasNext()){
				key = keys.next();
				// A matched name missing from the snapshot is skipped but still counts as one
				// progress step below.
				if(contacts.containsKey(key)){
					
					contactMimeTypeMap = contacts.get(key);
					mimeTypeMap = this.repeatdata.get(key);		
					// The snapshot has no "id" category, so the id list is never compared or
					// written as data.
					idsMap = mimeTypeMap.get("id");
					
					Set<String> subKeySet = mimeTypeMap.keySet();
					Iterator<String> subKeys = subKeySet.iterator();					
					
					String subKey = "";
					while(subKeys.hasNext()){
						subKey = subKeys.next();
						// Only categories the device contact already has are compared. A backup
						// category absent on the device side is skipped, so a backup email for a
						// device person with no email is not added.
						boolean hasSubKey = contactMimeTypeMap.containsKey(subKey);
						if(hasSubKey){
							// These values combine all device people with this name, so a value
							// present on any one of them counts as present for all.
							List<String> contactMimeData = contactMimeTypeMap.get(subKey);//得到原来的所有数据，phone，notes，email等
							List<HashMap<String, String>> personDataMap = mimeTypeMap.get(subKey);//备份上的数据
							
							String xmlKey = "";
							// xmlKey selects the field compared against device values: number for
							// phone, formatted_address for postal, and email_data, company,
							// im_data or note for the other categories.
							for(HashMap<String, String> map:personDataMap){
								if(subKey.equals("phone")){
									xmlKey = "number";
								}else if(subKey.equals("structuredPostal")){
									xmlKey = "formatted_address";
								}else if(subKey.equals("email")){
									xmlKey = "email_data";
								}else if(subKey.equals("organization")){
									xmlKey = "company";
								}else if(subKey.equals("im")){
									xmlKey = "im_data";
								}else if(subKey.equals("note")){
									xmlKey = "note";
								}
								
								// Backup entries lacking that field, such as a phone entry whose
								// number was blank at backup time, are skipped.
								if(map.containsKey(xmlKey)){
									int index = 0;
									String value = map.get(xmlKey);
									// This is an exact-string linear search, and index reaches
									// size only when no device value equals the backup value.
									// Backup "123" against device ["456","789"] ends with index 2,
									// which equals size, so the value is inserted; "+1 123" and
									// "123" count as different.
									for(int i=0;i<contactMimeData.size();i++){
										String contactValue = contactMimeData.get(i);
										if(value.equals(contactValue)){
											break;
										}else{
											index++;
										}
									}
									if(index == contactMimeData.size()){
										if(!idsMap.isEmpty()){
											// The missing value is written to every device person
											// with this name, using the ids collected by
											// comparedNameWithDataBase.
											for(HashMap<String, String> idMap:idsMap){
												Set<String> childKeySet = map.keySet();
												Iterator<String> childKeys = childKeySet.iterator();
												String id = idMap.get("id");
												Uri uri;
												
												ContentResolver contentResolver = context.getContentResolver();
												
												ContentValues values = new ContentValues();
												values.clear();
												// Each map key is copied to the provider column of
												// the same meaning, and unlisted keys are ignored;
												// the person column ties the new row to the existing
												// device person.
												if(subKey.equals("phone")){
													values.put("person", id);
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("number")){
															values.put("number", columnValue);
														}else if(columnName.equals("type")){
															values.put("type", columnValue);
														}else if(columnName.equals("label")){
															values.put("label", columnValue);
														}															
													}
													uri = contentResolver.insert(Phones.CONTENT_URI, values);
												}else if(subKey.equals("email")){
													values.put("person", id);
													// Kind 1 marks an email row among contact methods,
													// matching how getAllContacts filed it.
													values.put("kind", 1);
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("email_data")){
															values.put("data", columnValue);
														}else if(columnName.equals("label")){																
															values.put("label", columnValue);
														}else if(columnName.equals("type")){
															values.put("type", columnValue);
														}															
													}
													uri = contentResolver.insert(Contacts.ContactMethods.CONTENT_URI, values);
												}else if(subKey.equals("organization")){
													values.put("person", id);
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("company")){
															values.put("company", columnValue);
														}else if(columnName.equals("type")){
															values.put("type", columnValue);
														}else if(columnName.equals("label")){
															values.put("label", columnValue);
														}else if(columnName.equals("title")){
															values.put("title", columnValue);
														}															
													}
													uri = contentResolver.insert(Organizations.CONTENT_URI, values);
												}else if(subKey.equals("im")){
													values.put("person", id);
													// Kind 3 marks an im row, and aux_data is restored
													// from "auxdata".
													values.put("kind", 3);
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("im_data")){
															values.put("data", columnValue);
														}else if(columnName.equals("label")){																
															values.put("label", columnValue);
														}else if(columnName.equals("type")){
															values.put("type", columnValue);
														}else if(columnName.equals("auxdata")){
															values.put("aux_data", columnValue);
														}															
													}
													uri = contentResolver.insert(ContactMethods.CONTENT_URI, values);
												}else if(subKey.equals("note")){
													// A differing note overwrites the person's notes
													// field through an update on People/<id> instead of
													// adding a row.
													if(map.containsKey("note")){
														uri = Uri.withAppendedPath(People.CONTENT_URI, id);
														values.put("notes", map.get("note"));
														contentResolver.update(uri, values, null, null);
													}
												}else if(subKey.equals("structuredPostal")){
													values.put("person", id);
													// Kind 2 marks a postal row, and data is restored
													// from "formatted_address".
													values.put("kind", 2);
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("formatted_address")){
															values.put("data", columnValue);
														}else if(columnName.equals("label")){																
															values.put("label", columnValue);
														}else if(columnName.equals("type")){
															values.put("type", columnValue);
														}															
													}
													uri = contentResolver.insert(ContactMethods.CONTENT_URI, values);
												}else if(subKey.equals("photo")){									
													while(childKeys.hasNext()){
														String columnName = childKeys.next();
														String columnValue = map.get(columnName);
														if(columnName.equals("photo")){
															//图片数据处理
															People.setPhotoData(contentResolver, ContactMethods.CONTENT_URI, GetImage(columnValue));
														}else if(columnName.equals("exist")){
															
														}															
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Progress advances one step per matched name, whether or not anything was
				// written.
				curres++;
				if(onUpdateProgress!=null){
					onUpdateProgress.sendMessage(curres, total);
				}				
			}
		}
		
		// Both split maps are emptied and set to null, so comparedNameWithDataBase must fill them
		// again before another merge.
		if(this.unrepeatdata != null){
			this.unrepeatdata.clear();
			this.unrepeatdata = null;
		}	
		
		if(this.repeatdata != null){
			this.repeatdata.clear();
			this.repeatdata = null;
		}		
	}


	/**
	 * @Description 获取当前手机中旧的数据作为比对
	 * */
	public HashMap<String, HashMap<String, List<String>>> getComparedDataFromDataBase(){		
		//当前手机中的数据
		HashMap<String, HashMap<String, List<String>>> contacts = new HashMap<String, HashMap<String, List<String>>>();		
		// Builds a map of name to category to plain value strings for every device person; it is
		// used only for membership tests, so labels and types are not read.
		String[] columns = {"_id", "name", "notes"};
		
		// "content://contacts/people/"
		Uri mContacts = People.CONTENT_URI;
		
		Cursor cur = this.context.getContentResolver().query(mContacts, columns, null, null,
				null);
		Cursor phonecur = null;
		Cursor orgcur = null;
		Cursor newcur = null;
		OutputStreamWriter writer = null;
		boolean checkflag = false;
		
		try {
			if (cur != null) {
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					do {
						long pid = cur.getLong(cur.getColumnIndex("_id"));
						String name = cur.getString(cur.getColumnIndex("name"));
						String note = cur.getString(cur.getColumnIndex("notes"));
						
						HashMap<String, List<String>> mimeMap;
						List<String> subData;
						// Unlike getAllContacts, blank names are kept here; a null name becomes a
						// null key, which HashMap permits.
						if(contacts.containsKey(name)){
							mimeMap = contacts.get(name);
						}else{
							mimeMap = new HashMap<String, List<String>>();
							contacts.put(name, mimeMap);
						}
						// Values are stored untrimmed as read; isNotNull only decides whether they
						// are stored.
						if(this.isNotNull(note)){
							if(mimeMap.containsKey("note")){
								subData = mimeMap.get("note");
								subData.add(note);
							}else{
								subData = new ArrayList<String>();
								subData.add(note);
								mimeMap.put("note", subData);
							}
						}
						
						// 将所有的电话号码放进一个List里面
						phonecur = this.context.getContentResolver().query(
								Phones.CONTENT_URI,
								new String[] { "number"},
								Phones.PERSON_ID + "='" + pid + "'", null,
								null);
						if (phonecur != null && phonecur.moveToFirst()) {
							do {
								
									String number = phonecur.getString(phonecur.getColumnIndex("number"));
									if(this.isNotNull(number)){
										if(mimeMap.containsKey("phone")){
											subData = mimeMap.get("phone");
											subData.add(number);
										}else{		
											subData = new ArrayList<String>();
											subData.add(number);
											mimeMap.put("phone", subData);
										}
									}
							} while (phonecur.moveToNext());
						}
						phonecur.close();

						// 将所有的组织信息放进一个List里面
						orgcur = this.context.getContentResolver().query(
								Organizations.CONTENT_URI,
								new String[] { "company" },
								Organizations.PERSON_ID + "='" + pid + "'",
								null, null);
						if (orgcur != null && orgcur.moveToFirst()) {
							do {							
								String company = orgcur.getString(orgcur.getColumnIndex("company"));
								if(this.isNotNull(company)){
									if(mimeMap.containsKey("organization")){
										subData = mimeMap.get("organization");
										subData.add(company);
									}else{
										subData = new ArrayList<String>();
										subData.add(company);
										mimeMap.put("organization", subData);
									}
								}					
							} while (orgcur.moveToNext());
						}
						orgcur.close();

						// 将所有的联系方式（邮箱、即时通讯、地址）放进一个List里面
						String[] PROJECTION = new String[] {
								Contacts.ContactMethodsColumns.KIND,
								Contacts.ContactMethodsColumns.DATA};
						newcur = this.context.getContentResolver().query(
								Contacts.ContactMethods.CONTENT_URI,
								PROJECTION,
								Contacts.ContactMethods.PERSON_ID
										+ "='" + pid + "'", null, null);
						if (newcur != null && newcur.moveToFirst()) {
							do {
								int kind = newcur.getInt(newcur
										.getColumnIndex("kind"));
								
								String data = newcur.getString(newcur.getColumnIndex("data"));
								// Kinds other than 1, 2 and 3 are filed under the empty-string
								// category, which matches no backup category.
								String mimeType = "";
								
								if (kind == 1) {
									mimeType = "email";
								} else if (kind == 3) {
									mimeType = "im";
								} else if (kind == 2) {
									mimeType = "structuredPostal";
								}
								
								if(this.isNotNull(data)){
									if(mimeMap.containsKey(mimeType)){
										subData = mimeMap.get(mimeType);
										subData.add(data);
									}else{
										subData = new ArrayList<String>();
										subData.add(data);
										mimeMap.put(mimeType, subData);
									}
								}									
							} while (newcur.moveToNext());
						}
						newcur.close();
									
					} while (cur.moveToNext());

					cur.close();
				}
			}
		} catch (Exception e) {
			// On exception the map collected so far is returned, not null, so combineContacts may
			// compare against a partial snapshot.
			e.printStackTrace();
		}finally {
			if(cur != null)
				cur.close();
			if(newcur != null)
				newcur.close();
			if(phonecur != null)
				phonecur.close();
			if(orgcur != null)
				orgcur.close();
			
			if (checkflag){
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
		}
		return contacts;
	}

	/**
	 * @Description 逐个新建联系人并写入其各项数据，同时通知进度
	 * */
	public void addAllContacts(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap, OnUpdateProgress onUpdateProgress, int curres, int totalAmount) {
		
		// Each name creates a new person even when one with that name exists; combineContacts
		// passes only unmatched names.
		if(!personListMap.isEmpty()){
			Set<String> nameSet = personListMap.keySet();
			Iterator<String> names = nameSet.iterator();
			String name = "";
			
			HashMap<String, List<HashMap<String, String>>> mimeTypeMap;
			List<HashMap<String, String>> mimeDataMap;
			Uri newPersonUri;
			
			while(names.hasNext()){
				name = names.next();
				mimeTypeMap = personListMap.get(name);
				Set<String> mimeTypeSet = mimeTypeMap.keySet();
				Iterator<String> mimeTypes = mimeTypeSet.iterator();
				String mimeType = "";
				Uri uri;
				
				ContentResolver contentResolver = this.context.getContentResolver();
				
				// values first holds the person row, then is cleared and refilled for each data
				// entry.
				ContentValues values = new ContentValues();
				// The person is created with the name and starred set to 0 in the My Contacts
				// group, and the returned URI is the base for every sub-row insert.
				values.put(People.NAME, name);
				values.put(People.STARRED, 0);
				newPersonUri = People.createPersonInMyContactsGroup(this.context.getContentResolver(), values);				
							
				while(mimeTypes.hasNext()){
					mimeType = mimeTypes.next();
					mimeDataMap = mimeTypeMap.get(mimeType);
					for(HashMap<String, String> m:mimeDataMap){						
						Set<String> childKeySet = m.keySet();
						Iterator<String> childKeys = childKeySet.iterator();
						
						values.clear();
						if(mimeType.equals("phone")){
							// Phone rows go to the new person's phones sub-directory, so unlike in
							// combineContacts no person column is set.
							uri = Uri.withAppendedPath(newPersonUri, People.Phones.CONTENT_DIRECTORY);
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								if(columnName.equals("number")){
									values.put("number", columnValue);
								}else if(columnName.equals("type")){
									values.put("type", columnValue);
								}else if(columnName.equals("label")){
									values.put("label", columnValue);
								}															
							}
							uri = contentResolver.insert(uri, values);
						}else if(mimeType.equals("email")){
							uri = Uri.withAppendedPath(newPersonUri, 
									Contacts.People.ContactMethods.CONTENT_DIRECTORY);
							// Contact methods share one sub-directory and are told apart by kind:
							// 1 for email, 3 for im and 2 for postal.
							values.put("kind", 1);
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								if(columnName.equals("email_data")){
									values.put("data", columnValue);
								}else if(columnName.equals("label")){																
									values.put("label", columnValue);
								}else if(columnName.equals("type")){
									values.put("type", columnValue);
								}															
							}
							uri = contentResolver.insert(uri, values);
						}else if(mimeType.equals("organization")){
							uri = Uri.withAppendedPath(newPersonUri, Contacts.Organizations.CONTENT_DIRECTORY);
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								if(columnName.equals("company")){
									values.put("company", columnValue);
								}else if(columnName.equals("type")){
									values.put("type", columnValue);
								}else if(columnName.equals("label")){
									values.put("label", columnValue);
								}else if(columnName.equals("title")){
									values.put("title", columnValue);
								}															
							}
							uri = contentResolver.insert(uri, values);
						}else if(mimeType.equals("im")){
							uri = Uri.withAppendedPath(newPersonUri, 
									Contacts.People.ContactMethods.CONTENT_DIRECTORY);
							values.put("kind", 3);
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								if(columnName.equals("im_data")){
									values.put("data", columnValue);
								}else if(columnName.equals("label")){																
									values.put("label", columnValue);
								}else if(columnName.equals("type")){
									values.put("type", columnValue);
								}else if(columnName.equals("auxdata")){
									values.put("aux_data", columnValue);
								}															
							}
							uri = contentResolver.insert(uri, values);
						}else if(mimeType.equals("note")){
							// The note is applied as an update of the person row itself.
							if(m.containsKey("note")){
								values.put("notes", m.get("note"));
								contentResolver.update(newPersonUri, values, null, null);
							}
						}else if(mimeType.equals("structuredPostal")){
							uri = Uri.withAppendedPath(newPersonUri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
							values.put("kind", 2);
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								if(columnName.equals("formatted_address")){
									values.put("data", columnValue);
								}else if(columnName.equals("label")){																
									values.put("label", columnValue);
								}else if(columnName.equals("type")){
									values.put("type", columnValue);
								}															
							}
							uri = contentResolver.insert(uri, values);
						}else if(mimeType.equals("photo")){									
							while(childKeys.hasNext()){
								String columnName = childKeys.next();
								String columnValue = m.get(columnName);
								// Photo entries hold Base64 text, which GetImage decodes before it
								// is stored as the person's photo.
								if(columnName.equals("photo")){
									//图片数据处理
									People.setPhotoData(contentResolver, newPersonUri, GetImage(columnValue));
								}else if(columnName.equals("exist")){
									
								}															
							}
						}
					}
				}
				// One progress step per name, counting on from the curres passed in; starting at 0
				// with 3 names, it reports 1, 2, 3.
				curres++;
				if(onUpdateProgress!=null){
					onUpdateProgress.sendMessage(curres, totalAmount);
				}
			}
		}

		// The argument is emptied once all names are written; in combineContacts that argument is
		// unrepeatdata.
		if (personListMap!=null && personListMap.size() > 0) {
			personListMap.clear();
		}
	}

	
	/**
	 * @Description 删除所有联系人信息
	 * */
	public void deleteAllContactsData() {
		// Deletes every row of people, phones, photos, organizations and contact methods with no
		// selection, in that order; nothing is backed up first.
		this.context.getContentResolver().delete(People.CONTENT_URI, null, null);
		this.context.getContentResolver().delete(Phones.CONTENT_URI, null, null);		
		this.context.getContentResolver().delete(Photos.CONTENT_URI, null,null);
		this.context.getContentResolver().delete(Organizations.CONTENT_URI, null,null);	
		this.context.getContentResolver().delete(ContactMethods.CONTENT_URI, null,null);	
	}

	/**
	 * Encodes bytes as Base64 text, the form photo data takes inside a backup map; for example, 3
	 * bytes become 4 characters.
	 */
	public static String GetImageStr(byte[] info) {
		Base64 base64 = new Base64();
		return new String(base64.encodeBase64(info));
	}

	/**
	 * Reverse of GetImageStr: the string's bytes are decoded from Base64 back to raw bytes.
	 */
	public static byte[] GetImage(String str) {
		Base64 base64 = new Base64();
		return base64.decodeBase64(str.getBytes());
	}



	/**
	 * Returns the same map instance that getAllContacts fills and returns.
	 */
	public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getPersonListMap() {
		return personListMap;
	}

	/**
	 * Replaces the accumulator, so later getAllContacts calls add into the given map.
	 */
	public void setPersonListMap(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap) {
		this.personListMap = personListMap;
	}

	
	/**
	 * True only for a non-null string that is still non-empty after trimming; null, "" and "  "
	 * give false, and " a " gives true.
	 */
	private boolean isNotNull(String str){
		return str!=null&&!"".equals(str)&& !"".equals(str.trim());
	}

	/**
	 * Returns the data of the first email-kind contact method for the person, or null when there
	 * is none or no cursor; with several emails, provider order decides which one is returned.
	 */
	private String getEmailByPersonId(long personId) {
		Cursor ec = this.context.getContentResolver().query(ContactMethods.CONTENT_URI,
				new String[] { ContactMethods.DATA },
				ContactMethods.PERSON_ID + "='" + personId + "' AND "
						+ ContactMethods.KIND + "=" + Contacts.KIND_EMAIL, null, null);
		if (ec == null) {
			return null;
		}
		try {
			return ec.moveToFirst() ? ec.getString(0) : null;
		} finally {
			ec.close();
		}
	}
}
