/*
 * Holds one response choice's own text, voice prompt and description, each tagged with a language
 * code, plus a set of per-language InternationalizedResponseChoice entries.
 * getPreferedChoicesWithFallback resolves each Field in this order: the selected language, then
 * the fallback, then an entry whose code starts with DEFAULT_LANGUAGE_CODE, then any nonblank
 * translation, then the object's own value. setDefaultResponseChoiceFields writes that result back
 * into the own fields. getTranslationsForField builds a language-code-to-value map for one Field
 * and adds the own value only when no translation of that field is nonblank. The other members are
 * plain state for digit, action, order, contribution, presentation and recording.
 */
package com.quabelor.reb.client.panel;

import com.mitebex.apex.model.Contribution;
import com.quabelor.reb.helper.AbstractModelWithUuid;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Response choice holding its texts, order, action and Contribution, together with
 * per-language translations.
 */
public class ResponseChoice extends AbstractModelWithUuid
{
    /**
     * Keys of the map returned by getPreferedChoicesWithFallback and the selector for
     * getTranslationsForField; each constant corresponds to one value field paired with its
     * language-code field.
     */
    public enum Field { TEXT_RESPONSE, VOICE_PROMPT, DESCRIPTION };

    public static final String LANGUAGE_CODE_EN                = "";
    public static final String DEFAULT_LANGUAGE_CODE           = LANGUAGE_CODE_EN;

    private static final long serialVersionUID = -3354620494395531443L;
    private String       textResponse              = "";          // Text string for the choice
    private String       voicePrompt               = "";          // Text string for the phone prompt
    /**
     * As an int literal, 0xFFFFFFFF equals -1.
     */
    private int          digit                     = 0xFFFFFFFF;  // Digit to press for this choice (-1 is no digit)
    private Contribution contribution              = null;        // Contribution attached to the choice
    private ResponseChoiceAction action                = ResponseChoiceAction.ASSIGN_TO_USER;
    /**
     * This refers to the static constant declared below, which is initialised before any instance
     * exists, so every new object starts with order -1.
     */
    private int order = ResponseChoice.UNINITIALIZED_ORDER;
    private Presentation presentation;
    private String description;
    private boolean isJoinConference           = false;
    
    /**
     * Each element carries its own language code and values. Lookups scan the whole set, and
     * because HashSet iteration order is unspecified, it is not fixed which of two entries with
     * the same code wins.
     */
    private Set<InternationalizedResponseChoice> internationalizedChoices = new HashSet<>();  // I18N strings for each language
    
    /**
     * These are the language codes of the own textResponse, description and voicePrompt values.
     * setDefaultResponseChoiceFields rewrites them together with the values, and
     * addDefaultTranslationForField uses them to choose a map key.
     */
    private String textResponseLanguageCode = LANGUAGE_CODE_EN;
    private String descriptionLanguageCode  = LANGUAGE_CODE_EN;
    private String voicePromptLanguageCode  = LANGUAGE_CODE_EN; 
    
    private String recordingPhrase    = "";  // Recording phrase for this response
    
    private boolean                isRecordingInProgress     = false;  // Whether a recording is in progress
    

    /**
     * Marks an order that has not been assigned yet.
     */
    private static final int UNINITIALIZED_ORDER = -1;
    
    public ResponseChoice()
    {
        super();
    }
    
