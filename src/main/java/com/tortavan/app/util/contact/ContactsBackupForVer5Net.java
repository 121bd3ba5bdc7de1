/*
 * Backs up and restores the device address book through the ContactsContract provider, using one
 * nested map shape throughout: the key "displayName;contactId", then a short kind tag such as
 * "phone" or "name", then a list of column-name-to-string maps, one per data row. getAllContacts
 * builds that map from the device. recoveryContacts restores such a map in two steps. First
 * comparedNameWithDataBase splits persons into repeatdata, where a device contact has the same
 * display name, and unrepeatdata, where none does. Then combineContacts inserts each unmatched
 * person as a new raw contact and adds to matched contacts only data whose main value is not
 * already stored under that name. The fields repeatdata, unrepeatdata, insertIndex and
 * restoreContactAmount carry state between those steps, so they must run in that order; the other
 * methods list, count or delete contacts and convert photos to and from Base64 text.
 */
package com.tortavan.app.util.contact;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.tortavan.app.util.contact.ContactsOperation.OnUpdateProgress;
import com.tortavan.app.vo.ContactVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * Contact Data Backup
 */
public class ContactsBackupForVer5Net {
	/**
	 * Every query, insert, batch and delete in this class goes through the content resolver of
	 * this context.
	 */
	private Context context;
	 /**
	  * Backup persons whose name part, the text before the first ';' of the key, equals a display
	  * name on the device. comparedNameWithDataBase fills it and adds an "id" kind to each person
	  * listing the matching device contact ids. combineContacts then reads it and clears it.
	  */
	 HashMap<String, HashMap<String, List<HashMap<String, String>>>> repeatdata = new HashMap<String, HashMap<String, List<HashMap<String,String>>>>();; 
	 /**
	  * Backup persons with no display-name match, which combineContacts inserts as new raw
	  * contacts. When the device has no data rows at all, comparedNameWithDataBase points this
	  * field at the caller's map itself instead of copying entries, so clearing one clears the
	  * other.
	  */
	 HashMap<String, HashMap<String, List<HashMap<String, String>>>> unrepeatdata = new HashMap<String, HashMap<String, List<HashMap<String,String>>>>();
	 /**
	  * Progress counter shared across one restore: recoveryContacts sets it to 0,
	  * comparedNameWithDataBase adds one per matched person and addAllContacts adds one per
	  * inserted person. For example, with 3 matched and 2 new persons, progress goes 1, 2, 3
	  * during matching and then 4, 5 during inserts.
	  */
	 int insertIndex = 0;
	 /**
	  * This is the total used in progress messages. It is assigned only in
	  * comparedNameWithDataBase, as the backup person count.
	  */
	 int totalAmount = 0;
	    /**
	     * recoveryContacts captures the person count here before the input map is cleared, and
	     * addAllContacts lowers it for each failed batch.
	     */
	    int restoreContactAmount = 0;
	 /**
	  * Accumulated result of getAllContacts, in the nested key, kind, row-list shape. Methods that
	  * take a parameter with the same name work on that parameter, not on this field.
	  */
	 HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap = new HashMap<String, HashMap<String, List<HashMap<String, String>>>>();
	
	/**
	 * Keeps the context that every resolver call in this class uses.
	 */
	public ContactsBackupForVer5Net(Context context) {
		super();
		this.context = context;
	}
	
    /**
     * Counts aggregated contacts by querying only the _ID column and taking the row count. A null
     * cursor gives 0.
     */
    public int getAllContactsAmount(){
    	int allContactNumber = 0;

        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        String projection[] = {ContactsContract.Contacts._ID};
        Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
        
     try{  
        if (cur != null) {
            allContactNumber = cur.getCount(); 
        }
    } finally {
       if (cur != null) {
          cur.close(); //记得关闭
       }
   }  
     
     return allContactNumber;
     
    }
    
