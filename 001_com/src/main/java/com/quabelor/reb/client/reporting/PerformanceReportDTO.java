/*
 * Carries one row of response and escalation statistics for either a person or a group. The three
 * constructors copy the same ten metrics and attach either a PersonDTO or a GroupDTO, and the
 * third constructor chooses between them by whether lastName is null. getRecipientCategory,
 * getDisplayName, toString and compareTo all branch on which of the two references is non-null.
 * The person and group getters never return null and hand back a fresh empty instance instead.
 * compareTo orders rows by person first, then by group.
 */
package com.quabelor.reb.client.reporting;

import com.mitebex.apex.AlarmPointObject;
import com.mitebex.apex.model.RecipientCategory;
import com.quabelor.reb.client.common.Id;
import com.quabelor.reb.client.group.GroupDTO;
import com.quabelor.reb.client.user.PersonDTO;

import java.io.Serializable;

public class PerformanceReportDTO implements Serializable, Comparable<PerformanceReportDTO> {

	/**
	 * Must stay fixed for serialized instances written with this value to keep deserializing.
	 */
	private static final long serialVersionUID = 7243082365855626198L;

	private Long eventCount;
	private Long responseCount;
	private Double percentageResponses;
	private Long positiveResponseCount;
	private Long negativeResponseCount;
	private Long neutralResponseCount;
	private Double averageTimeToRespondMinutes;
	private Double maxTimeToRespondMinutes;
	private Long peerEscalationCount;
	private Long managerEscalationCount;

	/**
	 * No constructor sets this field, so it stays null until setEncryptedDetailsUrl is called.
	 */
	private String encryptedDetailsUrl;

	/**
	 * Each constructor sets at most one of these two fields, while the setters can leave both set
	 * or both null.
	 */
	private PersonDTO personDTO;
	private GroupDTO groupDTO;