    /**
     * Replaces the internationalized choices with a fresh copy of the same collection.
     */
    public void cleanCollections()
    {
        // Rebuilds the set as a new HashSet with the same elements. Afterwards, changes made
        // through this object no longer reach a set reference a caller got earlier from
        // getInternationalizedChoices, and changes to that reference no longer reach this object.
        internationalizedChoices = new HashSet<>(internationalizedChoices);
    }

    
    /**
     * Returns one Choice per Field. Example: the selected entry "fr" has a blank text and the
     * fallback entry "de" has text "Ja". TEXT_RESPONSE then resolves to "Ja" with code "de", while
     * VOICE_PROMPT may still come from "fr" if its prompt is nonblank.
     */
    public Map<Field, Choice> getPreferedChoicesWithFallback(String selectedLanguageCode, String fallbackLanguageCode)
    {
        Map<Field, Choice> preferedChoices = new HashMap<>();
        
        InternationalizedResponseChoice selectedChoice = null;
        InternationalizedResponseChoice selectedFallbackChoice = null;
        InternationalizedResponseChoice defaultChoice = null;
        
        // These seeds are the last resort: they survive only if no entry in the set has a nonblank
        // value for that field.
        Choice firstTextResponse = new Choice(this.textResponse, this.textResponseLanguageCode);
        Choice firstVoicePrompt = new Choice(this.voicePrompt, this.voicePromptLanguageCode);
        Choice firstDescription  = new Choice(this.description, this.descriptionLanguageCode);
                
        if (this.internationalizedChoices != null)
        {
            for (InternationalizedResponseChoice choice : this.internationalizedChoices)
            {
                // Keeps the last entry, in iteration order, whose code starts with
                // DEFAULT_LANGUAGE_CODE; it is the third candidate tried for each field.
                if (choice.getLanguageCode() != null && choice.getLanguageCode().startsWith(DEFAULT_LANGUAGE_CODE))
                {
                    defaultChoice = choice;
                }
                
                // Code comparisons ignore case, so "FR" matches "fr". A null argument or a null
                // entry code simply never matches.
                if (choice.getLanguageCode() != null && fallbackLanguageCode != null && choice.getLanguageCode().equalsIgnoreCase(fallbackLanguageCode))
                {
                    selectedFallbackChoice = choice;
                }
                
                if (choice.getLanguageCode() != null && selectedLanguageCode != null && choice.getLanguageCode().equalsIgnoreCase(selectedLanguageCode))
                {
                    selectedChoice = choice;
                }
                
                // Despite the "first" names, each nonblank value overwrites the previous one, so
                // these end up holding the value of the last nonblank entry the loop visits.
                // Whitespace-only strings count as blank.
                if (choice.getTextResponse() != null && choice.getTextResponse().trim().length() > 0)
                {
                    firstTextResponse = new Choice(choice.getTextResponse(), choice.getLanguageCode());
                }
                if (choice.getVoicePrompt() != null && choice.getVoicePrompt().trim().length() > 0)
                {
                    firstVoicePrompt = new Choice(choice.getVoicePrompt(), choice.getLanguageCode());
                }
                if (choice.getDescription() != null && choice.getDescription().trim().length() > 0)
                {
                    firstDescription = new Choice(choice.getDescription(), choice.getLanguageCode());
                }
                
            }
        }
        
        // Each field is resolved on its own, so the three results may carry different language
        // codes.
        Choice textResponse = getPreferedChoiceWithFallback(Field.TEXT_RESPONSE, selectedChoice, selectedFallbackChoice, defaultChoice);
        Choice voicePrompt  = getPreferedChoiceWithFallback(Field.VOICE_PROMPT, selectedChoice, selectedFallbackChoice, defaultChoice);
        Choice description  = getPreferedChoiceWithFallback(Field.DESCRIPTION, selectedChoice, selectedFallbackChoice, defaultChoice);
        
        // A null result here means none of the selected, fallback or default entries had a
        // nonblank value for that field.
        if (textResponse == null) textResponse = firstTextResponse;
        if (voicePrompt  == null) voicePrompt  = firstVoicePrompt;
        if (description  == null) description = firstDescription;

        // All three keys are put every time, so callers can look up any Field without checking for
        // a missing entry.
        preferedChoices.put(Field.TEXT_RESPONSE, textResponse);
        preferedChoices.put(Field.VOICE_PROMPT,  voicePrompt);
        preferedChoices.put(Field.DESCRIPTION,   description);
        
        return preferedChoices;
    }
    
    
    public void setDefaultResponseChoiceFields(String selectedLanguageCode, String fallbackLanguageCode)
    {
        // Clearing first matters because getPreferedChoicesWithFallback seeds its last resort from
        // these fields. With them cleared, a field with no nonblank translation ends up as "" with
        // an empty code instead of keeping its earlier value.
        this.textResponse       = "";
        this.voicePrompt        = "";
        this.description        = "";
        this.textResponseLanguageCode = "";
        this.voicePromptLanguageCode   = "";
        this.descriptionLanguageCode   = "";
        
        Map<Field, Choice> preferedChoices = getPreferedChoicesWithFallback(selectedLanguageCode, fallbackLanguageCode);
    
        // Values and codes are copied pairwise, so each own field stays matched with the language
        // it came from.
        this.textResponse     = preferedChoices.get(Field.TEXT_RESPONSE).getValue();
        this.voicePrompt      = preferedChoices.get(Field.VOICE_PROMPT).getValue();
        this.description      = preferedChoices.get(Field.DESCRIPTION).getValue();
        
        this.textResponseLanguageCode = preferedChoices.get(Field.TEXT_RESPONSE).getLanguageCode();
        this.voicePromptLanguageCode  = preferedChoices.get(Field.VOICE_PROMPT).getLanguageCode();
        this.descriptionLanguageCode  = preferedChoices.get(Field.DESCRIPTION).getLanguageCode();
        
        
    }
        