    /**
     * This reads every contact with its data rows into the personListMap field. It adds to that
     * field rather than to a fresh map, so repeated calls accumulate and an existing key is
     * extended rather than replaced. onUpdateProgress may be null. It returns null when reading
     * fails.
     */
    public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getAllContacts(OnUpdateProgress onUpdateProgress){
    	// Number of contacts handled so far, sent as the first progress value.
    	int currPos = 0;
    	
        Uri uri = ContactsContract.Contacts.CONTENT_URI;  
        String projection[] = {Contacts._ID,Contacts.DISPLAY_NAME};
        // Reads every aggregated contact with no selection and the provider's default order. Each
        // contact's data rows are then fetched by a second query.
        Cursor cur = context.getContentResolver().query(uri, projection, null, null, null);
        try {
        // A null or empty cursor skips the scan, and the method returns the field as it stands,
        // including anything left from earlier calls.
        if (cur != null && cur.getCount() > 0) {
            try {
                // The do-while reads the current row before advancing, so the cursor must first be
                // placed on row one.
                cur.moveToFirst();
                do {
                    long pid = cur.getLong(cur
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    String  displayName = cur.getString(cur
                            .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    
                    // Only non-negative ids get a data query; a contact that fails this test still
                    // counts toward progress below.
                    if (pid > -1) {
                        Uri datauri = ContactsContract.Data.CONTENT_URI;  
                        // The per-kind column constants read below, such as
                        // StructuredName.GIVEN_NAME or StructuredPostal.COUNTRY, are aliases of
                        // DATA1 to DATA10, and Photo.PHOTO is DATA15. That is why this short
                        // projection covers every kind handled here.
                        String datastr[] = { Data._ID,Data.RAW_CONTACT_ID, Data.MIMETYPE,Data.IS_PRIMARY,Data.DATA1,Data.DATA2,Data.DATA3,Data.DATA4,Data.DATA5,Data.DATA6,Data.DATA7,Data.DATA8,Data.DATA9,Data.DATA10,Data.DATA15 };
                        // One Data query per contact, selected by its aggregate contact_id. Rows
                        // from every raw contact merged into that contact come back together.
                        Cursor datacur = context
                                .getContentResolver().query(datauri,
                                        datastr,
                                        "contact_id='" + pid + "'", null, null);
                        // A contact with no data rows gets no entry in the map, so it is never
                        // backed up.
                        if(datacur!=null && datacur.getCount()>0){
                        	
                        	
                        	HashMap<String, List<HashMap<String, String>>> personDataMap = null;
                        	
                        	// For example, a contact shown as "Ann Lee" with id 42 becomes "Ann
                        	// Lee;42". The id keeps two contacts with the same name apart, and
                        	// restore takes the part before the first ';' as the name, so a
                        	// display name that itself contains ';' is cut at that point.
                        	String key = displayName + ";" + pid; 
                        	
                        	if(personListMap.containsKey(key)){
                        		personDataMap = personListMap.get(key);
                        	}else{
                        		personDataMap = new HashMap<String, List<HashMap<String, String>>>();
                        		personListMap.put(key, personDataMap);
                        	}
                        	
                        	// Same first-row positioning as the outer cursor, since the inner loop
                        	// is also a do-while.
                        	datacur.moveToFirst();
                        	
                        	 do{
                        		 String MIMEType = "";
                        		 
                        		 //get MIMIType
                                 int columnIndex = datacur.getColumnIndex(CommonDataKinds.Phone.MIMETYPE);
                                 // CommonDataKinds.Phone.MIMETYPE names the same "mimetype" column
                                 // as Data.MIMETYPE, so this reads the row's kind whatever that
                                 // kind is.
                                 MIMEType = datacur.getString(columnIndex);
                                 
                                 // Converts the provider's content item type into the short tag
                                 // that restore code matches on. A type with no branch keeps its
                                 // full mime string, and because no field branch below matches it,
                                 // its rows are stored as empty maps.
                                 if (StructuredName.CONTENT_ITEM_TYPE.equals(MIMEType)) { 
                                     MIMEType = "name";
                                 }else if(Phone.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                 	 MIMEType = "phone";
                                 }else if(Email.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                 	MIMEType = "email";
                                 }else if(Photo.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                	 	MIMEType = "photo";
                                 }else if(Organization.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                	 	MIMEType = "organization";
                                 }else if(Im.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                	 	MIMEType = "im";
                                 }else if(Nickname.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                	 	MIMEType = "nickname";
                                 }else if(Note.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                	 	MIMEType = "note";
                                 }else if(StructuredPostal.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                    MIMEType = "structuredPostal";
                                 }else if(GroupMembership.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                    // group memberships keep their raw mime type
                                 }else if(Website.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                    MIMEType = "website";
                                 }else if(Event.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                    MIMEType = "event";
                                 }else if(Relation.CONTENT_ITEM_TYPE.equals(MIMEType)){
                                    MIMEType = "relation";
                                 }
                                 
                                 // Rows of the same kind share one list. Two phone numbers, for
                                 // example, become two maps in the "phone" list.
                                 List<HashMap<String, String>> personDataList = new ArrayList<HashMap<String,String>>();
                                 if(personDataMap.containsKey(MIMEType)){
                                	 personDataList = personDataMap.get(MIMEType);
                                 } else{
                                	 personDataList = new ArrayList<HashMap<String,String>>();
                                	 personDataMap.put(MIMEType, personDataList);
                                 }
                                 
                                 // Only non-blank strings are stored, as checked by isNotNull. The
                                 // type of phone, email, organization, im, nickname, postal,
                                 // website, event and relation rows is stored whatever its value,
                                 // as the decimal text of the integer, so a mobile phone type of 2
                                 // is stored as "2".
                                 HashMap<String, String> map = new HashMap<String, String>();
                                 
                                
                                 
                                if("name".equals(MIMEType)) {
                             		
                                	// Structured name columns: DISPLAY_NAME is data1, then
                                	// GIVEN_NAME through PHONETIC_FAMILY_NAME are data2 to data9.
                                	// addAllContacts writes them back to those same slots.
                                	String display_name = datacur.getString(datacur.getColumnIndex(StructuredName.DISPLAY_NAME));
                                		if(isNotNull(display_name)){
                                			map.put("display_name", display_name);      
                                		}
                                		
                                	String given_name = datacur.getString(datacur.getColumnIndex(StructuredName.GIVEN_NAME));
                                		if(isNotNull(given_name)){
                                			map.put("given_name", given_name);
                                		}
                                		
                                	String family_name = datacur.getString(datacur.getColumnIndex(StructuredName.FAMILY_NAME));
                         			if(isNotNull(family_name)){
                         				map.put("family_name", family_name);
                         			}
                         			
                         			String prefix = datacur.getString(datacur.getColumnIndex(StructuredName.PREFIX));
                         			if(isNotNull(prefix)){
                         				map.put("prefix", prefix);
                         			}
                         			
                         			String middle_name = datacur.getString(datacur.getColumnIndex(StructuredName.MIDDLE_NAME));
                         			if(isNotNull(middle_name)){
                         				map.put("middle_name", middle_name);
                         			}
                         			
                         			String suffix = datacur.getString(datacur.getColumnIndex(StructuredName.SUFFIX));
                         			if(isNotNull(suffix)){
                         				map.put("suffix", suffix);
                         			}
                         			
                         			String phonetic_given_name = datacur.getString(datacur.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                         			if(isNotNull(phonetic_given_name)){
                         				map.put("phonetic_given_name", phonetic_given_name);
                         			}
                         			
                         			String phonetic_middle_name = datacur.getString(datacur.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
                         			if(isNotNull(phonetic_middle_name)){
                         				map.put("phonetic_middle_name", phonetic_middle_name);
                         			}
                         			
                         			String phonetic_family_name = datacur.getString(datacur.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                         			if(isNotNull(phonetic_family_name)){
                         				map.put("phonetic_family_name", phonetic_family_name);
                         			}
                         		}
                                else if("phone".equals(MIMEType)) {
                                 	
                                 	String number = datacur.getString(datacur.getColumnIndex(Phone.NUMBER));
                                 	if(isNotNull(number)){
                                 		map.put("number", number);
                                 	}
                                 	
                                 	// The type is stored even when the number is blank, so a phone
                                 	// map can hold only "type".
                                 	String type = String.valueOf(datacur.getInt(datacur.getColumnIndex(Phone.TYPE)));
                                 	map.put("type", type);
                                 	
                                 	String label = datacur.getString(datacur.getColumnIndex(Phone.LABEL));
                                 	if(isNotNull(label)){
                                 		map.put("label", label);
                                 	}
                                 }
                                else if("email".equals(MIMEType)) {
                                 	// Email.DATA is the address itself, which is data1;
                                 	// combineContacts compares backups against this value under
                                 	// the key "email_data".
                                 	String mailData = datacur.getString(datacur.getColumnIndex(Email.DATA));
                                 	if(isNotNull(mailData)){
                                 		map.put("email_data", mailData);
                                 	}
                                 	
                                 	String emailType = String.valueOf(datacur.getInt(datacur.getColumnIndex(Email.TYPE)));
                                 	map.put("type", emailType);
                                 	
                                 	String emailLable = datacur.getString(datacur.getColumnIndex(Email.LABEL));
                         			if(isNotNull(emailLable)){
                         				map.put("label", emailLable);
                         			}
                                }
                                else if("photo".equals(MIMEType)) {
                                 	byte[] photo = null;
                                 	// The thumbnail blob from DATA15 is turned into Base64 text by
                                 	// GetImageStr so the whole backup stays as strings. A null or
                                 	// zero-length blob leaves the map empty.
                                 	photo = datacur.getBlob(datacur.getColumnIndex(Photo.PHOTO));
                                 	if(photo!=null && photo.length>0){
                                 		map.put("photo", GetImageStr(photo));
                                 	}
                                }
                                else if("organization".equals(MIMEType)){
                                	
                                	// Organization rows keep company, type, label, title,
                                	// department, job description, symbol, phonetic name and
                                	// office location. Restore uses company as the value it
                                	// compares.
                                	String company = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.COMPANY));
                                	if(isNotNull(company)){
                                		map.put("company", company);
                                	}
                             			
                                	String org = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Organization.TYPE)));
                                	map.put("type", org);
                                	
                                	String label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.LABEL));
                             			if(isNotNull(label)){
                             				map.put("label", label);
                             			}
                             			
                             		String title = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.TITLE));
                             			if(isNotNull(title)){
                             				map.put("title", title);
                             			}
                             			
                             		String department = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.DEPARTMENT));
                             			if(isNotNull(department)){
                             				map.put("department", department);
                             			}	
                             			
                             		String job_description = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.JOB_DESCRIPTION));
                             			if(isNotNull(job_description)){
                             				map.put("job_description", job_description);
                             			}
                             			
                             		String symbol = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.SYMBOL));
                             			if(isNotNull(symbol)){
                             				map.put("symbol", symbol);
                             			}
                             			
                             		String phonetic_name = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.PHONETIC_NAME));
                             			if(isNotNull(phonetic_name)){
                             				map.put("phonetic_name", phonetic_name);
                             			}
                             			
                             		String office_location = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Organization.OFFICE_LOCATION));
                             			if(isNotNull(office_location)){
                             				map.put("office_location", office_location);
                             			}

                                }
                                else if("im".equals(MIMEType)){
                               	
	                               	// Im rows keep the address, type, label, protocol and custom
	                               	// protocol; protocol is stored as raw text, not converted.
	                               	String im_data = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Im.DATA));
	                             	if(isNotNull(im_data)){
	                             		map.put("im_data", im_data);
	                             	}
                               	
	                               	String im_type = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Im.TYPE)));
	                            	map.put("type", im_type);
	                            	
	                            	String im_label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Im.LABEL));
	                         			if(isNotNull(im_label)){
	                         				map.put("label", im_label);
	                         			}
	                         			
	                         		String im_protocol = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Im.PROTOCOL));
	                         			if(isNotNull(im_protocol)){
	                         				map.put("protocol", im_protocol);
	                         			}	
	                         			
	                         		String im_custom_protocol = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Im.CUSTOM_PROTOCOL));
	                         			if(isNotNull(im_custom_protocol)){
	                         				map.put("custom_protocol", im_custom_protocol);
	                         			}
	                         			
                           		}	
                                else if("nickname".equals(MIMEType)){
	                               	// Nickname rows keep the name, type and label; combineContacts
	                               	// compares on "nick_name".
	                               	String nick_name = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Nickname.NAME));
	                             		if(isNotNull(nick_name)){
	                             			map.put("nick_name", nick_name);
	                             		}
	                             		
	                            	String nick_type = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Nickname.TYPE)));
	                            		map.put("type", nick_type);
	                            	
	                            	String nick_label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Nickname.LABEL));
	                        			if(isNotNull(nick_label)){
	                        				map.put("label", nick_label);
	                        			}
                               }
                               else if("note".equals(MIMEType)){
                               	
	                               	// A note row has a single text value, which is also the
	                               	// comparison key on restore.
	                               	String note = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Note.NOTE));
	                             		if(isNotNull(note)){
	                             			map.put("note", note);
	                             		}            
                               }
                               else if("structuredPostal".equals(MIMEType)){
                               	 	// The formatted address may contain line breaks.
                               	 	// getComparedDataFromDataBase turns stored ones into a
                               	 	// backslash and 'n' before comparing against this value.
                               	 	String formatted_address = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
                             			if(isNotNull(formatted_address)){
                             				map.put("formatted_address", formatted_address);
                             			}
                             			
                             		String structuredPostalType = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.TYPE)));
                     					map.put("type", structuredPostalType);
                     					
                     				String structuredPostaLabel = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.LABEL));
                 							if(isNotNull(structuredPostaLabel)){
                 								map.put("label", structuredPostaLabel);
                 							}
                     					
                     				String structuredPostalStreet = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.STREET));
                 							if(isNotNull(structuredPostalStreet)){
                 								map.put("street", structuredPostalStreet);
                 							}
                     				
                     				String structuredPostalPobox = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.POBOX));
                 							if(isNotNull(structuredPostalPobox)){
                 								map.put("pobox", structuredPostalPobox);
                 							}
                     				
                     				String structuredPostalNeighborhood = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
                 							if(isNotNull(structuredPostalNeighborhood)){
                 								map.put("neighborhood", structuredPostalNeighborhood);
                 							}
                     				
                     				String structuredPostalCity = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.CITY));
                 							if(isNotNull(structuredPostalCity)){
                 								map.put("city", structuredPostalCity);
                 							}
                     				
                     				String structuredPostalRegin = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.REGION));
                 							if(isNotNull(structuredPostalRegin)){
                 								map.put("region", structuredPostalRegin);
                 							}	
                     				
                     				String structuredPostalPostCode = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.POSTCODE));
                 							if(isNotNull(structuredPostalPostCode)){
                 								map.put("postcode", structuredPostalPostCode);
                 							}
                     				
                     				String structuredPostalCountry = datacur.getString(datacur.getColumnIndex(CommonDataKinds.StructuredPostal.COUNTRY));
                 							if(isNotNull(structuredPostalCountry)){
                 								map.put("country", structuredPostalCountry);
                 							}
                               }
                              else if("website".equals(MIMEType)) {
                               	
	                               	// Website rows keep the URL, type and label; restore compares
	                               	// on "url".
	                               	String website_url = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Website.URL));
	                             		if(isNotNull(website_url)){
	                             			map.put("url", website_url);
	                             		}
	                             		
	                            	String website_type = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Website.TYPE)));
	                            		map.put("type", website_type);
	                            	
	                            	String website_label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Website.LABEL));
	                        			if(isNotNull(website_label)){
	                        				map.put("label", website_label);
	                        			}
                                }
                               else if("event".equals(MIMEType)) {
                                
	                               // The event date is kept as the provider's text, not parsed
	                               // into a date.
	                               String start_date = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Event.START_DATE));
	                             		if(isNotNull(start_date)){
	                             			map.put("start_date", start_date);
	                             		}
	                             		
	                            	String event_type = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Event.TYPE)));
	                            		map.put("type", event_type);
	                            		
	                            	String event_label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Event.LABEL));
	                         			if(isNotNull(event_label)){
	                         				map.put("label", event_label);
	                         			}
                                }
                               else if("relation".equals(MIMEType)) {
                               	
                               	    // Relation rows store the related person's name under "name",
                               	    // which is also the key restore compares on.
                               	    String relation_name = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Relation.NAME));
                            		if(isNotNull(relation_name)){
                            			map.put("name", relation_name);
                            		}
                            		
                               	    String relation_type = String.valueOf(datacur.getInt(datacur.getColumnIndex(CommonDataKinds.Relation.TYPE)));
                            		map.put("type", relation_type);
                            		
                               	    String relation_label = datacur.getString(datacur.getColumnIndex(CommonDataKinds.Relation.LABEL));
                        			if(isNotNull(relation_label)){
                        				map.put("label", relation_label);
                        			}
                                }
                                
                                // The map is added even when empty, so every data row gives
                                // exactly one list entry.
                                personDataList.add(map);
                                
                        	} while (datacur.moveToNext());
                         	
                        }
                        // The data cursor is closed after each contact so that no more than one is
                        // open at a time.
                        datacur.close();
                    }
                    
                    // This counts contacts, not data rows, and reports against the contact count
                    // of the cursor.
                    currPos++;
                    
					if (onUpdateProgress != null) {
						// The total is the contact cursor's row count. With 10 contacts the
						// callback gets 1/10 up to 10/10.
						onUpdateProgress.sendMessage(currPos, cur.getCount());
					}
					
                } while (cur.moveToNext());
                cur.close();
            } catch (Exception e) {
                // Any exception ends the scan, and the backup gives null: the persons read so
                // far are only a part.
                e.printStackTrace();
                return null;
            } finally {
                if (cur != null) {
                    cur.close(); //记得关闭
                }
            }
          }
        } finally{
        	if (cur != null) {
                cur.close(); //记得关闭
             }
        }
        // Returns the field itself, not a copy, so callers and later calls share the same map.
        return personListMap;
    	
    }
    
   
    
    /**
     * Inserts each person in the given map as a new raw contact with all its data, one applyBatch
     * per person. A failure therefore loses only that person. The totalAmount parameter is the
     * progress total and hides the field of the same name, and the given map is emptied at the
     * end.
     */
    public void addAllContacts(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap, OnUpdateProgress onUpdateProgress, int curres, int totalAmount){
    	
    	// An empty map inserts nothing and sends no progress; a null map is not accepted here.
    	if(!personListMap.isEmpty()){
    		 Set<String> keySet=personListMap.keySet();
    		 Iterator<String> iter=keySet.iterator();
    		 
    		 while(iter.hasNext()){
    			 String key=iter.next();
    			 
    			 

    			 // Kinds with no branch below, such as "id" or a full mime string, are skipped for
    			 // each row.
    			 HashMap<String, List<HashMap<String, String>>> mimeTypeMap = personListMap.get(key);
    			
    			Set<String> keySetSub=mimeTypeMap.keySet();
    			Iterator<String> iterSub=keySetSub.iterator();
    			
    			 // A fresh batch per person keeps the back-reference index 0 pointing at that
    			 // person's own raw contact insert.
    			 ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
    			
    			// Operation 0 creates the raw contact with null account type and name. Every data
    			// insert below takes its raw_contact_id from the result of this first operation.
    			ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build());
    			
    			while(iterSub.hasNext()){
    				 String mimeType = iterSub.next();
    				 
    				 
    				 List<HashMap<String, String>> mimeDataMap = mimeTypeMap.get(mimeType);
    				 
    				 for(HashMap<String, String> map : mimeDataMap){
                   	    // Name rows use the literal column names "raw_contact_id" and "mimetype"
                   	    // and the literal name mime type; these are the same values as the
                   	    // constants used in the other branches.
                   	    if(mimeType.equals("name")){
                      			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                           	 		.withValueBackReference("raw_contact_id", 0).withValue("mimetype", "vnd.android.cursor.item/name");
                            	
                           	 Set<String> keySetChild=map.keySet();
                             Iterator<String> iterChild=keySetChild.iterator();
                             while(iterChild.hasNext()){
                            	 String columnName=iterChild.next();
                            	 String columnValue=map.get(columnName);
                            	 
                            	 // Only name fields are cut at the first ';', so "Lee;Jr" is
                            	 // written as "Lee". Other kinds write their values unchanged.
                            	 columnValue = columnValue.split(";")[0];
                            	
                            	 // display_name to data9 follow the same slot order that
                            	 // getAllContacts read from, so a name row round-trips field by
                            	 // field.
                            	 if(columnName.equals("display_name")){
                            		 builder.withValue("data1", columnValue);
                            	 }
                            	 else if(columnName.equals("given_name")){
                            		 builder.withValue("data2", columnValue);
                            	 }
                            	 else if(columnName.equals("family_name")){
                            		 builder.withValue("data3", columnValue);
                            	 }
                            	 else if(columnName.equals("prefix")){
                            		 builder.withValue("data4", columnValue);
                            	 }
                            	 else if(columnName.equals("middle_name")){
                            		 builder.withValue("data5", columnValue);
                            	 }
                            	 else if(columnName.equals("suffix")){
                            		 builder.withValue("data6", columnValue);
                            	 }
                            	 else if(columnName.equals("phonetic_given_name")){
                            		 builder.withValue("data7", columnValue);
                            	 }
                            	 else if(columnName.equals("phonetic_middle_name")){
                            		 builder.withValue("data8", columnValue);
                            	 }
                            	 else if(columnName.equals("phonetic_family_name")){
                            		 builder.withValue("data9", columnValue);
                            	 }           
                             }
                             ops.add(builder.build());
                      	}
                      	else if(mimeType.equals("phone")){
                      		
                      			// Phone rows map "number", "type" and "label" back to their Phone
                      			// columns. The type stays the decimal text stored at backup, such
                      			// as "2".
                      			ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                               		      .withValueBackReference(Phone.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE,
                               		          Phone.CONTENT_ITEM_TYPE);
                        
                               			Set<String> keySetChild=map.keySet();
                                        Iterator<String> iterChild=keySetChild.iterator();
                                        while(iterChild.hasNext()){
                                       	 String columnName=iterChild.next();
                                       	 String columnValue=map.get(columnName);

                                       	 if(columnName.equals("number")){
                                       		 builder.withValue(Phone.NUMBER, columnValue);
                                       	 }
                                       	 else if(columnName.equals("type")){
                                       		 builder.withValue(Phone.TYPE, columnValue);
                                       	 }
                                       	 else if(columnName.equals("label")){
                                       		 builder.withValue(Phone.LABEL, columnValue);
                                       	 }  
                                        }
                               	 
                                        ops.add(builder.build());
                      	}
                      	else if(mimeType.equals("email")){
                      		
                      		// Email rows map "email_data" back to Email.DATA, which is data1, plus
                      		// type and label.
                      		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                            	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                            	 		          Email.CONTENT_ITEM_TYPE);
                                    
                                    	Set<String> keySetChild=map.keySet();
                                    	Iterator<String> iterChild=keySetChild.iterator();
                                    	while(iterChild.hasNext()){
                                        	 String columnName=iterChild.next();
                                        	 String columnValue=map.get(columnName);

                                        	 if(columnName.equals("email_data")){
                                        		 builder.withValue(Email.DATA, columnValue);
                                        	 }
                                        	 else if(columnName.equals("type")){
                                        		 builder.withValue(Email.TYPE, columnValue);
                                        	 }
                                        	 else if(columnName.equals("label")){
                                        		 builder.withValue(Email.LABEL, columnValue);
                                        	 }  
                                    	}
                                    	 
                                    	ops.add(builder.build());
                        	}   
                      	else if(mimeType.equals("organization")){
                      		// Organization rows restore all nine stored fields to their
                      		// Organization columns.
                      		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Organization.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("company")){
                                     		 builder.withValue(Organization.COMPANY, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Organization.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Organization.LABEL, columnValue);
                                     	 } 
                                     	else if(columnName.equals("title")){
                                    		 builder.withValue(Organization.TITLE, columnValue);
                                    	 }
                                    	 else if(columnName.equals("department")){
                                    		 builder.withValue(Organization.DEPARTMENT, columnValue);
                                    	 }
                                    	 else if(columnName.equals("job_description")){
                                    		 builder.withValue(Organization.JOB_DESCRIPTION, columnValue);
                                    	 }
                                    	 else if(columnName.equals("symbol")){
                                    		 builder.withValue(Organization.SYMBOL, columnValue);
                                    	 }
                                    	 else if(columnName.equals("phonetic_name")){
                                    		 builder.withValue(Organization.PHONETIC_NAME, columnValue);
                                    	 }
                                    	 else if(columnName.equals("office_location")){
                                    		 builder.withValue(Organization.OFFICE_LOCATION, columnValue);
                                    	 } 
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                         	}
                      	else if(mimeType.equals("im")){
                      		// Im rows restore the address, type, label, protocol and custom
                      		// protocol.
                      		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Im.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("im_data")){
                                     		 builder.withValue(Im.DATA, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Im.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Im.LABEL, columnValue);
                                     	 } 
                                     	 else if(columnName.equals("protocol")){
                                     		 builder.withValue(Im.PROTOCOL, columnValue);
                                     	 }  
                                     	else if(columnName.equals("custom_protocol")){
                                    		 builder.withValue(Im.CUSTOM_PROTOCOL, columnValue);
                                    	 } 
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                         	}
                      	else if(mimeType.equals("nickname")){
                      		// Nickname rows restore the name, type and label.
                      		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Nickname.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("nick_name")){
                                     		 builder.withValue(Nickname.NAME, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Nickname.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Nickname.LABEL, columnValue);
                                     	 }  
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                            }
                      	else if(mimeType.equals("note")){
                      		// A note map with no "note" key still produces an insert that carries
                      		// only the raw contact reference and mime type.
                      		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Note.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("note")){
                                     		 builder.withValue(Note.NOTE, columnValue);
                                     	 }
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                        	}
                    	else if(mimeType.equals("structuredPostal")){
                    		// Postal rows restore the formatted address and each address part to
                    		// its own StructuredPostal column.
                    		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          StructuredPostal.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("formatted_address")){
                                     		 builder.withValue(StructuredPostal.FORMATTED_ADDRESS, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(StructuredPostal.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(StructuredPostal.LABEL, columnValue);
                                     	 } 
                                     	 else if(columnName.equals("street")){
                                     		 builder.withValue(StructuredPostal.STREET, columnValue);
                                     	 } 
                                     	 else if(columnName.equals("pobox")){
                                     		 builder.withValue(StructuredPostal.POBOX, columnValue);
                                     	 } 
                                     	 else if(columnName.equals("neighborhood")){
                                     		 builder.withValue(StructuredPostal.NEIGHBORHOOD, columnValue);
                                     	 }
                                     	 else if(columnName.equals("city")){
                                     		 builder.withValue(StructuredPostal.CITY, columnValue);
                                     	 }
                                     	 else if(columnName.equals("region")){
                                     		 builder.withValue(StructuredPostal.REGION, columnValue);
                                     	 }	
                                     	 else if(columnName.equals("postcode")){
                                     		 builder.withValue(StructuredPostal.POSTCODE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("country")){
                                     		 builder.withValue(StructuredPostal.COUNTRY, columnValue);
                                     	 }
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                         	}
                    	else if(mimeType.equals("website")){
                    		// Website rows restore the URL, type and label.
                    		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Website.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("url")){
                                     		 builder.withValue(Website.URL, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Website.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Website.LABEL, columnValue);
                                     	 } 
                                   }
                                 	 
                                 	ops.add(builder.build());    
                           }
                    	else if(mimeType.equals("event")){
                    		// Event rows restore the start date text, type and label.
                    		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Event.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("start_date")){
                                     		 builder.withValue(Event.START_DATE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Event.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Event.LABEL, columnValue);
                                     	 } 
                                     }
                                 	 
                                 	ops.add(builder.build());    
                            }
                    	else if(mimeType.equals("relation")){
                    		// Relation rows restore the related name, type and label.
                    		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Relation.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("name")){
                                     		 builder.withValue(Relation.NAME, columnValue);
                                     	 }
                                     	 else if(columnName.equals("type")){
                                     		 builder.withValue(Relation.TYPE, columnValue);
                                     	 }
                                     	 else if(columnName.equals("label")){
                                     		 builder.withValue(Relation.LABEL, columnValue);
                                     	 } 
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                           }
                    	else if(mimeType.equals("photo")){
                    		// Photo rows turn the Base64 text back into bytes with GetImage before
                    		// writing Photo.PHOTO.
                    		ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                         	 		.withValueBackReference("raw_contact_id", 0).withValue(ContactsContract.Data.MIMETYPE,
                         	 		          Photo.CONTENT_ITEM_TYPE);
                                    
                                 	Set<String> keySetChild=map.keySet();
                                 	Iterator<String> iterChild=keySetChild.iterator();
                                 	while(iterChild.hasNext()){
                                     	 String columnName=iterChild.next();
                                     	 String columnValue=map.get(columnName);

                                     	 if(columnName.equals("photo")){
                     						// A photo map without a "photo" key, such as one from
                     						// an empty blob, inserts a photo row with no image.
                     						builder.withValue(Photo.PHOTO, GetImage(columnValue));
                                     	 }
                                 	}
                                 	 
                                 	ops.add(builder.build());    
                        	}
                   }
    			}
    			
    			// A false result means applyBatch threw, and then none of this person's rows
    			// count. Lowering restoreContactAmount keeps the count that recoveryContacts
    			// returns to successful inserts only.
    			if(!contactEntryRecover(ops)){
    				restoreContactAmount--;
    			}
    			
    			// curres is a parameter, so this increment is not seen by the caller.
    			curres++;
    			// The shared counter continues from where matching left off, so the inserts report
    			// after the matched persons.
    			insertIndex++;
				if (onUpdateProgress != null) {
					// The total sent is the parameter, which combineContacts passes as matched
					// plus unmatched persons.
					onUpdateProgress.sendMessage(insertIndex, totalAmount);
				}
    		 }
    	}
    	
    	// The map is cleared only after the loop, because clearing it during the key iteration
    	// would break the iterator. The caller's map is empty afterwards.
    	if(personListMap != null && personListMap.size()>0){
    		personListMap.clear();	
    		}
    	
    }
    
    /**
     * Builds one map per contact, in localized display-name order, with "name" and "tel". Contacts
     * without a non-blank "tel" are left out. Each phone row overwrites "tel", so only the last
     * number returned is kept.
     */
    public  ArrayList<HashMap<String, String>> getAllContactsWithPhoneNumberList(){
    	
    	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        	
        	Uri uri = ContactsContract.Contacts.CONTENT_URI;
    		String projection[] = {Contacts._ID,Contacts.DISPLAY_NAME,Contacts.HAS_PHONE_NUMBER};
    		// COLLATE LOCALIZED sorts names by the device locale, not by raw character codes.
    		String sortOrder = Contacts.DISPLAY_NAME  + " COLLATE LOCALIZED ASC";
    		Cursor cur = context.getContentResolver().query(uri, projection, null, null, sortOrder);
    		
    		// A null or empty cursor gives an empty list; a non-null empty cursor is still closed
    		// in the else branch.
    		if(cur!=null && cur.getCount() > 0){
    		try {
    			 while(cur.moveToNext()) {

    					HashMap<String, String> map = new HashMap<String, String>();

    					String phoneName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
    					map.put("name", phoneName);
    					
    					String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
    					// HAS_PHONE_NUMBER is read as text and compared with "1", so the phone
    					// query runs only for contacts flagged as having a number.
    					String hasPhone = cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
    					
    					String phoneNumber = "";
    					
    					if ( hasPhone.compareTo("1") == 0 ) {
    						// Phone rows are selected by putting the contact id straight into the
    						// selection text, one query per contact.
    						Cursor phones = context.getContentResolver().query( Phone.CONTENT_URI, null, Phone.CONTACT_ID +" = " + contactId, null, null);
    						while (phones.moveToNext()) {
    							phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
    							map.put("tel", phoneNumber);
    						}
    						phones.close();  
    					}
    					
    					// Trimming rejects a number made only of spaces as well as an empty one.
    					if(map.get("tel")!=null && !"".equals(map.get("tel").trim())){
    						list.add(map);
    					}
    				}
    		} catch (Exception e) {
    			// Any exception ends the scan, and the method returns the contacts gathered up to
    			// that point.
    			e.printStackTrace();
    		} finally {
    			if (cur != null) {
    				cur.close(); //记得关闭
    			}
    		}
    		} else if (cur != null) {
    			cur.close();
    		}
       
       return list;
	
    }
    /**
     * Returns one ContactVO per phone number, sorted by localized display name. All numbers of a
     * contact are first joined with ',', then split into separate entries that repeat the
     * contact's name and email. Contacts without a number are left out, and the method returns
     * null only if an exception escapes the inner handler.
     */
    public  ArrayList<ContactVO> getAllContactsList(){
    	
    	ArrayList<ContactVO> list = new ArrayList<ContactVO>();
        try {  
    		Uri uri = ContactsContract.Contacts.CONTENT_URI;
    		String projection[] = {Contacts._ID,Contacts.DISPLAY_NAME,Contacts.HAS_PHONE_NUMBER};
    		String sortOrder = Contacts.DISPLAY_NAME  + " COLLATE LOCALIZED ASC";
    		Cursor cur = context.getContentResolver().query(uri, projection, null, null, sortOrder);
    		
    		if(cur!=null && cur.getCount() > 0){
    		try {
    			 while(cur.moveToNext()) {
				
    			 ContactVO ctVO = new ContactVO();
    			 
					String phoneName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
					ctVO.setName(phoneName);
					
					String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
					String hasPhone = cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					
					String phoneNumber = "";
					
					if ( hasPhone.compareTo("1") == 0 ) {
						Cursor phones = context.getContentResolver().query( Phone.CONTENT_URI, null, Phone.CONTACT_ID +" = " + contactId, null, null);
						// Numbers are joined as "a,b,c", adding a comma only before the second and
						// later numbers.
						while (phones.moveToNext()) {
							if(!"".equals(phoneNumber)){
								phoneNumber = phoneNumber + ",";
							}
							phoneNumber = phoneNumber + phones.getString(phones.getColumnIndex(Phone.NUMBER));
						}
						// Hyphens are removed from every number, so "555-1234" and "555-9876"
						// become "5551234,5559876".
						phoneNumber = phoneNumber.replace("-", "");
						ctVO.setPhone(phoneNumber.replace("-", ""));
						phones.close();  
					}
					
					// Every email row of the contact is read, and each one replaces the last, so
					// the ContactVO keeps only the last email returned.
					Cursor emails = context.getContentResolver().query( Email.CONTENT_URI,null, Email.CONTACT_ID + " = " + contactId, null, null);
					while (emails.moveToNext()) {
						String email = emails.getString(emails.getColumnIndex( Email.DATA));
						ctVO.setEmail(email);
						// The email type is read on each row but not stored.
						emails.getString(emails.getColumnIndex(Email.TYPE));
					}
					emails.close();
					
					if(ctVO.getPhone()!=null && !"".equals(ctVO.getPhone())){
						
						// A joined string with a comma gives one new ContactVO per number;
						// "5551234,5559876" gives two entries with the same name and email.
						if(ctVO.getPhone().indexOf(",")!=-1){
							String[] phones = ctVO.getPhone().split(",");
							for(int i=0;i<phones.length;i++){
								ContactVO ctVO1 = new ContactVO();
								ctVO1.setName(ctVO.getName());
								ctVO1.setPhone(phones[i]);
								ctVO1.setEmail(ctVO.getEmail());
								
								list.add(ctVO1);
							}
						}else{
							// A single number keeps the original ContactVO, whose phone field
							// holds that number.
							list.add(ctVO);
						}
					}
	
    			 }
    		} catch (Exception e) {
    			// Errors during the per-contact loop are logged, and the list built so far is
    			// returned.
    			e.printStackTrace();
    		} finally {
    			if (cur != null) {
    				cur.close(); //记得关闭
    			}
    		}
    		} else if (cur != null) {
    			cur.close();
    		}

       } catch (Exception e) {
          // Only exceptions outside the inner try, such as from the first query, reach here and
          // turn the result into null.
          e.printStackTrace();
          list = null;
       }
       
       return list;
	
    }
    
