/*
 * Holds one person's identity and profile data (numeric id, user id, first and last name, site,
 * time zone, language) as a serializable value. It also carries an encrypted user URL and a
 * deletable flag, both set only through setters. The static initializer fills a label table before
 * any instance exists, and both toString and convertToRecipientDescription read from it. Instances
 * sort by display name, ignoring case, and convertToRecipientDescription turns a list of them into
 * recipient entries.
 */
package com.quabelor.reb.client.user;

import com.mitebex.apex.model.view.RecipientDescription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonDTO implements Serializable, Comparable<PersonDTO> {
	private static final long serialVersionUID = -4551146176575570473L;

	private Long    id;
    private String  userId;
    private String  firstName;
    private String  lastName;
	private String  site;
	private String  timeZoneName;
	private String  languageName;
	private String  encryptedUserUrl;
	/**
	 * New instances count as deletable until setDeletable(false) is called; none of the
	 * constructors change it.
	 */
	private boolean deletable = true;

	/**
	 * Label table read by index in toString and convertToRecipientDescription; the static block
	 * below fills it once, and each entry is interned.
	 */
	private static final String[] TEXT;

	// Text is stored XOR-encoded and decoded once when the class is loaded.
	static {
		String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
		TEXT = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				// The key cycles every five positions by character index, so index 7 takes the
				// case 2 mask (73); each string restarts at index 0.
				switch (i % 5) {
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 117;
						break;
					default:
						mask = 109;
						break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			TEXT[n] = new String(chars).intern();
		}
	}
	
	public PersonDTO() {
	}

	/**
	 * Leaves id, userId, site, time zone and language null, so toString prints the text null for
	 * them.
	 */
	public PersonDTO(String firstName, String lastName) {
		this.firstName = firstName;
		this.lastName = lastName;
	}
	
	public PersonDTO(Long id, String userId, String firstName, String lastName, String site, String timeZoneName, String languageName) {
		this.id = id;
		this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.site = site;
        this.timeZoneName = timeZoneName;
        this.languageName = languageName;
	}

	public static List<RecipientDescription> convertToRecipientDescription(List<PersonDTO> users) {
		List<RecipientDescription> list = new ArrayList<RecipientDescription>();
		// A null list throws NullPointerException here; an empty list yields an empty result.
		for (PersonDTO user: users) {
			String displayname = user.getFirstName() + " " + user.getLastName();
			// For Ann Lee with user id alee the label puts TEXT[0] between "Ann Lee" and "alee",
			// while the searchable name is "Ann Lee alee".
			RecipientDescription recipientDescription = new RecipientDescription(user.getId(), user.getUserId(), displayname + TEXT[0] + user.getUserId() + "");
			recipientDescription.setSearchableName(displayname + " " + user.getUserId());
			list.add(recipientDescription);
		}
		return list;
	}

	public Long getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public String getSite() {
		return site;
	}
	public String getTimeZoneName() {
		return timeZoneName;
	}
	public String getLanguageName() {
		return languageName;
	}
	/**
	 * Built by concatenation, so the result is never null and a missing name shows as text, e.g.
	 * "null Lee".
	 */
	public String getDisplayName() {
		return getFirstName() + " " + getLastName();
	}
	public String getEncryptedUserUrl() {
		return encryptedUserUrl;
	}
	public void setEncryptedUserUrl(String encryptedUserUrl) {
		this.encryptedUserUrl = encryptedUserUrl;
	}
	public boolean isDeletable() {
		return deletable;
	}
	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	@Override
	public String toString() {
		// Writes one labelled line per field, each ending in a newline; StringBuilder prints null
		// fields as null.
		StringBuilder buf = new StringBuilder(TEXT[3]);
		buf.append(TEXT[7]).append(id).append("\n");
		buf.append(TEXT[5]).append(encryptedUserUrl).append("\n");
		buf.append(TEXT[9]).append(firstName).append("\n");
		buf.append(TEXT[2]).append(lastName).append("\n");
		buf.append(TEXT[1]).append(getDisplayName()).append("\n");
		buf.append(TEXT[8]).append(userId).append("\n");
		buf.append(TEXT[10]).append(site).append("\n");
		buf.append(TEXT[4]).append(timeZoneName).append("\n");
		buf.append(TEXT[6]).append(languageName).append("\n");
		return buf.toString();
	}

	@Override
	public int compareTo(PersonDTO other) {
		if (this.getDisplayName() == null && other.getDisplayName() == null) {
			return 0;
		} else if (this.getDisplayName() == null) {
			return 1;
		}
		
		// Case-insensitive, so "ann lee" and "Ann Lee" compare as 0 even when their ids differ.
		return this.getDisplayName().compareToIgnoreCase(other.getDisplayName());
	}
}