    /**
     * Returns a map with the translations of the given field. Example: if we are looking for the TEXT_RESPONSE
     * field, then the keys of the returned map are the language codes of each of the respective translations 
     *  
     * @return a map
     */
    public Map<String, String> getTranslationsForField(Field field, String defaultLanguageCode, Set<String> restrictedLanguageCodes)
    {
        // Maps each entry's language code to its value for the requested field. Example: entries
        // "fr" with "Oui" and "de" with "  " give {"fr":"Oui","de":"  "}, and the own value is not
        // added. If every entry were blank, the own value would be added as well.
        Map<String,String> translations = new HashMap<>();
        
        // Stays true only while no entry has a nonblank value for the field; it decides whether
        // the own value is added at the end.
        boolean isDefaultField = true;
        
        if (this.internationalizedChoices != null)
        {
            for (InternationalizedResponseChoice choice : this.internationalizedChoices)
            {
                switch (field)
                {
                    case TEXT_RESPONSE:
                        // Every entry's value is put, including blank or null ones, keyed by its
                        // language code. When two entries share a code, the one visited last is
                        // kept.
                        translations.put(choice.getLanguageCode(), choice.getTextResponse());
                        if (choice.getTextResponse() != null && choice.getTextResponse().trim().length() > 0)
                        {
                            isDefaultField = false;
                            // This break leaves the switch, not the loop, and the continue moves
                            // to the next entry. Since nothing follows the switch in the loop
                            // body, both simply go on to the next entry.
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    case VOICE_PROMPT:
                        translations.put(choice.getLanguageCode(), choice.getVoicePrompt());
                        if (choice.getVoicePrompt() != null && choice.getVoicePrompt().trim().length() > 0)
                        {
                            isDefaultField =false;
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    case DESCRIPTION:
                        // DESCRIPTION has no else branch, but falling out of the switch has the
                        // same effect as continue.
                        translations.put(choice.getLanguageCode(), choice.getDescription());
                        if (choice.getDescription() != null && choice.getDescription().trim().length() > 0)
                        {
                            isDefaultField = false;
                            break;
                        }
                }
            }
        }
        
        // A null or whitespace-only default code is replaced by LANGUAGE_CODE_EN. This code
        // becomes the key for the own value unless addDefaultTranslationForField picks the value's
        // own code instead.
        String languageCodeWithTranslation = (defaultLanguageCode != null && defaultLanguageCode.trim().length() > 0) ? defaultLanguageCode : LANGUAGE_CODE_EN; 
        // Runs after the loop, so when it adds the own value it overwrites any translation already
        // stored under the same key.
        addDefaultTranslationForField(translations, field, isDefaultField, languageCodeWithTranslation, restrictedLanguageCodes);
        
        return translations;
    }

    @Override
    public String toString()
    {
        // Appends the main fields one after another, closes them with a brace, then adds each
        // internationalized entry on its own line.
        StringBuilder result = new StringBuilder();
                
        result.append("");
        result.append("").append(getUuid());
        result.append("").append(textResponse);
        result.append("").append(voicePrompt);
        result.append("").append(digit);
        result.append("").append(contribution);
        result.append("").append(action);
        result.append("").append(order);
        result.append("").append(description);
        result.append("").append(isJoinConference);
        result.append("}");
        
        result.append("");
        for (InternationalizedResponseChoice i18nChoice : internationalizedChoices)
        {
            result.append(i18nChoice.toString())
                  .append("\n");
        }
        
        return result.toString();
    }
    
    /**
     * Tries the selected entry, then the fallback entry, then the default entry. Returns null when
     * none of them has a nonblank value, including when all three are null.
     */
    private Choice getPreferedChoiceWithFallback(Field field, InternationalizedResponseChoice selectedLanguageChoice, InternationalizedResponseChoice fallbackLanguageChoice, InternationalizedResponseChoice defaultLanguageChoice)
    {
        Choice choice = getInternationalizedChoice(field, selectedLanguageChoice); 
        
        if (choice == null) 
        {
            choice = getInternationalizedChoice(field, fallbackLanguageChoice);
        }
        
        if (choice == null)
        {
            choice = getInternationalizedChoice(field, defaultLanguageChoice);
        }
        
        return choice;
    }
    
    /**
     * Returns null for a null entry or for a null or whitespace-only value; otherwise it wraps the
     * value together with the entry's language code.
     */
    private Choice getInternationalizedChoice(Field field, InternationalizedResponseChoice choice)
    {
        Choice result = null;
        
        if (choice != null)
        {
            switch (field)
            {
                case TEXT_RESPONSE:
                    if (choice.getTextResponse() != null && choice.getTextResponse().trim().length() > 0)
                    {
                        result = new Choice(choice.getTextResponse(), choice.getLanguageCode());
                    }
                    break;
                case VOICE_PROMPT:
                    if (choice.getVoicePrompt() != null && choice.getVoicePrompt().trim().length() > 0)
                    {
                        result = new Choice(choice.getVoicePrompt(), choice.getLanguageCode());
                    }
                    break;
                case DESCRIPTION:
                    if (choice.getDescription() != null && choice.getDescription().trim().length() > 0)
                    {
                        result = new Choice(choice.getDescription(), choice.getLanguageCode());
                    }
                    break;
            }
        }
        return result;
    }

    
    private void addDefaultTranslationForField(Map<String, String> translations, Field field, boolean useField, String defaultLanguageCode, Set<String> restrictedLanguageCodes)
    {
        // When useField is false, at least one translation of the field is nonblank, and the map
        // is left untouched.
        if (useField)
        {
            String defaultValue = "";
            String valueLangCode = null;
            
            switch (field)
            {
                case TEXT_RESPONSE:
                    defaultValue = getTextResponse();
                    valueLangCode = getTextResponseLanguageCode();
                    break;
                case VOICE_PROMPT:
                    defaultValue = getVoicePrompt();
                    valueLangCode = getVoicePromptLanguageCode();
                    break;
                case DESCRIPTION:
                    defaultValue = getDescription();
                    valueLangCode = getDescriptionLanguageCode();
                    break;
            }
            
            // Example: with default code "de", own text code "fr" and restricted set {"fr","it"},
            // the key is "fr". If the set is null or lacks "fr", the key is "de".
            String languageCodeWithTranslation = defaultLanguageCode;
            if (restrictedLanguageCodes != null && valueLangCode != null && restrictedLanguageCodes.contains(valueLangCode))
            {
                languageCodeWithTranslation = valueLangCode;
            }
            
            translations.put(languageCodeWithTranslation, defaultValue);
        }
    }


    

    

    // -------------------- GETTERS/SETTERS ---------------------

    public String getTextResponse()
    {
        return textResponse;
    }

    public void setTextResponse(String textResponse)
    {
        this.textResponse = textResponse;
    }

    public String getVoicePrompt()
    {
        return voicePrompt;
    }

    public void setVoicePrompt(String voicePrompt)
    {
        this.voicePrompt = voicePrompt;
    }

    public int getDigit()
    {
        return digit;
    }

    public void setDigit(int digit)
    {
        this.digit = digit;
    }

    public Contribution getContribution()
    {
        return contribution;
    }

    public void setContribution(Contribution contribution)
    {
        this.contribution = contribution;
    }

    public Presentation getPresentation()
    {
        return presentation;
    }

    public void setPresentation(Presentation presentation)
    {
        this.presentation = presentation;
    }

    public int getOrder()
    {
        return order;
    }

    public void setOrder(int order)
    {
        this.order = order;
    }

    public ResponseChoiceAction getAction()
    {
        return action;
    }

    public void setAction(ResponseChoiceAction action)
    {
        this.action = action;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean isJoinConference()
    {
        return isJoinConference;
    }

    public void setIsJoinConference(Boolean isJoinConference)
    {
        this.isJoinConference = isJoinConference;
    }

    /**
     * Returns the stored set itself, not a copy, so changes a caller makes show up in every later
     * lookup.
     */
    public Set<InternationalizedResponseChoice> getInternationalizedChoices()
    {
        return internationalizedChoices;
    }

    /**
     * The set is stored as given. getPreferedChoicesWithFallback and getTranslationsForField treat
     * a null set as having no entries.
     */
    public void setInternationalizedChoices(Set<InternationalizedResponseChoice> internationalizedChoices)
    {
        this.internationalizedChoices = internationalizedChoices;
    }

    public String getVoicePromptLanguageCode()
    {
        return voicePromptLanguageCode;
    }

    public void setVoicePromptLanguageCode(String voicePromptLanguageCode)
    {
        this.voicePromptLanguageCode = voicePromptLanguageCode;
    }

    public String getTextResponseLanguageCode()
    {
        return textResponseLanguageCode;
    }

    public void setTextResponseLanguageCode(String textResponseLanguageCode)
    {
        this.textResponseLanguageCode = textResponseLanguageCode;
    }

    public String getDescriptionLanguageCode()
    {
        return descriptionLanguageCode;
    }

    public void setDescriptionLanguageCode(String descriptionLanguageCode)
    {
        this.descriptionLanguageCode = descriptionLanguageCode;
    }

    public String getRecordingPhrase()
    {
        return recordingPhrase;
    }

    public void setRecordingPhrase(String recordingPhrase)
    {
        this.recordingPhrase = recordingPhrase;
    }

    public boolean isRecordingInProgress()
    {
        return isRecordingInProgress;
    }

    public void setRecordingInProgress(boolean isRecordingInProgress)
    {
        this.isRecordingInProgress = isRecordingInProgress;
    }
    
    
}
