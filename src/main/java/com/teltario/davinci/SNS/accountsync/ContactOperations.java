/*
 * An instance comes from createNewContact or updateExistingContact, and each add or update call
 * then appends one ContentProviderOperation to the shared BatchOperation and returns this, so
 * calls can be chained. Nothing reaches the provider until the caller applies that batch. Every
 * operation built here is marked yield-allowed, and it carries the caller-is-sync-adapter flag
 * when isSyncOperation is set. mValues is scratch space reused by every call, so each call clears
 * it before filling it.
 */
package com.teltario.davinci.SNS.accountsync;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.teltario.davinci.SNS.Constants;
import com.teltario.davinci.SNS.R;
import com.teltario.davinci.SNS.database.BatchOperation;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Builds the Contacts operations for one friend's raw contact and its data rows, and queues them
 * on the batch. A new contact's rows refer back to its raw contact insert in the same batch; an
 * existing one's name by its id.
 */
public class ContactOperations {
	private static final String PROFILE_MIMETYPE = "vnd.android.cursor.item/vnd.buddybuzz.profile";

	/**
	 * Shared by every add and update method; each clears it first, so no column from one row leaks
	 * into the next.
	 */
	private final ContentValues mValues = new ContentValues();
	/**
	 * Set only by createNewContact; addProfileAction reads it to load its label, so that call
	 * needs an instance from createNewContact.
	 */
	private Context mContext;
	private final BatchOperation mBatchOperation;
	private final boolean mIsSyncOperation;
	private long mRawContactId;
	/**
	 * Index in the batch of this contact's raw contact insert, e.g. 5 when the batch already held
	 * operations 0 to 4; data inserts point at that operation's result to get the new raw contact
	 * id.
	 */
	private int mBackReference;
	/**
	 * True only for createNewContact; addInsertOp uses it to choose a back reference over
	 * mRawContactId.
	 */
	private boolean mIsNewContact;

	public static ContactOperations createNewContact(Context context, String userId, Account account,
			boolean isSyncOperation, BatchOperation batchOperation) {
		ContactOperations operations = new ContactOperations(userId, account, isSyncOperation, batchOperation);
		operations.mContext = context;
		return operations;
	}

	public static ContactOperations updateExistingContact(Context context, long rawContactId,
			boolean isSyncOperation, BatchOperation batchOperation) {
		return new ContactOperations(rawContactId, isSyncOperation, batchOperation);
	}

	private ContactOperations(String userId, Account account, boolean isSyncOperation, BatchOperation batchOperation) {
		mIsSyncOperation = isSyncOperation;
		mBatchOperation = batchOperation;
		mIsNewContact = true;
		// Read before the add below, so it is the index the raw contact insert is about to take.
		mBackReference = batchOperation.size();
		mValues.put(RawContacts.SOURCE_ID, userId);
		mValues.put(RawContacts.ACCOUNT_TYPE, account.type);
		mValues.put(RawContacts.ACCOUNT_NAME, account.name);
		// The raw contact insert is queued first, ahead of every data row that refers back to it.
		mBatchOperation.add(newInsertCpo(RawContacts.CONTENT_URI, mIsSyncOperation, true).withValues(mValues).build());
	}

	private ContactOperations(long rawContactId, boolean isSyncOperation, BatchOperation batchOperation) {
		mIsSyncOperation = isSyncOperation;
		mBatchOperation = batchOperation;
		mRawContactId = rawContactId;
	}