/**
 * Returns one ContactVO per contact that has an email, in localized display-name order. Its phone
 * field holds all numbers joined with ',' without hyphens, and its email is the last email row
 * returned.
 */
public  ArrayList<ContactVO> getAllContactsListByEmail(){
    	
    	
    	ArrayList<ContactVO> list = new ArrayList<ContactVO>();
        	
        	Uri uri = ContactsContract.Contacts.CONTENT_URI;
        	String projection[] = {Contacts._ID,Contacts.DISPLAY_NAME,Contacts.HAS_PHONE_NUMBER};
        	String sortOrder = Contacts.DISPLAY_NAME  + " COLLATE LOCALIZED ASC";
        	Cursor cur = context.getContentResolver().query(uri, projection, null, null, sortOrder);
    		
    		if(cur!=null && cur.getCount() > 0){
    		try {
    			 while(cur.moveToNext()) {
				
    			 ContactVO ctVO = new ContactVO();
    			 
					String phoneName = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
					ctVO.setName(phoneName);
					
					String contactId = cur.getString(cur.getColumnIndex(Contacts._ID));
					String hasPhone = cur.getString(cur.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
					
					String phoneNumber = "";
					
					if ( hasPhone.compareTo("1") == 0 ) {
						Cursor phones = context.getContentResolver().query( Phone.CONTENT_URI, null, Phone.CONTACT_ID +" = " + contactId, null, null);
						while (phones.moveToNext()) {
							// Numbers are comma-joined the same way as in getAllContactsList but
							// are not split into separate entries here.
							if(!"".equals(phoneNumber)){
								phoneNumber = phoneNumber + ",";
							}
							phoneNumber = phoneNumber + phones.getString(phones.getColumnIndex(Phone.NUMBER));
						}
						phoneNumber = phoneNumber.replace("-", "");
						ctVO.setPhone(phoneNumber.replace("-", ""));
						phones.close();  
					}
					
					Cursor emails = context.getContentResolver().query( Email.CONTENT_URI,null, Email.CONTACT_ID + " = " + contactId, null, null);
					while (emails.moveToNext()) {
						String email = emails.getString(emails.getColumnIndex( Email.DATA));
						ctVO.setEmail(email);
						emails.getString(emails.getColumnIndex(Email.TYPE));
					}
					emails.close();
					
					// The filter is on the email only, so contacts without a phone number are kept
					// when they have an email.
					if(ctVO.getEmail()!=null && !"".equals(ctVO.getEmail())){	
						list.add(ctVO);
					}
			 }
				
    		}catch (Exception e) {
    			// Errors are logged, and the list so far is returned rather than null.
    			e.printStackTrace();
    		} finally {
    			if (cur != null) {
    				cur.close(); //记得关闭
    			}
    		}
    		} else if (cur != null) {
    			cur.close();
    		}
       
       return list;
	
    }
    
    /**
     * Sorts the backup persons into repeatdata or unrepeatdata by display name, and records for
     * each matched person the device contact ids that have that name. The caller's map is emptied
     * at the end, but its person maps live on in the two fields. mOnUpdateProgress must not be
     * null when at least one name matches.
     */
    public void comparedNameWithDataBase(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap, OnUpdateProgress mOnUpdateProgress){
    	int index = 0;
         int sum = 0;
    	sum += personListMap.size();
         
    	 // This maps each device display name to contact ids, built from every Data row. Each
    	 // contact is listed once, however many data rows it has.
    	 HashMap<String, List<Integer>> nameMap = new HashMap<String, List<Integer>>();
    		
    	 // Reads DISPLAY_NAME and CONTACT_ID from every Data row on the device, with no selection.
    	 Uri datauri = ContactsContract.Data.CONTENT_URI;  
         String datastr[] = {Data.DISPLAY_NAME,Data.CONTACT_ID};
         Cursor datacur = context
                 .getContentResolver().query(datauri,
                         datastr,
                         null, null, null);
         
         if(datacur!=null && datacur.getCount() > 0){
        	 sum = sum + datacur.getCount();
        	 datacur.moveToFirst();
             do{
            	 String displayName = datacur.getString(datacur.getColumnIndex(Data.DISPLAY_NAME));
            	 int contactid = datacur.getInt(datacur.getColumnIndex(Data.CONTACT_ID));
            	 // A contact with many data rows shows up once per row, so each id is added only
            	 // if it is not already in that name's list.
            	 if(nameMap.containsKey(displayName)){
            		 List<Integer> ids = nameMap.get(displayName);
            		 if(!ids.contains(contactid)){
            			 ids.add(contactid);
            		 }
            	 }else{
            		 List<Integer> ids = new ArrayList<Integer>();
            		 ids.add(contactid);
            		 nameMap.put(displayName, ids);
            	 }
            	 
            	 index++;

             }while (datacur.moveToNext());
         }
         
         // This closes the device-wide cursor before the backup persons are compared.
         datacur.close();
         

         // With no device names at all, nothing can match, and the else branch sends every person
         // to unrepeatdata in one step.
         if(!nameMap.isEmpty()){
       			totalAmount = personListMap.size();
       		 
        		Set<String> keySet=personListMap.keySet();
       			Iterator<String> iter=keySet.iterator();
       			
       			while(iter.hasNext()){
       				String key=iter.next();
       				
       				if(key!=null){
       					// For example, the key "Ann Lee;42" gives "Ann Lee". If the device has
       					// "Ann Lee" on contacts 7 and 9, the person gets id rows {"id":"7"} and
       					// {"id":"9"}.
       					String name = key.split(";")[0];
       					if(nameMap.containsKey(name)){
       						List<Integer> ids = nameMap.get(name);
       						if(ids!=null && ids.size() >0){
       							HashMap<String, List<HashMap<String, String>>> personDataMap = personListMap.get(key);
       							List<HashMap<String, String>> idsMap = new ArrayList<HashMap<String,String>>();
       							
       							// A person that already has an "id" kind gets the new ids added to
       							// it, so running the comparison twice on the same map lists the
       							// ids twice.
       							if(personDataMap.containsKey("id")){
       								idsMap = personDataMap.get("id");
       							}else{
       								idsMap = new ArrayList<HashMap<String,String>>();
       								personDataMap.put("id", idsMap);
       							}
       							
       							for(Integer id : ids){
       								HashMap<String, String> idMap = new HashMap<String, String>();
       								idMap.put("id", id.toString());
       								idsMap.add(idMap);
       							}
       							
       							// repeatdata holds the same person map that was just given the
       							// "id" rows, not a copy.
       							repeatdata.put(key, personDataMap);
       							
       							try {
									// The loop pauses 20 ms for each matched person before
									// reporting progress, so 100 matches add about two seconds.
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
       							insertIndex++;
       							// This call has no null check, unlike the progress calls in
       							// getAllContacts and addAllContacts.
       							mOnUpdateProgress.sendMessage(insertIndex, totalAmount);
       						}
       					}else{
       						// A person with no match goes to unrepeatdata unchanged; a null key is
       						// put in neither map.
       						unrepeatdata.put(key, personListMap.get(key));
       					}
       					
       					
       				index++;
       				
       				}
       				
       			}
       			
       			// Clearing the outer map drops only its keys; the person maps now referenced by
       			// repeatdata and unrepeatdata stay as they are.
       			if(personListMap != null && personListMap.size()>0){
       				personListMap.clear();	
       	    	}
       			
      }else{
    	  // The field now refers to the caller's map object, so later clears of unrepeatdata empty
    	  // the caller's map too.
    	  unrepeatdata = personListMap;
      }
    	
         if(nameMap != null){
        	 nameMap.clear();
         }
    	
    }
    
    
    /**
     * Inserts all unmatched persons first, then reads a fresh snapshot of the device and adds data
     * to matched contacts. Each matched person adds at most one new entry, the first one in
     * HashMap iteration order whose main value is not stored under that name; that entry is
     * written to every device contact listed in the person's "id" kind. Both fields are cleared at
     * the end.
     */
    public void combineContacts(OnUpdateProgress onUpdateProgress){
    	int sum = 0;
    	int curres = 0;
    	if(repeatdata != null && repeatdata.size()>0){
    		// The progress total covers matched and unmatched persons, which lines the inserts up
    		// after the progress already sent by comparedNameWithDataBase.
    		sum = sum + repeatdata.size();
    	}
    	if(unrepeatdata != null && unrepeatdata.size()>0){
    		
    		curres = unrepeatdata.size();

    		sum = sum + unrepeatdata.size();
    		// addAllContacts empties unrepeatdata after inserting, since the field is the map it
    		// receives.
    		addAllContacts(unrepeatdata, onUpdateProgress, 0, sum);
    	}

    	// The snapshot is taken after the inserts, so persons just created are included and their
    	// values also count as already stored.
    	HashMap<String, HashMap<String, List<String>>> contacts = getComparedDataFromDataBase();
    	// An empty device snapshot skips merging, and the method only clears the two fields.
    	if(!contacts.isEmpty()){
	    	if(!repeatdata.isEmpty()){
				Set<String> keySet=repeatdata.keySet();
				Iterator<String> iter=keySet.iterator();
				
				while(iter.hasNext()){
					String key = iter.next();
					String name = key.split(";")[0];
					
					// Once set, flag stops the remaining kinds of this person from being examined.
					boolean flag = false;
					
					// A matched person whose name is not in the new snapshot is skipped without
					// any insert.
					if(contacts.containsKey(name)){
						HashMap<String, List<String>> contactMimeTypeMap = contacts.get(name);
						HashMap<String, List<HashMap<String, String>>> mimeTypeMap = repeatdata.get(key);
						
						Set<String> keySetSub=mimeTypeMap.keySet();
						Iterator<String> iterSub=keySetSub.iterator();
						
						while(iterSub.hasNext()){
							String subKey = iterSub.next();
							if(!flag){
								// Only kinds that the device already has for this name are
								// compared; a kind the device lacks for this name is skipped, not
								// added.
								if(contactMimeTypeMap.containsKey(subKey)){
									// Every person in repeatdata carries the "id" kind that
									// comparedNameWithDataBase added.
									List<HashMap<String, String>> idsMap = mimeTypeMap.get("id");
									List<String> contactMimeData = contactMimeTypeMap.get(subKey);
									List<HashMap<String, String>> personDataMap = mimeTypeMap.get(subKey);
									for(HashMap<String, String> map : personDataMap){
										// Picks the one field compared against the stored DATA1
										// value, such as "number" for phones. Photos, the "id"
										// kind and raw mime keys leave it empty, and since no map
										// has an empty key, they are never merged.
										String xmlKey = "";
										if(subKey.equals("name")){
											xmlKey = "display_name";
										}else if(subKey.equals("phone")){
											xmlKey = "number";
										}else if(subKey.equals("structuredPostal")){
											xmlKey = "formatted_address";
										}else if(subKey.equals("email")){
											xmlKey = "email_data";
										}else if(subKey.equals("organization")){
											xmlKey = "company";
										}else if(subKey.equals("im")){
											xmlKey = "im_data";
										}else if(subKey.equals("nickname")){
											xmlKey = "nick_name";
										}else if(subKey.equals("note")){
											xmlKey = "note";
										}else if(subKey.equals("website")){
											xmlKey = "url";
										}else if(subKey.equals("event")){
											xmlKey = "start_date";
										}else if(subKey.equals("relation")){
											xmlKey = "name";
										}
										
										if(map.containsKey(xmlKey)){
											
											// index counts the stored values that did not match.
											// If it reaches the list size, the backup value is
											// new. With stored ["111","222"], the backup "333"
											// ends at index 2 and is added, while "222" stops at
											// index 1 and is skipped.
											int index = 0;
											String value = map.get(xmlKey);
											for(int i=0;i<contactMimeData.size();i++){
												String contactValue = contactMimeData.get(i);
												
												if("display_name".equals(xmlKey)){
													// The display name is cut at the first ';' to match
													// what restore writes, and cutting an already cut
													// value changes nothing.
													value = value.split(";")[0];
												}
												
												if(value.equals(contactValue)){
													break;
												}
												index++;
											}
											
											// Only an entry with no stored match is written, and
											// writing it ends this person's merge. A name entry
											// also ends it, though no branch below writes name
											// rows.
											if(index == contactMimeData.size()){
												// no stored value matched: add this entry to every contact with the same name
												if(!idsMap.isEmpty()){
													for(HashMap<String, String> idMap : idsMap){
														Set<String> childKeySet=map.keySet();
				                                        Iterator<String> iterChild=childKeySet.iterator();
				                                        
				                                        // Each target contact gets its own ContentValues and
				                                        // a separate insert call, not a batch.
				                                        ContentValues values = new ContentValues();
				                                        
				                                        // The row is attached to the first raw contact of
				                                        // each matched aggregate id, as returned by
				                                        // getRawContactId.
				                                        values.put("raw_contact_id", getRawContactId(idMap.get("id")));
				                                        	
				                                        if(subKey.equals("phone")){
				                                       	 
				                                        	// The literal mime strings and data slots here are
				                                        	// the same values that the CommonDataKinds constants
				                                        	// and column aliases stand for: phone number in
				                                        	// data1, type in data2, label in data3.
				                                        	values.put("mimetype", "vnd.android.cursor.item/phone_v2");
				                                        	
				                                        	while(iterChild.hasNext()){
				                                            	 String columnName=iterChild.next();
				                                            	 String columnValue=map.get(columnName);
				
				                                            	 if(columnName.equals("number")){
				                                            		 values.put("data1", columnValue);
				                                            	 }
				                                            	 else if(columnName.equals("type")){
				                                            		 values.put("data2", columnValue);
				                                            	 }
				                                            	 else if(columnName.equals("label")){
				                                            		 values.put("data3", columnValue);
				                                            	 }  
				                                             }
				                                        		  
				                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                                        	
				                                        }
				                                        else if(subKey.equals("structuredPostal")){
				                                       	 
		                                        			// Postal fields go to data1 through data10, in the
		                                        			// same order as the StructuredPostal columns used in
		                                        			// addAllContacts.
		                                        			values.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
		                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);
		                                            	 
		                                            	 if(columnName.equals("formatted_address")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }else if(columnName.equals("label")){
					                                    		 values.put("data3", columnValue);
					                                    	 }else if(columnName.equals("street")){
					                                    		 values.put("data4", columnValue);
					                                    	 }else if(columnName.equals("pobox")){
					                                    		 values.put("data5", columnValue);
					                                    	 }else if(columnName.equals("neighborhood")){
					                                    		 values.put("data6", columnValue);
					                                    	 }else if(columnName.equals("city")){
					                                    		 values.put("data7", columnValue);
					                                    	 }else if(columnName.equals("region")){
					                                    		 values.put("data8", columnValue);
					                                    	 }	
					                                    	 else if(columnName.equals("postcode")){
					                                    		 values.put("data9", columnValue);
					                                    	 }else if(columnName.equals("country")){
					                                    		 values.put("data10", columnValue);
					                                    	 }
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		                                        }
				                                        else if(subKey.equals("email")){
				                                       
		                                        			// Email address, type and label go to data1, data2
		                                        			// and data3.
		                                        			values.put("mimetype", "vnd.android.cursor.item/email_v2");
		                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);
		        
		                                            	 if(columnName.equals("email_data")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		                                        }
				                                        else if(subKey.equals("organization")){
				                                       
		                                        			// Organization fields fill data1 to data9 in the
		                                        			// same order as the Organization columns used in
		                                        			// addAllContacts.
		                                        			values.put("mimetype", "vnd.android.cursor.item/organization");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("company")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                            	else if(columnName.equals("title")){
		                                           		 values.put("data4", columnValue);
		                                           	 }
		                                           	 else if(columnName.equals("department")){
		                                           		values.put("data5", columnValue);
		                                           	 }
		                                           	 else if(columnName.equals("job_description")){
		                                           		values.put("data6", columnValue);
		                                           	 }
		                                           	 else if(columnName.equals("symbol")){
		                                           		values.put("data7", columnValue);
		                                           	 }
		                                           	 else if(columnName.equals("phonetic_name")){
		                                           		values.put("data8", columnValue);
		                                           	 }
		                                           	 else if(columnName.equals("office_location")){
		                                           		values.put("data9", columnValue);
		                                           	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		                                         }
				                                        else if(subKey.equals("im")){
		                                        			// Im protocol and custom protocol go to data5 and
		                                        			// data6, skipping data4, which matches the Im column
		                                        			// layout.
		                                        			values.put("mimetype", "vnd.android.cursor.item/im");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("im_data")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                            	 else if(columnName.equals("protocol")){
		                                            		 values.put("data5", columnValue);
		                                            	 }  
		                                            	else if(columnName.equals("custom_protocol")){
		                                           		 values.put("data6", columnValue);
		                                           	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		                                       }
				                                        else if(subKey.equals("nickname")){
		                                        			// Nickname, type and label go to data1, data2 and
		                                        			// data3.
		                                        			values.put("mimetype", "vnd.android.cursor.item/nickname");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("nick_name")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                               	}
				                                        else if(subKey.equals("note")){
		                                        			// The note text goes to data1, the Note.NOTE column.
		                                        			values.put("mimetype", "vnd.android.cursor.item/note");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("note")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                                }
				                                        else if(subKey.equals("website")){
		                                        			// URL, type and label go to data1, data2 and data3.
		                                        			values.put("mimetype", "vnd.android.cursor.item/website");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("url")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                                }
				                                        else if(subKey.equals("event")){
		                                        			// The event start date, type and label go to data1,
		                                        			// data2 and data3.
		                                        			values.put("mimetype", "vnd.android.cursor.item/contact_event");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("start_date")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                                }
				                                        else if(subKey.equals("relation")){
		                                        			// The related name, type and label go to data1,
		                                        			// data2 and data3.
		                                        			values.put("mimetype", "vnd.android.cursor.item/relation");
				                                        	
				                                        while(iterChild.hasNext()){
		                                            	 String columnName=iterChild.next();
		                                            	 String columnValue=map.get(columnName);

		                                            	 if(columnName.equals("name")){
		                                            		 values.put("data1", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("type")){
		                                            		 values.put("data2", columnValue);
		                                            	 }
		                                            	 else if(columnName.equals("label")){
		                                            		 values.put("data3", columnValue);
		                                            	 } 
		                                        	}
		                                        	context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
				                               }
				                                        
				                                     
													}
												}
												
		 										// flag is set after the writes so the kind loop
		 										// stops, and break leaves the entry loop, so no
		 										// later entry of this person is looked at.
		 										flag = true;
		 										break;
											}
										}
									}
								}
							}
						}
					}

					
					// curres is counted per matched person but is not sent as progress.
					curres++;
				}
	    	}
    	}
    	
    	// unrepeatdata is already empty after addAllContacts; clearing both fields leaves the next
    	// restore starting from empty state.
    	if(unrepeatdata != null){
    		unrepeatdata.clear();
    	}
    	
    	if(repeatdata != null){
    		repeatdata.clear();
    	}
    	
    }
    
    /**
     * Builds a device-wide lookup from display name to short kind tag to the list of DATA1 values.
     * All contacts that share a display name are pooled under that name, and repeated values are
     * kept. combineContacts uses it to see whether a backup value is already stored under a name.
     */
    public HashMap<String, HashMap<String, List<String>>> getComparedDataFromDataBase(){
    	
    	HashMap<String, HashMap<String, List<String>>> contacts = new HashMap<String, HashMap<String, List<String>>>();
    	
    	Uri datauri = ContactsContract.Data.CONTENT_URI;  
        // Only DATA1 is read for each row, so comparisons use the main value of each kind, such as
        // the number or the address.
        String datastr[] = {Data.DISPLAY_NAME,Data.MIMETYPE,Data.DATA1};
        Cursor datacur = null;
        try{
        	datacur = context.getContentResolver().query(datauri,
                         datastr,
                         null, null, null);
        
        if(datacur!=null && datacur.getCount() > 0){

       	 datacur.moveToFirst();
            do{
           	 String displayName = datacur.getString(datacur.getColumnIndex(Data.DISPLAY_NAME));
           	 String mimeType = datacur.getString(datacur.getColumnIndex(Data.MIMETYPE));
           	 String data = datacur.getString(datacur.getColumnIndex(Data.DATA1));
           	 
           	// Uses the same short tags as getAllContacts so the two maps can be looked up with the
           	// same keys. Photo and group rows keep their full mime string.
           	if(mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
        		 mimeType = "name";
        	}else if(mimeType.equals(Phone.CONTENT_ITEM_TYPE)){
        		mimeType = "phone";
        	}else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)){
        		mimeType = "email";
        	}else if(mimeType.equals(Organization.CONTENT_ITEM_TYPE)){
        		mimeType = "organization";
        	}else if(mimeType.equals(Im.CONTENT_ITEM_TYPE)){
        		mimeType = "im";
        	}else if(mimeType.equals(Nickname.CONTENT_ITEM_TYPE)){
        		mimeType = "nickname";
        	}else if(mimeType.equals(Note.CONTENT_ITEM_TYPE)){
        		mimeType = "note";
        	}else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)){
        		mimeType = "structuredPostal";
            // Real line breaks in a stored address become the two characters backslash and 'n', so
            // a backup address written that way compares equal.
            data = data.replace("\n", "\\n");
         }else if(mimeType.equals(Website.CONTENT_ITEM_TYPE)){
       	 mimeType = "website";
         }else if(mimeType.equals(Event.CONTENT_ITEM_TYPE)){
       	 mimeType = "event";
         }else if(mimeType.equals(Relation.CONTENT_ITEM_TYPE)){
       	mimeType = "relation";
         }

           	// Values are grouped by name first and kind second, creating each level on first use.
           	if(contacts.containsKey(displayName)){
           		HashMap<String, List<String>> mimeMap = contacts.get(displayName);
           		if(mimeMap.containsKey(mimeType)){
           			List<String> subData = mimeMap.get(mimeType);
           			subData.add(data);
           		}else{
           			List<String> subData = new ArrayList<String>();
           			subData.add(data);
           			mimeMap.put(mimeType, subData);
           		}
           	}else{
           		HashMap<String, List<String>> mimeMap = new HashMap<String, List<String>>();
           		List<String> subData = new ArrayList<String>();
       			subData.add(data);
       			mimeMap.put(mimeType, subData);	
           		contacts.put(displayName, mimeMap);
           	}
           	
           	
           	

            }while (datacur.moveToNext());
        }
        
        }finally{
			// This closes the cursor even when reading a row throws.
			if(datacur!=null){
				datacur.close();
			}
		}
        
        return contacts;
    }

    /**
     * This runs a full restore: match names, insert new persons, merge matched ones. It returns
     * the backup person count less failed inserts on success and -1 if anything throws,
     * including for a null map.
     */
    public int recoveryContacts(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap,OnUpdateProgress mOnUpdateProgress) 
    {
    	if(personListMap != null) {
    		restoreContactAmount = personListMap.size();
    	}
       
        try {
	        // Progress numbering restarts at 1 for each restore.
	        insertIndex = 0;
	        // Matching must run first, because combineContacts works only from the repeatdata and
	        // unrepeatdata fields it fills.
	        comparedNameWithDataBase(personListMap,mOnUpdateProgress);
	        combineContacts(mOnUpdateProgress);
	        
	        // The caller's map has already been emptied by comparedNameWithDataBase, so this
	        // normally finds nothing left.
	        if(personListMap != null && personListMap.size()>0){
	        	personListMap.clear();
	    	}
	        
            if(repeatdata!=null && repeatdata.size()>0){
            	return repeatdata.size();
            }else{
            	return restoreContactAmount;
            }
            
        }catch(Exception e) {
            e.printStackTrace();
            return -1;
        }
     
    }
    

    /**
     * Applies one person's operations as one batch to the "com.android.contacts" authority. It
     * returns false on any exception instead of throwing, so a single person's failure does not
     * stop the restore loop.
     */
    private boolean contactEntryRecover(ArrayList<ContentProviderOperation> ops)  {
		boolean result = true;
		try {
			context.getContentResolver().applyBatch("com.android.contacts", ops);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
    /**
     * This returns the first raw contact id of the given aggregate contact id, or null if none.
     */
    private String getRawContactId(String contactId){
    	// Looks up raw contacts by aggregate id with a bound argument and reads only _ID. When an
    	// aggregate has several raw contacts, the row the provider returns first is used.
    	Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
    			RawContacts.CONTACT_ID + "=?", new String[]{contactId}, null);
    	try {
    		if(c != null && c.moveToFirst()){
    			return c.getString(0);
    		}
    	} finally {
    		if(c != null){
    			c.close();
    		}
    	}
    	return null;
    }
    /**
     * Treats null, empty and whitespace-only text as missing, so "  " returns false and " a "
     * returns true.
     */
    private boolean isNotNull(String str){
    	if(str == null || "".equals(str) || "".equals(str.trim())){
    		return false;
    	}else{
    		return true;
    	}
    }
    
    /**
     * Deletes every row of the Data, RawContacts and Contacts tables with no selection, in that
     * order: data rows first, then raw contacts, then aggregates. It asks for no confirmation and
     * returns no count.
     */
    public void deleteAllContactsData() {
		
	 context.getContentResolver().delete(Data.CONTENT_URI, null, null);  
	 context.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);   
	 context.getContentResolver().delete(Contacts.CONTENT_URI, null, null); 

	}

	/**
	 * Returns the live field, so changes to the result also change what later getAllContacts calls
	 * add to.
	 */
	public HashMap<String, HashMap<String, List<HashMap<String, String>>>> getPersonListMap() {
		return personListMap;
	}

	/**
	 * Replacing the field makes later getAllContacts calls add into the supplied map instead of
	 * the old one.
	 */
	public void setPersonListMap(HashMap<String, HashMap<String, List<HashMap<String, String>>>> personListMap) {
		this.personListMap = personListMap;
	}
    
	/**
	 * Encodes photo bytes as Base64 text in one unbroken string, using the platform default
	 * charset for the ASCII result. Every 3 bytes become 4 characters.
	 */
	public static String GetImageStr(byte[] data)
	{
	  
	  return new String(Base64.encodeBase64(data));

	}
	
	/**
	 * Reverses GetImageStr, so GetImage(GetImageStr(b)) gives back the same bytes b.
	 */
	public static byte[] GetImage(String encoded)
	{

		 return Base64.decodeBase64(encoded.getBytes());

		}
}
