/*
 * Converts VoiceXML text to and from a tree of VoiceXML, VoiceForm, FormBlock, VoicePrompt, SayAs,
 * VoiceMenu and MenuChoice objects through one XStream instance set up in the static block. The
 * conversion methods wrap toXML and fromXML. The other methods either add one form-block-prompt
 * chain of phrases or collect phrases and menu choices, skipping null and empty entries. Element
 * names, attribute names and the default namespace all come from decode calls made once at class
 * load.
 */
package com.quabelor.reb.helper;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.QNameMap;
import com.thoughtworks.xstream.io.xml.StaxDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.quabelor.reb.helper.xstream.voice.FormBlock;
import com.quabelor.reb.helper.xstream.voice.MenuChoice;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceForm;
import com.quabelor.reb.helper.xstream.voice.VoiceMenu;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.helper.xstream.voice.converters.SayAsConverter;
import com.quabelor.reb.helper.xstream.voice.converters.VoicePromptConverter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceXMLUtil {
	
	/**
	 * Shared by every conversion; it is configured only in the static block below.
	 */
	private static final XStream xstream;

	
	static {
		QNameMap qname = new QNameMap();
		// The namespace set on the QNameMap reaches written and read elements through the
		// StaxDriver.
		qname.setDefaultNamespace(decode(""));
        StaxDriver staxDriver = new StaxDriver(qname);

        xstream = new XStream(staxDriver);
        // NONE is added first to drop the default permissions. Reading then accepts only null,
        // primitives, String, Collection and Map types, plus classes in the voice model package or
        // its subpackages.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.allowTypes(new Class[] { String.class });
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypesByWildcard(new String[] { FormBlock.class.getPackage().getName() + ".**" });
        // These converters replace the default reflection mapping for SayAs and VoicePrompt.
        xstream.registerConverter(new SayAsConverter());
        xstream.registerConverter(new VoicePromptConverter());

        // Maps element names to the seven model classes, so the XML uses those names rather than
        // fully qualified class names.
        xstream.alias(decode(""), FormBlock.class);
        xstream.alias(decode(""), MenuChoice.class);
        xstream.alias(decode(""), SayAs.class);
        xstream.alias(decode(""), VoiceForm.class);
        xstream.alias(decode(""), VoiceMenu.class);
        xstream.alias(decode(""), VoicePrompt.class);
        xstream.alias(decode(""), VoiceXML.class);
        
        // These String fields are written as attributes of their element instead of as child
        // elements; aliasAttribute below renames one attribute.
        xstream.useAttributeFor(decode(""), String.class); 
		xstream.useAttributeFor(decode(""), String.class); 
		xstream.useAttributeFor(decode(""), String.class);        
		xstream.useAttributeFor(decode(""), String.class);        
        
		xstream.aliasAttribute(decode(""), decode(""));
        
        // Implicit collections let each list field appear as repeated child elements of the given
        // type, with no wrapping element.
        xstream.addImplicitCollection(FormBlock.class, decode(""), VoicePrompt.class);
        xstream.addImplicitCollection(VoiceForm.class, decode(""), FormBlock.class);
        xstream.addImplicitCollection(VoiceXML.class, decode(""), VoiceForm.class);
        xstream.addImplicitCollection(VoiceXML.class, decode(""), VoiceMenu.class);
        xstream.addImplicitCollection(VoicePrompt.class, decode(""), SayAs.class);
        xstream.addImplicitCollection(VoiceMenu.class, decode(""), MenuChoice.class);

	}

	
	
	
	private VoiceXMLUtil() {}

	
	
	
    /**
     * A null argument yields S.EMPTY_STRING instead of an exception.
     */
    public static String convertToVoiceXMLString(VoiceXML voicexml) {

    	String voiceXmlAsXmlString = S.EMPTY_STRING;
    	if(voicexml != null) {
    		voiceXmlAsXmlString = xstream.toXML(voicexml);
    	}

    	return voiceXmlAsXmlString;
    }
    
    
    /**
     * Null input gives a fresh empty VoiceXML. Otherwise the root must deserialize to VoiceXML or
     * the cast throws ClassCastException, and XStream throws on any type outside the permissions
     * above.
     */
    public static VoiceXML convertToVoiceXMLObject(String xmlAsVoiceObject) {

    	VoiceXML voicexml = new VoiceXML();
    	if(xmlAsVoiceObject != null) {
    		voicexml = (VoiceXML) xstream.fromXML(xmlAsVoiceObject);
    	}
    	
    	return voicexml;
    }
    
    
	/**
	 * Each call appends a new form holding one block and one prompt, even when every phrase is
	 * skipped, and returns the same instance. If either argument is null, the document is left
	 * untouched.
	 */
	public static VoiceXML addVoicePhrases(VoiceXML voicexml, List<SayAs> listOfPhraseNodes) {
			
		if(voicexml != null && listOfPhraseNodes != null) {
			VoiceForm form = new VoiceForm();

			FormBlock block = new FormBlock();
			form.addFormBlock(block);
			voicexml.addVoiceForm(form);
			
			VoicePrompt prompt = new VoicePrompt();
			block.addVoicePrompt(prompt);

			for(SayAs phrase : listOfPhraseNodes) {

				if(phrase != null && !phrase.isEmpty()) {
					prompt.addPhrase(phrase);
				}
			}
		}
		
		return voicexml;
	}

	
	
	/**
	 * Walks forms, blocks, prompts and phrases in list order into a new list, so the result is
	 * never null.
	 */
	public static List<SayAs> getVoicePhrases(VoiceXML voicexml) {

		List<SayAs> listOfPhraseNodes = new ArrayList<SayAs>();

		if(voicexml != null && voicexml.getForms() != null) {

			for(VoiceForm form : voicexml.getForms()) {

				for(FormBlock block : form.getBlocks()) {

					for(VoicePrompt prompt : block.getPrompts()) {

						for(SayAs phrase : prompt.getPhrases()) {

							if(phrase != null && !phrase.isEmpty()) {
								listOfPhraseNodes.add(phrase);
							}
						}
					}
				}
			}
		}
		
		return listOfPhraseNodes;
	}
	
	
	
	public static List<SayAs> getAllMenusVoicePhrases(VoiceXML voicexml) {
		
		List<SayAs> listOfPhraseNodes = new ArrayList<SayAs>();
	   
		if(voicexml != null && voicexml.getMenus() != null) {

            for(VoiceMenu menu : voicexml.getMenus()) {

            	// Only the menu's single prompt is read; a menu without a prompt adds nothing.
            	VoicePrompt menuPrompt = menu.getPrompt();
                
                if(menuPrompt != null){
                	
                	for(SayAs phrase : menuPrompt.getPhrases()) {
                		
                		if(phrase != null && !phrase.isEmpty()) {
                			listOfPhraseNodes.add(phrase);
                		}
                	}
                }
            }
		}

		return listOfPhraseNodes;
	}


	
	/**
	 * Choices are keyed by their DTMF value with HashMap.put, so if two menus both offer choice 1,
	 * the later menu's choice replaces the earlier one.
	 */
	public static Map<String, MenuChoice> getMenuChoices(VoiceXML voicexml) {

		Map<String, MenuChoice> menuChoices = new HashMap<String, MenuChoice>();

		if(voicexml != null && voicexml.getMenus() != null) {

			for(VoiceMenu menu : voicexml.getMenus()) {

				for(MenuChoice menuChoice : menu.getChoices()) {

					if(menuChoice != null && !menuChoice.isEmpty()) {
						menuChoices.put(menuChoice.getDtmf(), menuChoice);
					}
				}
			}
		}

		return menuChoices;
	}

	// Decodes an obfuscated string literal.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		// A one-character input gets an extra XOR on its only character before the positional
		// cycle below.
		if (chars.length == 1) {
			chars[0] ^= 0x7a;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 95;
					break;
				default:
					key = 122;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