	public ContactOperations addName(String givenName, String displayName) {
		mValues.clear();
		if (!TextUtils.isEmpty(givenName)) {
			mValues.put(StructuredName.GIVEN_NAME, givenName);
		}
		if (!TextUtils.isEmpty(displayName)) {
			mValues.put(StructuredName.DISPLAY_NAME, displayName);
		}
		// Checked before MIMETYPE is added, so a size above 0 means at least one name was given;
		// with both names empty no row is queued.
		if (mValues.size() > 0) {
			mValues.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * The photo is the picture file at the local path; the path is kept in SYNC1 to tell later
	 * whether it changed.
	 */
	public ContactOperations addImageProfileUrl(String localPath) {
		// readFile gives null for an empty path, a path that is not a plain file, or a read error,
		// and then no photo row is queued.
		byte[] photo = readFile(localPath);
		if (photo != null) {
			mValues.clear();
			mValues.put(Photo.PHOTO, photo);
			mValues.put(Data.SYNC1, localPath);
			mValues.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	public ContactOperations addBirthday(String birthday) {
		if (!TextUtils.isEmpty(birthday)) {
			mValues.clear();
			// The date string is stored as given, with no check of its format.
			mValues.put(Event.START_DATE, birthday);
			mValues.put(Event.TYPE, Event.TYPE_BIRTHDAY);
			mValues.put(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE);
			addInsertOp();
		}
		return this;
	}

	/**
	 * The row that ties the contact to the friend on the service: DATA1 the friend's id, DATA2 the
	 * tab that ui.AboutUserInfo opens for it, DATA3 the text Contacts shows. Status updates attach to it.
	 */
	public ContactOperations addProfileAction(String userId, String accountType) {
		// The service is the text after the last dot of the account type, e.g. "x.y.twitter" gives
		// "twitter"; with no dot the whole type is used.
		String service = accountType.substring(accountType.lastIndexOf('.') + 1);
		// Any service not named in the chain gets the Renren label.
		int text = service.equals("facebook") ? R.string.view_facebook_profile
				: service.equals("twitter") ? R.string.view_twitter_profile
				: service.equals("plurk") ? R.string.view_plurk_profile
				: service.equals("weibo") ? R.string.view_weibo_profile : R.string.view_renren_profile;
		mValues.clear();
		mValues.put(Data.DATA1, userId);
		mValues.put(Data.DATA2, Constants.ACTION_VIEW_WALL_INFO);
		mValues.put(Data.DATA3, mContext.getString(text));
		mValues.put(Data.MIMETYPE, PROFILE_MIMETYPE);
		addInsertOp();
		return this;
	}

	/**
	 * The name row is rewritten when the new display name differs from the stored one, or, when
	 * that is unknown, from the stored given and family names joined.
	 */
	public ContactOperations updateName(Uri uri, String existingGivenName, String existingFamilyName,
			String existingDisplayName, String displayName) {
		if (existingDisplayName == null) {
			// Example: given "Ann" and family "Lee" give "Ann Lee"; when only one of them is set,
			// that one is used alone.
			existingDisplayName = TextUtils.isEmpty(existingFamilyName) ? existingGivenName
					: TextUtils.isEmpty(existingGivenName) ? existingFamilyName : existingGivenName + " " + existingFamilyName;
		}
		// Only the display name is rewritten; the given and family names stored in the row are
		// left as they are.
		if (!TextUtils.equals(existingDisplayName, displayName)) {
			mValues.clear();
			mValues.put(StructuredName.DISPLAY_NAME, displayName);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateImageProfileUrl(Uri uri, String existingPath, String localPath) {
		// An unchanged path skips reading the file; a changed path to a missing or unreadable file
		// also leaves the row alone.
		byte[] photo = TextUtils.equals(existingPath, localPath) ? null : readFile(localPath);
		if (photo != null) {
			mValues.clear();
			mValues.put(Photo.PHOTO, photo);
			// SYNC1 is updated along with the picture, so the next comparison is made against the
			// new path.
			mValues.put(Data.SYNC1, localPath);
			addUpdateOp(uri);
		}
		return this;
	}

	public ContactOperations updateBirthday(Uri uri, String birthday) {
		// There is no comparison with the stored date: a non-empty birthday is written on every
		// call.
		if (!TextUtils.isEmpty(birthday)) {
			mValues.clear();
			mValues.put(Event.START_DATE, birthday);
			addUpdateOp(uri);
		}
		return this;
	}

	private void addInsertOp() {
		ContentProviderOperation.Builder builder = newInsertCpo(Data.CONTENT_URI, mIsSyncOperation, true).withValues(mValues);
		// A new contact has no id yet, so the row takes the result of the raw contact insert at
		// mBackReference when the batch is applied.
		if (mIsNewContact) {
			builder.withValueBackReference(Data.RAW_CONTACT_ID, mBackReference);
		} else {
			builder.withValue(Data.RAW_CONTACT_ID, mRawContactId);
		}
		mBatchOperation.add(builder.build());
	}

	private void addUpdateOp(Uri uri) {
		// The update targets the given data row URI directly, so it needs no raw contact id and no
		// MIME type.
		mBatchOperation.add(newUpdateCpo(uri, mIsSyncOperation, true).withValues(mValues).build());
	}

	private static byte[] readFile(String path) {
		File file = TextUtils.isEmpty(path) ? null : new File(path);
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			// The array is sized by the file's length at this moment; a file that shrinks before
			// it is read makes readFully throw EOFException, which is an IOException, so the
			// result is null.
			byte[] data = new byte[(int) file.length()];
			in.readFully(data);
			in.close();
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	public static ContentProviderOperation.Builder newInsertCpo(Uri uri, boolean isSyncOperation, boolean isYieldAllowed) {
		// Yield-allowed lets the provider commit and yield to other work between operations of a
		// large batch.
		return ContentProviderOperation.newInsert(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	public static ContentProviderOperation.Builder newUpdateCpo(Uri uri, boolean isSyncOperation, boolean isYieldAllowed) {
		return ContentProviderOperation.newUpdate(addCallerIsSyncAdapterParameter(uri, isSyncOperation))
				.withYieldAllowed(isYieldAllowed);
	}

	/**
	 * Sync writes say so in the URI, so the provider doesn't mark the rows dirty for upload.
	 */
	private static Uri addCallerIsSyncAdapterParameter(Uri uri, boolean isSyncOperation) {
		if (isSyncOperation) {
			return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
		}
		return uri;
	}
}