	private static final String[] strings = {
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	public PerformanceReportDTO() {
	}

	public PerformanceReportDTO(Long personId, String lastName, String firstName, String userId, String externalId, Long eventCount,
			Long responseCount, Double percentageResponses, Long positiveResponseCount, Long negativeResponseCount,
			Long neutralResponseCount, Double averageTimeToRespondMinutes, Double maxTimeToRespondMinutes,
			Long peerEscalationCount, Long managerEscalationCount) {
		super();
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// Only this constructor passes externalId on to the PersonDTO, and groupDTO stays null, so
		// getRecipientCategory reports PERSON.
		this.personDTO = new PersonDTO(personId, userId, firstName, lastName, externalId, null, null);
	}

	public PerformanceReportDTO(Id groupId, String name, String description, Long eventCount, Long responseCount,
			Double percentageResponses, Long positiveResponseCount, Long negativeResponseCount,
			Long neutralResponseCount, Double averageTimeToRespondMinutes, Double maxTimeToRespondMinutes,
			Long peerEscalationCount, Long managerEscalationCount) {
		super();
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// personDTO stays null here, so getRecipientCategory reports GROUP and getDisplayName
		// returns the group name.
		this.groupDTO = new GroupDTO(groupId, name, description, null, true, null, null, true);
	}

	/**
	 * One row shape serves both kinds, and personId acts as either the person id or the group id
	 * depending on lastName.
	 */
	public PerformanceReportDTO(Id personId, String groupName, String groupDescription, String lastName, String firstName,
			String userId, Long eventCount, Long responseCount, Double percentageResponses, Long positiveResponseCount,
			Long negativeResponseCount, Long neutralResponseCount, Double averageTimeToRespondMinutes,
			Double maxTimeToRespondMinutes, Long peerEscalationCount, Long managerEscalationCount) {
		super();
		this.eventCount = eventCount;
		this.responseCount = responseCount;
		this.percentageResponses = percentageResponses;
		this.positiveResponseCount = positiveResponseCount;
		this.negativeResponseCount = negativeResponseCount;
		this.neutralResponseCount = neutralResponseCount;
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
		this.peerEscalationCount = peerEscalationCount;
		this.managerEscalationCount = managerEscalationCount;
		// A row with lastName "Smith" becomes a person built from personId.longValue(), so
		// personId must be non-null on this branch. A row with a null lastName becomes a group and
		// takes groupName and groupDescription instead.
		if (lastName != null) {
			this.personDTO = new PersonDTO(Long.valueOf(personId.longValue()), userId, firstName, lastName, null, null, null);
		} else {
			this.groupDTO = new GroupDTO(personId, groupName, groupDescription, null, true, null, null, true);
		}

	}

	/**
	 * @return the eventCount
	 */
	public Long getEventCount() {
		return eventCount;
	}

	/**
	 * @param eventCount
	 *            the eventCount to set
	 */
	public void setEventCount(Long eventCount) {
		this.eventCount = eventCount;
	}

	/**
	 * @return the responseCount
	 */
	public Long getResponseCount() {
		return responseCount;
	}

	/**
	 * @param responseCount
	 *            the responseCount to set
	 */
	public void setResponseCount(Long responseCount) {
		this.responseCount = responseCount;
	}

	/**
	 * @return the percentageResponses
	 */
	public Double getPercentageResponses() {
		return percentageResponses;
	}

	/**
	 * @param percentageResponses
	 *            the percentageResponses to set
	 */
	public void setPercentageResponses(Double percentageResponses) {
		this.percentageResponses = percentageResponses;
	}

	/**
	 * @return the positiveResponseCount
	 */
	public Long getPositiveResponseCount() {
		return positiveResponseCount;
	}

	/**
	 * @param positiveResponseCount
	 *            the positiveResponseCount to set
	 */
	public void setPositiveResponseCount(Long positiveResponseCount) {
		this.positiveResponseCount = positiveResponseCount;
	}

	/**
	 * @return the negativeResponseCount
	 */
	public Long getNegativeResponseCount() {
		return negativeResponseCount;
	}

	/**
	 * @param negativeResponseCount
	 *            the negativeResponseCount to set
	 */
	public void setNegativeResponseCount(Long negativeResponseCount) {
		this.negativeResponseCount = negativeResponseCount;
	}

	/**
	 * @return the neutralResponseCount
	 */
	public Long getNeutralResponseCount() {
		return neutralResponseCount;
	}

	/**
	 * @param neutralResponseCount
	 *            the neutralResponseCount to set
	 */
	public void setNeutralResponseCount(Long neutralResponseCount) {
		this.neutralResponseCount = neutralResponseCount;
	}

	/**
	 * @return the averageTimeToRespondMinutes
	 */
	public Double getAverageTimeToRespondMinutes() {
		return averageTimeToRespondMinutes;
	}

	/**
	 * @param averageTimeToRespondMinutes
	 *            the averageTimeToRespondMinutes to set
	 */
	public void setAverageTimeToRespondMinutes(Double averageTimeToRespondMinutes) {
		this.averageTimeToRespondMinutes = averageTimeToRespondMinutes;
	}

	/**
	 * @return the maxTimeToRespondMinutes
	 */
	public Double getMaxTimeToRespondMinutes() {
		return maxTimeToRespondMinutes;
	}

	/**
	 * @param maxTimeToRespondMinutes
	 *            the maxTimeToRespondMinutes to set
	 */
	public void setMaxTimeToRespondMinutes(Double maxTimeToRespondMinutes) {
		this.maxTimeToRespondMinutes = maxTimeToRespondMinutes;
	}

	/**
	 * @return the peerEscalationCount
	 */
	public Long getPeerEscalationCount() {
		return peerEscalationCount;
	}

	/**
	 * @param peerEscalationCount
	 *            the peerEscalationCount to set
	 */
	public void setPeerEscalationCount(Long peerEscalationCount) {
		this.peerEscalationCount = peerEscalationCount;
	}

	/**
	 * @return the managerEscalationCount
	 */
	public Long getManagerEscalationCount() {
		return managerEscalationCount;
	}

	/**
	 * @param managerEscalationCount
	 *            the managerEscalationCount to set
	 */
	public void setManagerEscalationCount(Long managerEscalationCount) {
		this.managerEscalationCount = managerEscalationCount;
	}

	/**
	 * @return the encryptedDetailsUrl
	 */
	public String getEncryptedDetailsUrl() {
		return encryptedDetailsUrl;
	}

	/**
	 * @param encryptedDetailsUrl
	 *            the encryptedDetailsUrl to set
	 */
	public void setEncryptedDetailsUrl(String encryptedDetailsUrl) {
		this.encryptedDetailsUrl = encryptedDetailsUrl;
	}

	public RecipientCategory getRecipientCategory() {
		// Returns GROUP whenever groupDTO is set, even if personDTO is set too, and PERSON when
		// both are null.
		return groupDTO != null ? RecipientCategory.GROUP : RecipientCategory.PERSON;
	}

	public String getDisplayName() {
		// This empty value is what comes back when neither a person nor a group is attached.
		String name = "";
		if (personDTO != null) {
			// Builds last name, a separator label, first name, a second label and then user id.
			// Person is checked before group here, the reverse of getRecipientCategory, so a row
			// with both set shows the person.
			name = new StringBuilder().append(personDTO.getLastName()).append(strings[14]).append(personDTO.getFirstName())
					.append(strings[15]).append(personDTO.getUserId()).append("")
					.toString();
			return name;
		}

		if (groupDTO != null) {
			name = groupDTO.getName();
		}

		return name;
	}

	public PersonDTO getPersonDTO() {
		// Returns a new empty PersonDTO when none is set, so changes made to that returned object
		// are not kept on this row.
		return personDTO != null ? personDTO : new PersonDTO();
	}

	/**
	 * @param personDTO
	 *            the personDTO to set
	 */
	public void setPersonDTO(PersonDTO personDTO) {
		this.personDTO = personDTO;
	}

	public GroupDTO getGroupDTO() {
		// Returns a new empty GroupDTO when none is set, so changes made to that returned object
		// are not kept on this row.
		return groupDTO != null ? groupDTO : new GroupDTO();
	}

	public void setGroupDTO(GroupDTO groupDTO) {
		this.groupDTO = groupDTO;
	}

	public String toString() {
		// Reads the static BufferedResults.z once before building the text, and if it was true,
		// AlarmPointObject.z is toggled after the string is complete.
		boolean z = BufferedResults.z;
		// strings[8] starts the text, and each metric then goes on its own line behind its label.
		StringBuilder ret = new StringBuilder(strings[8]);
		ret.append(strings[3]).append(this.eventCount).append("\n");
		ret.append(strings[10]).append(this.responseCount).append("\n");
		ret.append(strings[1]).append(this.percentageResponses).append("\n");
		ret.append(strings[13]).append(this.positiveResponseCount).append("\n");
		ret.append(strings[4]).append(this.negativeResponseCount).append("\n");
		ret.append(strings[9]).append(this.neutralResponseCount).append("\n");
		ret.append(strings[0]).append(this.averageTimeToRespondMinutes).append("\n");
		ret.append(strings[0]).append(getAverageTimeToRespondMinutes()).append("\n");
		ret.append(strings[7]).append(this.maxTimeToRespondMinutes).append("\n");
		ret.append(strings[2]).append(this.peerEscalationCount).append("\n");
		ret.append(strings[11]).append(this.managerEscalationCount).append("\n");
		ret.append(strings[5]).append(this.encryptedDetailsUrl).append("\n");
		// Tests the fields and not the getters, so the placeholder instances the getters create
		// never show up in the output.
		if (personDTO != null) {
			ret.append(strings[6]).append(getPersonDTO().toString()).append("\n");
		}
		if (groupDTO != null) {
			ret.append(strings[12]).append(getGroupDTO().toString()).append("\n");
		}
		String string = ret.toString();
		if (z) {
			AlarmPointObject.z = !AlarmPointObject.z;
		}
		return string;
	}

	/**
	 * Compares by person first, then by group.
	 */
	public int compareTo(PerformanceReportDTO other) {
		// Both getters never return null, so the null branches of nullSafeComparator are not
		// reached from here, and the PersonDTO and GroupDTO compareTo methods decide. A tie on
		// person falls through to group.
		int ret = nullSafeComparator(getPersonDTO(), other.getPersonDTO());
		if (ret != 0) {
			return ret;
		}
		return nullSafeComparator(getGroupDTO(), other.getGroupDTO());
	}

	/**
	 * Orders null values before non-null ones.
	 */
	private int nullSafeComparator(Comparable personDTO1, Comparable personDTO2) {
		// The XOR is true only when exactly one side is null, and that side sorts first: (null, x)
		// gives -1 and (x, null) gives 1.
		if ((personDTO1 == null) ^ (personDTO2 == null)) {
			return (personDTO1 == null ? -1 : 1);
		}

		if (personDTO1 == null && personDTO2 == null) {
			return 0;
		}

		// Calls compareTo through the raw Comparable type, so a mismatch between the two argument
		// classes shows up only at run time as a ClassCastException.
		return personDTO1.compareTo(personDTO2);
	}

	// XORs each character with a five-character repeating key
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		// Walks every character, and j % 5 picks the key character, so position 6 takes case 1.
		for (int j = 0; !(cs.length <= j); j++) {
			char c;
			switch (j % 5) {
			case 0:
				c = (char) 0x4a;
				break;
			case 1:
				c = (char) 0x61;
				break;
			case 2:
				c = (char) 0x59;
				break;
			case 3:
				c = (char) 0x53;
				break;
			default:
				c = (char) 0x15;
				break;
			}
			cs[j] = (char) (cs[j] ^ c);
		}

		// intern returns the canonical shared String for each decoded label.
		return new String(cs).intern();
	}

}
