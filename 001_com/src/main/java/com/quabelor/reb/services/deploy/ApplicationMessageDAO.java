/*
 * Loads the voice script steps that belong to one presentation by running a single stored HQL
 * query through Spring's Hibernate template.
 */
package com.quabelor.reb.services.deploy;

import com.quabelor.reb.client.panel.VoiceScriptStep;

import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ApplicationMessageDAO extends HibernateDaoSupport {
	private static final String HQL_GET_VOICE_SCRIPT_STEPS_BY_PRESENTATION_ID = decode("");
	
	@SuppressWarnings("unchecked")
	public List<VoiceScriptStep> getVoiceScriptStepsByPresentationId(long presentationId) {
		
		// The id is boxed and bound as the query's only positional parameter. The template returns
		// a raw list that is cast to steps, which is why the unchecked warning is suppressed.
		return getHibernateTemplate().find(HQL_GET_VOICE_SCRIPT_STEPS_BY_PRESENTATION_ID, Long.valueOf(presentationId));
	}

	// Constant strings are stored XOR-encoded with a repeating five character key
	private static String decode(String encoded) {
		char[] ca = encoded.toCharArray();
		for (int index = 0, length = ca.length; index < length; index++) {
			// The key repeats every five characters, so index 0 and index 5 both use 'O' and index
			// 7 uses '}'. Applying the same XOR again restores the original text.
			ca[index] ^= (index % 5 == 0) ? 'O' : (index % 5 == 1) ? 'T' : (index % 5 == 2) ? '}' : (index % 5 == 3) ? '_' : 'W';
		}
		return new String(ca).intern();
	}
}
