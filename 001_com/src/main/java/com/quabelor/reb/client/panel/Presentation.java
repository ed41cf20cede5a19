package com.quabelor.reb.client.panel;

import com.quabelor.reb.helper.AbstractModelWithId;
import com.quabelor.reb.helper.NullUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The presentations of communication a recipient may receive through a device.
 */
public class Presentation extends AbstractModelWithId 
{
	private static final long serialVersionUID = -2796940276226058949L;

	private String emailSubject = "";
	private String email = "";
	private String sms = "";

	private List<VoiceScriptStep> voiceScriptSteps = new ArrayList<>();

	    private List<ResponseChoice> responseChoices = new ArrayList<>();

	private static String enforceStringLength(String string, int maxLength)
	{
		if (string.length() > maxLength)
		{
			return string.substring(0, maxLength);
		}
		else
		{
			return string;
		}
	}

	/**
	 * Does this object have an email subject and body?
	 * @return <code>true</code> if this object has an email subject and body associated with it
	 * otherwise <code>false</code> is returned.
	 */
	public boolean hasEmailContent()
	{
		return hasEmailSubject() && hasEmailMessage();
	}
	
	/**
	 * Does this object have an email subject
	 * @return <code>true</code> if this object has an email subject and otherwise false
	 * is returned.
	 */
	public boolean hasEmailSubject()
	{
		return !getEmailSubject().trim().isEmpty();
	}
	
	/**
	 * Does this object have an email message body
	 * @return <code>true</code> if this object has an email message and body otherwise false
	 * is returned
	 */
	public boolean hasEmailMessage()
	{
		return !getEmail().trim().isEmpty();
	}

	public String getEmail()
	{
		return NullUtil.nullCleanString(email);
	}

	public void setEmail(String email) 
	{
		this.email = NullUtil.nullCleanString(email);
	}

	public String getEmailSubject() 
	{
		return NullUtil.nullCleanString(emailSubject);
	}

	public void setEmailSubject(String emailSubject) 
	{
		this.emailSubject = enforceStringLength(NullUtil.nullCleanString(emailSubject), MAX_LENGTH_EMAIL_SUBJECT);
	}
	
	public boolean hasSmsContent()
	{
		return !getSms().trim().isEmpty();
	}

	public String getSms() 
	{
		return NullUtil.nullCleanString(sms);
	}

	public void setSms(String sms) 
	{
		this.sms = enforceStringLength(NullUtil.nullCleanString(sms), MAX_LENGTH_SMS);
	}

	public boolean hasVoiceScriptSteps()
	{
		return !getVoiceScriptSteps().isEmpty();
	}

	public List<VoiceScriptStep> getVoiceScriptSteps() 
	{
		return new ArrayList<>(voiceScriptSteps);
	}

	public void setVoiceScriptSteps(List<VoiceScriptStep> voiceScriptSteps) 
	{
		NullUtil.assertNotNull(voiceScriptSteps, TEXT);
		this.voiceScriptSteps = new ArrayList<>(voiceScriptSteps);
	}

	public List<VoiceScriptStep> getVoiceScriptStepsForUpdate() 
	{
		return voiceScriptSteps;
	}

	

	
	
	

	public List<ResponseChoice> getResponseChoices() 
	{
		return new ArrayList<>(responseChoices);
	}

	public void setResponseChoices(List<ResponseChoice> responseChoices) 
	{
		this.responseChoices = responseChoices;
	}

	public List<ResponseChoice> getResponseChoicesForUpdate() 
	{
		return responseChoices;
	}

	/**
	 * Insert an response choice at the given index in the list. If the 'newIndex' is invalid,
	 * the response choice is added to the end of the list
	 * 
	 * @param newIndex
	 *            The index to bump the choice being inserted
	 * @param responseChoice
	 *            The response choice being inserted
	 */
	public void addResponseChoice(int newIndex, ResponseChoice responseChoice) 
	{
		// add at end if invalid index
		if ((newIndex < 0) || (newIndex > responseChoices.size())) 
		{
			newIndex = responseChoices.size();
		}

		responseChoice.setPresentation(this);
		responseChoices.add(newIndex, responseChoice);
	}

	/**
	 * Remove a response choice from this collection. The choice will only be removed if it is currently 
	 * in this presentation.
	 * @param responseChoice The response choice to remove
	 */
	public void removeResponseChoice(ResponseChoice responseChoice) 
	{
		responseChoice.setPresentation(null);
		responseChoices.remove(responseChoice);
	}

	public void cleanCollections() 
	{
		if (responseChoices != null) 
		{
			for (ResponseChoice resp : responseChoices) 
			{
				resp.cleanCollections();
			}
			responseChoices = new ArrayList<>(responseChoices);
		}

		if (voiceScriptSteps != null) 
		{
			voiceScriptSteps = new ArrayList<>(voiceScriptSteps);
		}
	}

	private static final int MAX_LENGTH_VARCHAR2 = 2000;
	private static final int MAX_LENGTH_EMAIL_SUBJECT = MAX_LENGTH_VARCHAR2;
	
	private static final int MAX_LENGTH_SMS = MAX_LENGTH_VARCHAR2;

	// Text stored XOR-encoded and decoded at class load
	private static final String TEXT = decode("");

	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 35;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	
}
