/*
 * Keeps a person profile in the PERSON_DATA SQLite table: it creates the table, migrates older
 * schemas, and inserts, reads, updates and deletes rows. Schema creation and upgrade work on the
 * SQLiteDatabase passed in, while reads and the other updates go through the shared
 * RestaurantAppDataBase.getDatabase() connection. Most update methods pass a null where clause, so
 * they change every row, and the read returns only the first row. Inserting and deleting are
 * delegated to createRecord and deleteRecord inherited from CommonDBHandler.
 */
package com.elvania.and.resto.db.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elvania.and.common.util.AndroidAppUtil;
import com.elvania.and.resto.db.RestaurantAppDataBase;
import com.elvania.and.resto.vo.PersonData;

public class PersonDBHandler extends CommonDBHandler {

    public static final String TABLE_NAME = "PERSON_DATA";

	/**
	 * The tabs inside the column list are only whitespace to SQLite. Under SQLite's affinity
	 * rules, DOUBLE gets REAL affinity and LONG gets NUMERIC affinity, so epoch-style integers in
	 * BIRTH_DATE stay integers.
	 */
	private static final String TABLE_DDL = "CREATE TABLE " + TABLE_NAME +
            " (_id \t\t\t\t\t\tINTEGER PRIMARY KEY AUTOINCREMENT," +
            "PERSON_ID \t\t\t\tINTEGER," +
            "PERSON_NAME \t\t\t\tTEXT," +
            "PHONE_NUMBER \t\t\tTEXT," +
            "ALTERNATE_PHONE_NUMBER \tTEXT," +
            "EMAIL_ID \t\t\t\tTEXT," +
            "ADDRESS_LINE1\t\t\tTEXT," +
            "ADDRESS_LINE2\t\t\tTEXT," +
            "ADDRESS_LINE3\t\t\tTEXT," +
            "LONGITUDE\t\t\t\tDOUBLE," +
            "LATITUDE\t\t\t\t\tDOUBLE," +
            "PHOTO_IMAGE \t\t\t\tTEXT," +
            "STATUS \t\t\t\t\tTEXT," +
            "PERSON_TYPE \t\t\t\tTEXT," +
            "BIRTH_DATE \t\t\t\tLONG," +
            "SOCIAL_KEY\t\t\t\tTEXT," +
            "SOCIAL_SOURCE\t\t\tTEXT)";

    public PersonDBHandler(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The DDL already holds SOCIAL_KEY, SOCIAL_SOURCE and BIRTH_DATE, so a table created here
        // needs none of the ALTER steps in onUpgrade.
        db.execSQL(TABLE_DDL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checks are separate ifs rather than else-ifs, so they add up. A database at version
        // 100 runs all three blocks in order, while one at 110 skips the first block and runs the
        // second and third.
        if(oldVersion < 107){
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN SOCIAL_KEY TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN SOCIAL_SOURCE TEXT");
        }

        if(oldVersion < 112){
            db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN BIRTH_DATE LONG");
        }
        if (oldVersion < 119) {
            updatePersonName(db);
        }
    }

    /**
     * Reads PERSON_NAME from the first row only, replaces every double underscore with a space,
     * and writes the result to every row. For example, "A__B" becomes "A B". An empty table
     * changes nothing. A null first name makes replace throw, and the catch prints that and leaves
     * the table unchanged.
     */
    public void updatePersonName(SQLiteDatabase db) {
        Cursor cursor = null;
        try{
            String sql = "SELECT PERSON_NAME FROM " + TABLE_NAME;
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                String name = cursor.getString(0);
                ContentValues values = new ContentValues();
                values.put("PERSON_NAME", name.replace("__", " "));
                // A null where clause applies the new name to all rows, not just the row it was
                // read from.
                db.update(TABLE_NAME, values, null, null);
            }
        }catch(Exception ignored){
            ignored.printStackTrace();
        }finally{
            // Runs whether or not the query or update threw, so the cursor is never left open by
            // this method.
            if(cursor != null){
                cursor.close();
            }
        }
    }
    
	/**
	 * _id is left out so SQLite assigns it through AUTOINCREMENT. The method reports success only
	 * when createRecord returns a value above zero.
	 */
	public boolean createPersonRecord(PersonData person) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("PERSON_ID", person.getPersonId());
		initialValues.put("PERSON_NAME", person.getCustomerName());
		initialValues.put("PHONE_NUMBER", person.getPhoneNumber());
		initialValues.put("ALTERNATE_PHONE_NUMBER", person.getAlternatePhoneNumber());
		initialValues.put("EMAIL_ID", person.getEmailId());
		initialValues.put("ADDRESS_LINE1", person.getAddressline1());
		initialValues.put("ADDRESS_LINE2", person.getAddressline2());
		initialValues.put("ADDRESS_LINE3", person.getAddressline3());
		initialValues.put("LONGITUDE", person.getLongitude());
		initialValues.put("LATITUDE", person.getLatitude());
		initialValues.put("PHOTO_IMAGE", person.getPhotoImage());
		initialValues.put("PERSON_TYPE", person.getPersonType());
		initialValues.put("SOCIAL_KEY", person.getSocialKey());
		initialValues.put("SOCIAL_SOURCE", person.getSocialSource());
		initialValues.put("BIRTH_DATE", person.getBirthDate());

		return createRecord(TABLE_NAME, initialValues) > 0;
	}

	/**
	 * Returns null when the table is empty. Otherwise it fills a PersonData from the first row
	 * only.
	 */
	public PersonData getPersonData() {
		PersonData personData = null;
		Cursor cursor = null;
		try {
			// WHERE 1=1 matches every row, so this is equivalent to an unfiltered select.
			String sql = "SELECT * FROM " + TABLE_NAME + " WHERE 1=1";
			cursor = RestaurantAppDataBase.getDatabase().rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				personData = new PersonData();
				// Columns are looked up by name, not by position. In an upgraded table, BIRTH_DATE
				// comes after SOCIAL_SOURCE, while a freshly created table puts it before
				// SOCIAL_KEY.
				personData.setAppPersonId(cursor.getInt(cursor.getColumnIndex("_id")));
				personData.setPersonId(cursor.getInt(cursor.getColumnIndex("PERSON_ID")));
				personData.setCustomerName(cursor.getString(cursor.getColumnIndex("PERSON_NAME")));
				personData.setPhoneNumber(cursor.getString(cursor.getColumnIndex("PHONE_NUMBER")));
				personData.setAlternatePhoneNumber(cursor.getString(cursor.getColumnIndex("ALTERNATE_PHONE_NUMBER")));
				personData.setEmailId(cursor.getString(cursor.getColumnIndex("EMAIL_ID")));
				personData.setAddressline1(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE1")));
				personData.setAddressline2(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE2")));
				personData.setAddressline3(cursor.getString(cursor.getColumnIndex("ADDRESS_LINE3")));
				personData.setLongitude(cursor.getDouble(cursor.getColumnIndex("LONGITUDE")));
				personData.setLatitude(cursor.getDouble(cursor.getColumnIndex("LATITUDE")));
				personData.setPhotoImage(cursor.getString(cursor.getColumnIndex("PHOTO_IMAGE")));
				personData.setPersonType(cursor.getString(cursor.getColumnIndex("PERSON_TYPE")));
				personData.setSocialKey(cursor.getString(cursor.getColumnIndex("SOCIAL_KEY")));
				personData.setSocialSource(cursor.getString(cursor.getColumnIndex("SOCIAL_SOURCE")));
				personData.setBirthDate(cursor.getLong(cursor.getColumnIndex("BIRTH_DATE")));
			}
		}finally{
			// The cursor goes to releaseResoruces even if a column read throws.
			releaseResoruces(cursor);
		}

	    return personData;
	}

    /**
     * Update person id, email id and phone number (does not update person name).
     */
    public void updatePersonInfo(int personId, String emailId, String phone) {

        // PERSON_ID is always written, while email and phone are added only when non-blank. The
        // update has no where clause, so it rewrites every row.
        ContentValues values = new ContentValues();
        values.put("PERSON_ID", personId);
        if(!AndroidAppUtil.isBlank(emailId)){
            values.put("EMAIL_ID", emailId);
        }
        if(!AndroidAppUtil.isBlank(phone)){
            values.put("PHONE_NUMBER", phone);
        }

        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
    }

    public void updatePersonData(PersonData person) {
        ContentValues values = new ContentValues();
        values.put("PERSON_NAME", person.getCustomerName());
        values.put("PHONE_NUMBER", person.getPhoneNumber());
        values.put("ALTERNATE_PHONE_NUMBER", person.getAlternatePhoneNumber());
        values.put("EMAIL_ID", person.getEmailId());
        values.put("ADDRESS_LINE1", person.getAddressline1());
        values.put("ADDRESS_LINE2", person.getAddressline2());
        values.put("ADDRESS_LINE3", person.getAddressline3());
        values.put("LONGITUDE", person.getLongitude());
        values.put("LATITUDE", person.getLatitude());
        values.put("PHOTO_IMAGE", person.getPhotoImage());
        values.put("PERSON_TYPE", person.getPersonType());
        values.put("SOCIAL_KEY", person.getSocialKey());
        values.put("SOCIAL_SOURCE", person.getSocialSource());
        values.put("BIRTH_DATE", person.getBirthDate());

        String whereClause;
        // Rows are matched on the server PERSON_ID when it is positive, and otherwise on the local
        // _id. For example, personId 0 with appPersonId 5 yields "_id=5".
        if(person.getPersonId() > 0){
            whereClause = "PERSON_ID="+person.getPersonId();
        }else{
            whereClause = "_id="+person.getAppPersonId();
        }
        // Every listed column is overwritten, including with null values from the PersonData.
        // PERSON_ID itself is not changed.
        RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, whereClause, null);
    }

    /**
     * Update person phone number and email id; blank values are left unchanged.
     */
    public void updatePersonContactInfo(String phone, String emailId) {
        // values stays null until at least one non-blank argument arrives, so blank inputs leave
        // the stored phone or email untouched.
        ContentValues values = null;
        if(!AndroidAppUtil.isBlank(phone)){
            values = new ContentValues();
            values.put("PHONE_NUMBER", phone);
        }

        if(!AndroidAppUtil.isBlank(emailId)){
            if(values == null) {
                values = new ContentValues();
            }
            values.put("EMAIL_ID", emailId);
        }

        // Skipping the call when nothing was collected avoids SQLiteDatabase.update, which rejects
        // empty ContentValues with an IllegalArgumentException.
        if(values != null) {
            RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
        }
    }

    /**
     * Uses the same collect-then-update pattern as updatePersonContactInfo, but for PERSON_NAME
     * and EMAIL_ID, again across every row.
     */
    public void updateEmailAndName(String name, String emailId) {
        ContentValues values = null;
        if(!AndroidAppUtil.isBlank(name)){
            values = new ContentValues();
            values.put("PERSON_NAME", name);
        }

        if(!AndroidAppUtil.isBlank(emailId)){
            if(values == null) {
                values = new ContentValues();
            }
            values.put("EMAIL_ID", emailId);
        }

        if(values != null) {
            RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
        }
    }

    /**
     * Writes only BIRTH_DATE, to every row. Zero or negative values leave the table untouched.
     */
    public void updateReferralCodeAndBirthDate(long birthDate) {
        if(birthDate > 0){
            ContentValues values = new ContentValues();
            values.put("BIRTH_DATE", birthDate);
            RestaurantAppDataBase.getDatabase().update(TABLE_NAME, values, null, null);
        }
    }


	/**
	 * Passes just the table name to the inherited deleteRecord.
	 */
	public void deleteAllPersonRecord() {
		deleteRecord(TABLE_NAME);
	}

}
