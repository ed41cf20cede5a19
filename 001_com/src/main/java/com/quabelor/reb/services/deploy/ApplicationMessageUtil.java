/*
 * Builds voice-menu documents and plain or token-filled text for message delivery from
 * presentation steps and event data. convertToVoiceXMLObject renders a script as one prompt inside
 * one form, and addResponseVoiceXML then appends a menu whose choices come either from response
 * choices or from the built-in delete and repeat entries. getNonConferencePropertyMap builds the
 * property maps that feed both, picking each value and its language by falling back from the
 * recipient's preferred language to the site language, then a default, then any available one.
 * Further helpers replace tokens from a map, strip markup, and split or join long values. All
 * state is static: text tables filled once at class load, plus the shared stopLoops flag.
 */
package com.quabelor.reb.services.deploy;

import com.mitebex.apex.component.communication.CommodityField;
import com.mitebex.apex.component.device.engine.phone.PlayType;
import com.mitebex.apex.component.device.engine.phone.VoiceLanguages;
import com.mitebex.apex.model.Device;
import com.mitebex.apex.model.Person;
import com.mitebex.apex.model.Recipient;
import com.mitebex.apex.model.event.Event;
import com.mitebex.apex.model.resource.ResourceItem;
import com.mitebex.apex.model.resource.ResourceItemDetail;
import com.mitebex.apex.model.resource.ResourceSetType;
import com.mitebex.apex.services.node.ResourceService;
import com.mitebex.foundation.utility.FileUtilities;
import com.mitebex.foundation.utility.StringUtility;
import com.quabelor.reb.client.panel.Choice;
import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.PlayPersonPropertyStep;
import com.quabelor.reb.client.panel.PlayPhraseStep;
import com.quabelor.reb.client.panel.PlayPropertyStep;
import com.quabelor.reb.client.panel.Presentation;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.VoiceScriptStep;
import com.quabelor.reb.client.properties.PropertyBaseType;
import com.quabelor.reb.client.properties.TextProperty;
import com.quabelor.reb.helper.ListUtil;
import com.quabelor.reb.helper.NullUtil;
import com.quabelor.reb.helper.xstream.voice.FormBlock;
import com.quabelor.reb.helper.xstream.voice.MenuChoice;
import com.quabelor.reb.helper.xstream.voice.SayAs;
import com.quabelor.reb.helper.xstream.voice.VoiceForm;
import com.quabelor.reb.helper.xstream.voice.VoiceMenu;
import com.quabelor.reb.helper.xstream.voice.VoicePrompt;
import com.quabelor.reb.helper.xstream.voice.VoiceXML;
import com.quabelor.reb.services.PresentationService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ApplicationMessageUtil {

  public static final int INVALID_RESPONSE_MAX_RETRY_TIMES = 3;
  public static final int MAX_BROWSER_SUBJECT_CHARACTERS = 50;
  public static final String MESSAGE_DELETE_ACTION = "";
  public static final String QUABELOR_DELETE_ACTION = "";

  public static final int MAX_VOICE_RESPONSE_RETRY = 3;
  public static final String VOICE_KEY_TO_DELETE = "";
  public static final String VOICE_KEY_TO_REPEAT = "";
  public static final String VOICE_KEY_NO_DTMF = "";
  public static final String VOICE_KEY_NO_STOP_TONE = "";
  public static final String VOICE_REPEAT_ACTION = "";
  public static final String VOICE_MESSAGE_KEY_NOT_VALID = "";
  public static final String VOICE_MESSAGE_PROCESSED = "";
  public static final String VOICE_MESSAGE_REMOVED = "";
  public static final String VOICE_MESSAGE_NO_DEVICE_CONTENT = "";
  public static final String VOICE_MESSAGE_NODTMF = "";
  public static final String VOICE_MESSAGE_NOT_ASSOCIATED = "";
  public static final String VOICE_ERROR_TIME_OUT = "";
  /**
   * Each array holds two prompt texts, so a menu entry built from it adds two spoken phrases
   * before its key is bound.
   */
  public static final String[] VOICE_MESSAGE_PRESS_TO_DELETE = { fromXorBuffer(toXorBuffer("")), fromXorBuffer(toXorBuffer(""))};
  public static final String[] VOICE_MESSAGE_PRESS_TO_REPEAT = { fromXorBuffer(toXorBuffer("")), fromXorBuffer(toXorBuffer(""))};

  public static final String RESPONSE_MAPPING_AUDIT_MESSAGE = "";
  public static final String RESPONSE_MAPPING_AUDIT_DATA_PREFIX = "";
  public static final String RESPONSE_MAPPING_AUDIT_DATA_DELIMITER = "";
  public static final String RESPONSE_MAPPING_AUDIT_DATA = "";
  public static final String RESPONSE_MAPPING_AUDIT_DATA2 = "";

  public static final String MOBILE_MESSAGE_NO_DEVICE_CONTENT = "";
  
  /**
   * Chunk length used by splitInChunks; every chunk except the last is exactly this long.
   */
  private static final int MAX_FIELD_VALUE_SIZE = 2000;
  
  public static final String PROPERTY_TOKEN_PATTERN = "";
  private static final String HTML_TAG_TOKEN_PATTERN;
  private static final String ALL_HTML_TAG_PATTERN;
  
  private static final String ENGLISH;

  /**
   * Receives the outcome of each directory removal in deleteDirectories; failures are logged here
   * rather than thrown.
   */
  private static final Logger logger = Logger.getLogger(ApplicationMessageUtil.class);

  /**
   * Each entry is one menu choice laid out as three rows: row 0 holds the prompt texts, row 1
   * holds the single key to press, and row 2 holds the single next action. addResponseVoiceXML
   * reads them as tpm[0], tpm[1][0] and tpm[2][0].
   */
  private static final List<String[][]> DEFAULT_VOICE_RESPONSE = new ArrayList<String[][]>(); 
  /**
   * Same three-row layout as DEFAULT_VOICE_RESPONSE, but these entries are appended to every menu,
   * whether or not a response was found.
   */
  private static final List<String[][]> SHARED_VOICE_RESPONSE = new ArrayList<String[][]>();
  
  /**
   * Maps a tag name, as captured by HTML_TAG_TOKEN_PATTERN and lowercased, to a newline or a
   * space. A later put with the same key overwrites an earlier one.
   */
  private static final Map<String, String> HTML_TAG_REPLACEMENTS;
  /**
   * Public and mutable, so any caller can change it. Many loops below check it after each element
   * and end early when it is true, which leaves their results built from only part of the input.
   */
  public static boolean stopLoops = false;
  /**
   * Fixed-position text table filled by the static block below; methods read it by index, so
   * changing the order or the size changes what every caller gets.
   */
  private static final String[] STRINGS = new String[26];
  static  { 
     // Static initializers run in textual order, so the arrays at the field declarations are
     // already filled before this block and the one after it run; the helper methods can be called
     // here because they touch no static state.
     ALL_HTML_TAG_PATTERN = fromXorBuffer(toXorBuffer(""));
     ENGLISH = fromXorBuffer(toXorBuffer(""));
     HTML_TAG_TOKEN_PATTERN = fromXorBuffer(toXorBuffer(""));
     STRINGS[25]=fromXorBuffer(toXorBuffer(""));
     STRINGS[24]=fromXorBuffer(toXorBuffer(""));
     STRINGS[23]=fromXorBuffer(toXorBuffer(""));
     STRINGS[22]=fromXorBuffer(toXorBuffer(""));
     STRINGS[21]=fromXorBuffer(toXorBuffer(""));
     STRINGS[20]=fromXorBuffer(toXorBuffer(""));
     STRINGS[19]=fromXorBuffer(toXorBuffer(""));
     STRINGS[18]=fromXorBuffer(toXorBuffer(""));
     STRINGS[17]=fromXorBuffer(toXorBuffer(""));
     STRINGS[16]=fromXorBuffer(toXorBuffer(""));
     STRINGS[15]=fromXorBuffer(toXorBuffer(""));
     STRINGS[14]=fromXorBuffer(toXorBuffer(""));
     STRINGS[13]=fromXorBuffer(toXorBuffer(""));
     STRINGS[12]=fromXorBuffer(toXorBuffer(""));
     STRINGS[11]=fromXorBuffer(toXorBuffer(""));
     STRINGS[10]=fromXorBuffer(toXorBuffer(""));
     STRINGS[9]=fromXorBuffer(toXorBuffer(""));
     STRINGS[8]=fromXorBuffer(toXorBuffer(""));
     STRINGS[7]=fromXorBuffer(toXorBuffer(""));
     STRINGS[6]=fromXorBuffer(toXorBuffer(""));
     STRINGS[5]=fromXorBuffer(toXorBuffer(""));
     STRINGS[4]=fromXorBuffer(toXorBuffer(""));
     STRINGS[3]=fromXorBuffer(toXorBuffer(""));
     STRINGS[2]=fromXorBuffer(toXorBuffer(""));
     STRINGS[1]=fromXorBuffer(toXorBuffer(""));
     STRINGS[0]=fromXorBuffer(toXorBuffer(""));
     // Built after STRINGS so it is complete before preparePlainTextMessage can run.
     HTML_TAG_REPLACEMENTS = new HashMap<String, String>();
     HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put("", "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), " ");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
    	HTML_TAG_REPLACEMENTS.put(fromXorBuffer(toXorBuffer("")), "\n");
  }

  static {
    // Relies on the two arrays declared above already holding their values, which holds because
    // field initializers precede this block in the text.
    DEFAULT_VOICE_RESPONSE.add(new String[][] { VOICE_MESSAGE_PRESS_TO_DELETE, { VOICE_KEY_TO_DELETE }, { MESSAGE_DELETE_ACTION } });
    SHARED_VOICE_RESPONSE.add(new String[][] { VOICE_MESSAGE_PRESS_TO_REPEAT, { VOICE_KEY_TO_REPEAT }, { VOICE_REPEAT_ACTION } });
  }

  private ApplicationMessageUtil() {
    // Give this class a private constructor so it can't be instantiated.
  }

  /**
   * Returns an empty VoiceXML, with no form, when steps is null or empty. Otherwise every step
   * adds one SayAs phrase to a single shared prompt, and that prompt is wrapped in one FormBlock
   * inside one VoiceForm. Each step must have a non-null play type, because its name is read
   * before the switch.
   */
  public static VoiceXML convertToVoiceXMLObject(List<VoiceScriptStep> steps, Map<String, String> propertyValueMap) {
	VoiceXML voiceXML = new VoiceXML();

    if ((steps == null) || steps.isEmpty()) 
    	return voiceXML;

    VoicePrompt prompt = new VoicePrompt();

    for (VoiceScriptStep vss : steps) {
      String promptStr;
      String lang = null;
      String playType = vss.getPlayType().name();

      switch (vss.getVoiceScriptStepType()) {
        case PLAY_PROPERTY:
          promptStr = "";
          // A null or empty map leaves promptStr as the empty literal, so the step still yields a
          // phrase with no language set.
          if ((propertyValueMap != null) && !propertyValueMap.isEmpty()) {

            PlayPropertyStep pps = (PlayPropertyStep) vss;
            String propertyName = pps.getProperty().getName().toLowerCase();

            // Keys in the map are expected in lowercase; a missing key leaves promptStr null here.
            promptStr = propertyValueMap.get(propertyName);

            if ((pps.getProperty() instanceof TextProperty)) {

              boolean isPhrase = false;
              // For a phrase play type, the key is the phrase prefix plus the lowercased property
              // name, the same form that getNonConferencePropertyMap writes. Its language sits
              // under the language prefix plus that key and is used as stored, without
              // VoiceLanguages mapping.
              if (PlayType.PHRASE.equals(pps.getPlayType())) {
                String phraseProperty = STRINGS[4].toLowerCase() + propertyName;

                String phraseText = propertyValueMap.get(phraseProperty);
                if (!StringUtility.isEmptyString(phraseText)) {
                  String langCode = propertyValueMap.get(STRINGS[1] + phraseProperty);
                  promptStr = phraseText;
                  lang = langCode;
                  isPhrase = true;
                }
              }

              // Used for non-phrase text properties and for phrase steps whose phrase value is
              // empty. The stored code is mapped to a voice language, and STRINGS[7] is used when
              // the mapping is empty.
              if (!isPhrase) {
                lang = propertyValueMap.get(STRINGS[1] + propertyName);
                lang = VoiceLanguages.getVoiceLanguageFromCode(lang);

                if (StringUtility.isEmptyString(lang)) {
                  lang = STRINGS[7];
                }
              }
            }

            // Applies only when a value was found, so a missing hierarchy value stays null instead
            // of throwing.
            if (promptStr != null && PropertyBaseType.HIERARCHY == pps.getProperty().getBaseType()) {
              promptStr = promptStr.replaceAll(STRINGS[23], STRINGS[22]);
            }
          }
          break;
        case PLAY_PERSON_PROPERTY:
          promptStr = "";
          if ((propertyValueMap != null) && !propertyValueMap.isEmpty()) {
            promptStr = propertyValueMap.get(((PlayPersonPropertyStep) vss).getPropertyName().toLowerCase());
          }
          break;
        case PLAY_PHRASE:
          promptStr = ((PlayPhraseStep) vss).getPhrase();
          break;

        // Any step type other than the three handled ones stops the whole conversion, and nothing
        // is returned for the earlier steps.
        default:
          throw new IllegalArgumentException(STRINGS[24]+ vss.getVoiceScriptStepType());
      }

      SayAs sayAsTag = new SayAs(playType, NullUtil.nullCleanString(promptStr), lang);

      prompt.addPhrase(sayAsTag);
    }

    VoiceForm vf = new VoiceForm();
    FormBlock fb = new FormBlock();

    fb.addVoicePrompt(prompt);
    vf.addFormBlock(fb);

    voiceXML.addVoiceForm(vf);

    return voiceXML;
  }

  /**
   * With a null recipient and null choices, the language falls back to STRINGS[7], and only the
   * default delete entry and the shared repeat entry are added.
   */
  public static VoiceXML addResponseVoiceXML(VoiceXML existingVoiceXml, boolean responseFound) {
    return addResponseVoiceXML(null, existingVoiceXml, null, responseFound, null);
  }

  /**
   * Adds one menu to the given document and returns the same instance, or null when that instance
   * is null. The menu's prompt is created first because populateVoiceMenuChoice appends phrases to
   * it.
   */
  public static VoiceXML addResponseVoiceXML(Recipient recipient, VoiceXML existingVoiceXml, List<ResponseChoice> responseChoices, boolean responseFound, ResourceService resourceService) {
    VoiceXML voiceXML = existingVoiceXml;

    if (voiceXML == null) 
    	return voiceXML;
    Person person = getPersonFromRecipient(recipient);

    String langCode = getRecipientVoiceLanguageWithFallback(person);

    VoiceMenu voiceMenu = new VoiceMenu();
    voiceMenu.setPrompt(new VoicePrompt());

    if (responseFound) {
      // When choices are given, only those with a non-empty localized value map become menu
      // entries. A null recipient yields empty maps, so no entry is added in that case and the
      // menu carries only the shared entries.
      if ((responseChoices != null) && !responseChoices.isEmpty()) {
        for (ResponseChoice choice : responseChoices) {
          Map<ResponseChoice.Field, Choice> responseChoiceValueMap = getResponseChoiceWithFallback(recipient, choice);

          if ((responseChoiceValueMap != null) && (responseChoiceValueMap.size() > 0)) {

            // Element 2 is never null here: getResponseChoiceRecordingWithFallback sets it to TTS
            // whenever no recording text was found, so valueOf always receives a constant name.
            String[] recordingPromptDetails = getResponseChoiceRecordingWithFallback(person, choice, resourceService);

            String promptFileName = recordingPromptDetails[0];
            String promptFileLang = recordingPromptDetails[1];
            PlayType promptVoiceType = PlayType.valueOf(recordingPromptDetails[2]);

            // Three phrases per choice: a lead-in in the recipient's language, the recording or
            // text in its own language and play type, then a line ending in the choice digit.
            // Pressing that digit leads to the choice's text response as the next action.
            voiceMenu = populateVoiceMenuChoice(voiceMenu, new String[] { STRINGS[20], promptFileName, STRINGS[19]+ choice.getDigit() }, String.valueOf(choice.getDigit()),
                responseChoiceValueMap.get(ResponseChoice.Field.TEXT_RESPONSE).getValue(), new String[] { langCode, promptFileLang, langCode }, new PlayType[] { PlayType.PHRASE, promptVoiceType, PlayType.PHRASE });
          }
        }

      }
      else {
        for (String[][] tpm : DEFAULT_VOICE_RESPONSE)
        {

          voiceMenu = populateVoiceMenuChoice(voiceMenu, tpm[0], tpm[1][0], tpm[2][0], langCode);
        }
      }
    }
    else
    {
      for (String[][] tpm : DEFAULT_VOICE_RESPONSE)
      {

        voiceMenu = populateVoiceMenuChoice(voiceMenu, tpm[0], tpm[1][0], tpm[2][0], langCode);
      }
    }

    // Runs on every path, so the repeat entry always comes after the response or delete entries.
    for (String[][] tpm : SHARED_VOICE_RESPONSE)
    {

      voiceMenu = populateVoiceMenuChoice(voiceMenu, tpm[0], tpm[1][0], tpm[2][0], langCode);
    }

    voiceXML.addVoiceMenu(voiceMenu);

    return voiceXML;
  }

  public static String propertyTokenReplacement(String originalText, Map<String, String> propertyValueMap) {
    return propertyTokenReplacement(originalText, propertyValueMap, false);
  }

  /**
   * With escapeHtml set, the values are escaped into a new map before substitution, so inserted
   * values cannot add markup while the template's own markup stays unchanged.
   */
  public static String propertyTokenReplacement(String originalText, Map<String, String> propertyValueMap, boolean escapeHtml) {
    if (escapeHtml) {
      propertyValueMap = escapeHtml(propertyValueMap);
    }

    String message = tokenReplacement(originalText, propertyValueMap, PROPERTY_TOKEN_PATTERN);
    message = message.replaceAll("", "");

    return message;
  }

  /**
   * Swaps known tags for newlines or spaces, removes any other tags, then unescapes entities. An
   * empty result, including the one for null input, becomes a single space, so callers never
   * receive an empty string.
   */
  public static String preparePlainTextMessage(String originalText) {
    String message = tokenReplacement(originalText, HTML_TAG_REPLACEMENTS, HTML_TAG_TOKEN_PATTERN);
    message = message.replaceAll(ALL_HTML_TAG_PATTERN, "");
    message = StringEscapeUtils.unescapeHtml(message);
    if (message.length() == 0) {
      message = " ";
    }

    return message;
  }

  public static String tokenReplacement(String originalText, Map<String, String> propertyValueMap, String patternStr) {
    return tokenReplacement(originalText, propertyValueMap, patternStr, false);
  }

  /**
   * Walks the matches of patternStr, keeping the text between them and replacing each whole match
   * with the map value for capture group 1, which is lowercased unless caseSensitive is set. A
   * match without a map entry is left as it is. For example, with the pattern \$\{(\w+)\}, the
   * text "Hi ${Name}, ${x}" and the map {name=Ann}, the result is "Hi Ann, ${x}". A null text, map
   * or pattern gives an empty string.
   */
  public static String tokenReplacement(String originalText, Map<String, String> propertyValueMap, String patternStr, boolean caseSensitive) {
    StringBuilder sb = new StringBuilder();

    if ((originalText == null) || (propertyValueMap == null) || (patternStr == null)) 
    	return sb.toString();

    // Compiled on every call; the pattern needs at least one capture group because group 1
    // supplies the lookup key.
    Pattern pattern = Pattern.compile(patternStr);
    Matcher matcher = pattern.matcher(originalText);
    int lastIndex = 0;

    while (matcher.find()) {
      String token = matcher.group(0);
      String propertyName = matcher.group(1);
      String key = caseSensitive ? propertyName : propertyName.toLowerCase();
      String value = propertyValueMap.get(key);

      sb.append(originalText.substring(lastIndex, matcher.start()));
      sb.append(value == null ? token : value);

      lastIndex = matcher.end();

    }

    // Appends whatever follows the last match; when nothing matched, lastIndex is still 0 and the
    // whole text is copied.
    sb.append(originalText.substring(lastIndex, originalText.length()));

    return sb.toString();
  }

  /**
   * True when any string in the list contains token as a substring. A null token gives false, and
   * strList must not be null because isEmpty is called on it first.
   */
  public static boolean isTokenExist(String token, List<String> strList) {
    if ((token == null) || strList.isEmpty()) {
    	return false;
    }

    boolean foundFlag = false;
    for (String str : strList) {
      if (str.contains(token)) {
    	  foundFlag = true;
      	break;
      	}
    }

    return foundFlag;
  }

  /**
   * The message is inserted twice between fixed pieces, and the text part together with its
   * lead-in piece is added only when text is non-empty.
   */
  public static String constructResponses(String message, String text, String responses) {
    StringBuffer responseSb = new StringBuffer();

    responseSb.append(STRINGS[12]).append(responses).append(STRINGS[9]).append(message).append(STRINGS[11]).append(message).append(STRINGS[10]);
    if (!StringUtility.isEmptyString(text)) {
    	responseSb.append(STRINGS[8]).append(text);
    }

    responseSb.append(STRINGS[13]);
    return responseSb.toString();
  }

  /**
   * Trims first, then cuts into MAX_FIELD_VALUE_SIZE pieces: 4500 characters yield pieces of 2000,
   * 2000 and 500. The do-while always adds at least one chunk, so a blank input gives a list
   * holding one empty string. str must not be null.
   */
  public static List<String> splitInChunks(String str) {
    NullUtil.assertNotNull(str, STRINGS[21]);
    List<String> chunks = new ArrayList<String>();
    str = str.trim();
    int strLen = str.length();
    int beginIndex = 0;
    do {
      int endIndex = Math.min(beginIndex + MAX_FIELD_VALUE_SIZE, strLen);
      String substr = str.substring(beginIndex, endIndex);
      chunks.add(substr);
      beginIndex += MAX_FIELD_VALUE_SIZE; // increment for the next chunk
    }
    while (beginIndex < strLen);

    return chunks;
  }

  /**
   * Concatenates the chunks in list order, which reverses splitInChunks apart from the trimming
   * done there.
   */
  public static String joinChunks(List<String> chunks) {
    NullUtil.assertNotNull(chunks, STRINGS[25]);
    StringBuilder sb = new StringBuilder();
    for (String s : chunks) {
      sb.append(s);
	 if (stopLoops) break;
    }

    return sb.toString();
  }
  
  /**
   * Each path is built by plain string concatenation, so baseFolder must already end with a
   * separator. Empty entries are skipped with a warning. Every failure is logged rather than
   * thrown, so the remaining folders are still tried. subFolders must not be null.
   */
  public static void deleteDirectories(String baseFolder, List<String> subFolders) {
    for (String folder : subFolders) {
      if (!StringUtility.isEmptyString(folder)) {
        File file = new File(baseFolder + folder);
        try {
          if (FileUtilities.delete(file)) { // make sure the folder is successfully deleted
            logger.info(STRINGS[17]+ folder);
          } 
          else{
            logger.warn(STRINGS[14]+folder);
          }
        }
        catch (IOException e) { // We want to catch IOException and just log it.
           logger.error(STRINGS[15]+folder, e);
        }
        catch(SecurityException e){
          logger.error(STRINGS[18]+folder, e);
        }
        
      }
      else{
        logger.warn(STRINGS[16]+folder); 
      }
    }
  }

  /**
   * Returns an empty map, never null, for a null recipient. A recipient that resolves to no person
   * is looked up with both languages blank, so ENGLISH is used for both.
   */
  public static Map<ResponseChoice.Field, Choice> getResponseChoiceWithFallback(Recipient recipient, ResponseChoice responseChoice)
  {
    Map<ResponseChoice.Field, Choice> responseChoiceValueMap = new HashMap<ResponseChoice.Field, Choice>();

    if (recipient != null) {
      Person person = getPersonFromRecipient(recipient);

      if (person != null)
        responseChoiceValueMap = getResponseChoiceWithFallback(person.getPreferredLanguageCode(), person.getSiteLanguageCode(), responseChoice);
      else {
        responseChoiceValueMap = getResponseChoiceWithFallback(null, null, responseChoice);
      }
    }

    return responseChoiceValueMap;
  }

  /**
   * Blank language codes are replaced by ENGLISH before the lookup, and a null choice gives an
   * empty map.
   */
  public static Map<ResponseChoice.Field, Choice> getResponseChoiceWithFallback(String preferredLangCode, String siteLangCode, ResponseChoice responseChoice)
  {
    Map<ResponseChoice.Field, Choice> responseChoiceValueMap = new HashMap<ResponseChoice.Field, Choice>();

    if (responseChoice != null)
    {
      responseChoiceValueMap = responseChoice.getPreferedChoicesWithFallback(StringUtils.isBlank(preferredLangCode) ? ENGLISH : preferredLangCode, StringUtils.isBlank(siteLangCode) ? ENGLISH : siteLangCode);
    }

    return responseChoiceValueMap;
  }

  /**
   * A person is returned as itself and a device is replaced by its owner; a null recipient, or one
   * that is neither, gives null.
   */
  public static Person getPersonFromRecipient(Recipient recipient)
  {
    Person person = null;

    if (recipient != null) {
      if (recipient.isPerson()) {
        person = (Person)recipient;
      }
      else if (recipient.isDevice()) {
        person = ((Device)recipient).getOwner();
      }

    }

    return person;
  }

  /**
   * Builds a new map and leaves the caller's map unchanged; keys are copied as they are and only
   * the values are escaped.
   */
  private static Map<String, String> escapeHtml(Map<String, String> propertyValueMap) {
    Map<String, String> newPropertyValueMap = new HashMap<String, String>();
    for (String key : propertyValueMap.keySet()) {
      newPropertyValueMap.put(key, StringEscapeUtils.escapeHtml((propertyValueMap).get(key)));
    	if (stopLoops) break;
    	}

    return newPropertyValueMap;
  }

  /**
   * Expands one language into per-text arrays, with every text played as PHRASE, so the default
   * and shared entries all speak in the recipient's language.
   */
  private static VoiceMenu populateVoiceMenuChoice(VoiceMenu voiceMenu, String[] texts, String dtmf, String nextAction, String language) {
    PlayType[] types = new PlayType[texts.length];
    int index = 0; 
    while (index < types.length) {
      types[index] = PlayType.PHRASE;
      index++;
      if (stopLoops) break;
    }
    String[] langs = new String[texts.length];
    index = 0; 
    while (index < langs.length) {
      langs[index] = language;
      index++;
      if (stopLoops) break;
    }

    return populateVoiceMenuChoice(voiceMenu, texts, dtmf, nextAction, langs, types);
  }

  /**
   * Appends one phrase per text to the menu's shared prompt and then one menu choice. languages
   * and types must be at least as long as texts, and the menu must already have a prompt.
   */
  private static VoiceMenu populateVoiceMenuChoice(VoiceMenu voiceMenu, String[] texts, String dtmf, String nextAction, String[] languages, PlayType[] types)
  {
    int index = 0;
    while (index < texts.length) {
      String text = texts[index];
      PlayType type = types[index];

      SayAs sayAsTag = new SayAs(type.name(), text, languages[index]);
      voiceMenu.getPrompt().addPhrase(sayAsTag);
      index++;
      if (stopLoops) break;
    }

    MenuChoice menuChoice = new MenuChoice();

    menuChoice.setDtmf(dtmf);
    menuChoice.setNextAction(nextAction);

    voiceMenu.addMenuChoice(menuChoice);

    return voiceMenu;
  }

  /**
   * Maps each locale key to a voice language and keeps only pairs where both the language and the
   * text are non-empty. If two locales map to the same voice language, the one seen last in map
   * iteration wins.
   */
  public static String[] getTextPropertyRecordingWithFallback(Person person, String promptPhrase, Map<String, String> promptLocaleMap, ResourceService resourceService)
  {
    Map<String, String> langCodeRecordingMap = new HashMap<String, String>();

    if (promptLocaleMap != null) {
      for (String locale : promptLocaleMap.keySet()) {
        String langCode = VoiceLanguages.getVoiceLanguageFromCode(locale);
        String promptText = promptLocaleMap.get(locale);

        if ((!StringUtility.isEmptyString(promptText)) && (!StringUtility.isEmptyString(langCode))) {
          langCodeRecordingMap.put(langCode, promptText);
        }
        if (stopLoops) break;
      }

    }

    return getRecordingWithFallback(person, promptPhrase, langCodeRecordingMap, resourceService);
  }

  /**
   * Builds the per-language text map from the choice's localized entries, then asks
   * getRecordingWithFallback for the best match.
   */
  private static String[] getResponseChoiceRecordingWithFallback(Person person, ResponseChoice responseChoice, ResourceService resourceService)
  {
    Map<String, String> langCodeRecordingMap = new HashMap<String, String>();

    for (InternationalizedResponseChoice internationalizedResponseChoice : responseChoice.getInternationalizedChoices()) {
      String promptText = internationalizedResponseChoice.getVoicePrompt();
      String langCode = VoiceLanguages.getVoiceLanguageFromCode(internationalizedResponseChoice.getLanguageCode());

      if ((!StringUtility.isEmptyString(promptText)) && (!StringUtility.isEmptyString(langCode))) {
        langCodeRecordingMap.put(langCode, promptText);
      }
      if (stopLoops) break;
    }

    String[] recordingDetails = getRecordingWithFallback(person, responseChoice.getRecordingPhrase(), langCodeRecordingMap, resourceService);

    // When no recording or text was found, including when person or resourceService is null, the
    // choice's own voice prompt is used as TTS. Its language defaults to STRINGS[7] when the code
    // does not map. This keeps all three elements set for the caller.
    if (recordingDetails[0] == null)
    {
      String localizedAlternativePrompt = responseChoice.getVoicePrompt();
      String localizedAlternativePromptLang = VoiceLanguages.getVoiceLanguageFromCode(responseChoice.getVoicePromptLanguageCode());

      if (localizedAlternativePromptLang == null) {
        localizedAlternativePromptLang = STRINGS[7];
      }

      recordingDetails[0] = localizedAlternativePrompt;
      recordingDetails[1] = localizedAlternativePromptLang;
      recordingDetails[2] = PlayType.TTS.name();
    }

    return recordingDetails;
  }

  /**
   * Returns {text, language, play type name}. All three are null when person or resourceService is
   * null; otherwise the type is always set and the text may be null.
   */
  private static String[] getRecordingWithFallback(Person person, String promptPhrase, Map<String, String> langCodeRecordingMap, ResourceService resourceService)
  {
    String recording = null;
    String recordingLang = null;

    PlayType recordingType = PlayType.TTS;
    String[] recordingDetails = new String[3];

    if ((person != null) && (resourceService != null)) {
      String preferredVoiceLang = VoiceLanguages.getVoiceLanguageFromCode(person.getPreferredLanguageCode());
      String siteVoiceLang = VoiceLanguages.getVoiceLanguageFromCode(person.getSiteLanguageCode());
      String systemDefaultVoiceLang = STRINGS[7];

      long siteId = person.getOrganization().getId();

      // A live view of the map's keys: the languages that have typed prompt text, which is spoken
      // as TTS.
      Set<String> phraseRecordingAvailableLangCode = langCodeRecordingMap.keySet();
      Set<String> systemTTSAvailableLanguageCode = new HashSet<String>();

      // Collects the languages that have a stored resource for the phrase: at least one item that
      // is not deleted and has a non-null value. Those languages are played as PHRASE, with the
      // phrase key itself as the recording.
      if (!StringUtility.isEmptyString(promptPhrase)) {
        List<ResourceItemDetail> details = resourceService.getResourceDetailsWithFallback(siteId, STRINGS[6], promptPhrase);
        for (ResourceItemDetail detail : details)
        {
          for (ResourceItem item : detail.getItems()) {
            if ((item.getVersion() > ResourceItem.VERSION_ITEM_DELETED) && (item.getValue().getValue() != null))
            {
              ResourceSetType type = ResourceSetType.valueOf(item.getResourceSet().getType());

              if (type.getVoiceLanguage() != null) {
                systemTTSAvailableLanguageCode.add(type.getVoiceLanguage());
              }
            }
            if (stopLoops) break;
          }
          if (stopLoops) break;
        }
      }
      // Languages are tried in order: preferred, then site, then STRINGS[7], then any available
      // one. At each step a stored resource beats typed text. For example, with preferred fr and
      // site de, a resource only in de and text only in fr, the fr text wins as TTS because
      // preferred is checked first.
      if (!StringUtility.isEmptyString(preferredVoiceLang)) {
        if (systemTTSAvailableLanguageCode.contains(preferredVoiceLang)) {
          recording = promptPhrase;
          recordingLang = preferredVoiceLang;
          recordingType = PlayType.PHRASE;
        } else if (phraseRecordingAvailableLangCode.contains(preferredVoiceLang)) {
          recording = langCodeRecordingMap.get(preferredVoiceLang);
          recordingLang = preferredVoiceLang;
          recordingType = PlayType.TTS; 
        }
      }
	    if (recording == null 
	    		&& (!StringUtility.isEmptyString(siteVoiceLang))) {         
        if (systemTTSAvailableLanguageCode.contains(siteVoiceLang)) {
	        recording = promptPhrase;
	        recordingLang = siteVoiceLang;
	        recordingType = PlayType.PHRASE;
        } 
        else if (phraseRecordingAvailableLangCode.contains(siteVoiceLang)) {
	        recording = langCodeRecordingMap.get(siteVoiceLang);
	        recordingLang = siteVoiceLang;
	        recordingType = PlayType.TTS;
        }
      }
      if (recording == null) {
        if (systemTTSAvailableLanguageCode.contains(systemDefaultVoiceLang)) {
          recording = promptPhrase;
          recordingLang = systemDefaultVoiceLang;
          recordingType = PlayType.PHRASE;
        } 
        else if (phraseRecordingAvailableLangCode.contains(systemDefaultVoiceLang)) {
	        recording = langCodeRecordingMap.get(systemDefaultVoiceLang);
	        recordingLang = systemDefaultVoiceLang;
	        recordingType = PlayType.TTS;
        }
      }
      // Last resort: the first language from set iteration, whose order is not defined, so the
      // language chosen here can differ between runs when several exist.
      if (recording == null) {
        if (!systemTTSAvailableLanguageCode.isEmpty()) {
	        recording = promptPhrase;
	        recordingLang = systemTTSAvailableLanguageCode.iterator().next();
	        recordingType = PlayType.PHRASE;
        }
        else if (!phraseRecordingAvailableLangCode.isEmpty()) {
          recordingLang = phraseRecordingAvailableLangCode.iterator().next();
          recording = langCodeRecordingMap.get(recordingLang);
          recordingType = PlayType.TTS;
        }
      }

      recordingDetails[0] = recording;
      recordingDetails[1] = recordingLang;
      recordingDetails[2] = recordingType.name();
    }

    return recordingDetails;
  }
  
  /**
   * Preferred voice language when it maps to non-null, otherwise the site's, otherwise STRINGS[7].
   * Only null counts as missing here, so a mapped empty string would be used as it is.
   */
  private static String getRecipientVoiceLanguageWithFallback(Person person) {
    String langCode = STRINGS[7];

    if (person != null) {
      String preferredVoiceLang = VoiceLanguages.getVoiceLanguageFromCode(person.getPreferredLanguageCode());
      String siteVoiceLang = VoiceLanguages.getVoiceLanguageFromCode(person.getSiteLanguageCode());

      langCode = preferredVoiceLang != null ? preferredVoiceLang : langCode;
      langCode = (preferredVoiceLang == null && siteVoiceLang != null) ? siteVoiceLang : langCode;
    }

    return langCode;
  }

  /**
   * Builds the token map for one recipient from the event's variables. Names are added first; each
   * variable is then sorted by lowercased name prefix into language-specific tokens, text
   * properties or plain properties. Each language token then resolves to the recipient's language,
   * and each text property resolves to a recording using the language tokens that share its name.
   * event must not be null.
   */
  public static Map<String, String> getNonConferencePropertyMap(Event event, Recipient recipient, ResourceService resourceService)
  {
    Map<String, String> resultPropertyMap = new HashMap<String, String>();  
    Person person = getPersonFromRecipient(recipient);
    
    if (person != null) {
	    resultPropertyMap.put(STRINGS[3].toLowerCase(), person.getFirstName());
	    resultPropertyMap.put(STRINGS[2].toLowerCase(), person.getLastName());
    }

    Iterator<CommodityField> fieldItr = event.getVariables();

    LinkedHashMap<String, Map<String, String>> languageTokenValuesMap = new LinkedHashMap<String, Map<String, String>>();
    LinkedHashMap<String, String> textPropertyNameWithUUIDs = new LinkedHashMap<String, String>();

    while ((fieldItr != null) && (fieldItr.hasNext()))
    {
      CommodityField field = fieldItr.next();

      // Variables without a name or values are ignored. A name can match the language-token prefix
      // and also one of the other two, because the first check is independent of the others.
      if ((field.getName() != null) && (field.getValues() != null)) {
        String fieldName = field.getName().toLowerCase();

        if (fieldName.startsWith(STRINGS[0].toLowerCase())) {
          collectLanguageTokens(languageTokenValuesMap, fieldName.substring(STRINGS[0].length()), ListUtil.getStringValueInList(field.getValues(), 0));          
        }
        
        if (fieldName.startsWith(STRINGS[4].toLowerCase())) {
          // The value stored for a text property is its first value, kept until the lookup below
          // resolves it into a recording.
          textPropertyNameWithUUIDs.put(fieldName.substring(STRINGS[4].length()), ListUtil.getStringValueInList(field.getValues(), 0));
        }
        else if (fieldName.startsWith(STRINGS[5].toLowerCase())) {
          resultPropertyMap.put(fieldName.substring(STRINGS[5].length()), ListUtil.getStringValueInList(field.getValues(), 0));
        }
      }
      if (stopLoops) break;
      }

    // Writes the value under the bare field name and the language under the language prefix plus
    // that name, matching the keys that convertToVoiceXMLObject reads.
    for (Map.Entry<String, Map<String, String>> entry : languageTokenValuesMap.entrySet()) {
      String[] tokenValuesInRecipientLanguage = getValueInRecipientLanguage(entry.getValue(), person);
      String valueForRecipient = tokenValuesInRecipientLanguage[0];
      String langCodeForTokenValueInjection = tokenValuesInRecipientLanguage[1];
      String fieldName = entry.getKey();
      resultPropertyMap.put(fieldName, valueForRecipient);
      resultPropertyMap.put(STRINGS[1] + fieldName, langCodeForTokenValueInjection);
      if (stopLoops) break;
    }

    for (Map.Entry<String, String> entry : textPropertyNameWithUUIDs.entrySet())
    {
      String fullTextPropertyName = entry.getKey();
      String valueUUID = entry.getValue();

      // The array returned always has three elements, so the check below always passes; its text
      // and language may still be null and are stored as they are.
      String[] recordingWithLang = getTextPropertyRecordingWithFallback(person, valueUUID, (Map)languageTokenValuesMap.get(fullTextPropertyName), resourceService);

      if ((recordingWithLang != null) && (recordingWithLang.length > 0))
      {
        String propertyValue = recordingWithLang[0];
        String langCodeForPropertyValue = recordingWithLang[1];

        // Lowercasing the whole key matches the lowercase prefix plus property name that
        // convertToVoiceXMLObject builds for phrase lookups.
        String tokenPropertyName = (STRINGS[4] + fullTextPropertyName).toLowerCase();
        resultPropertyMap.put(tokenPropertyName, propertyValue);
        resultPropertyMap.put(STRINGS[1] + tokenPropertyName, langCodeForPropertyValue);
      }
      if (stopLoops) break;
    }

    return resultPropertyMap;
  }

  /**
   * Splits the field name at the last separator match into a token prefix and a language suffix,
   * then stores the value under that prefix and language. When the index is not positive, both
   * keep their initial values. A repeated prefix and language overwrites the earlier value.
   */
  private static void collectLanguageTokens(LinkedHashMap<String, Map<String, String>> languageTokenValuesMap, String fieldName, String tokenValue) {
    String fieldPrefix = "";
    String language = "";

    int underscoreIndex = fieldName.lastIndexOf("");
    if (underscoreIndex > 0)
    {
      fieldPrefix = fieldName.substring(0, underscoreIndex);
      language = fieldName.substring(underscoreIndex + 1);
    }

    Map<String, String> tokenValuesInDifferentLanguages = (Map)languageTokenValuesMap.get(fieldPrefix);

    if (tokenValuesInDifferentLanguages == null) {
      tokenValuesInDifferentLanguages = new HashMap<String, String>();
      languageTokenValuesMap.put(fieldPrefix, tokenValuesInDifferentLanguages);
    }

    tokenValuesInDifferentLanguages.put(language, tokenValue);
  }


  /**
   * Returns {value, language}. It tries the preferred language code, then the current site's, then
   * ENGLISH, then the first non-empty value in map iteration order, and gives an empty value if
   * none is found. In that last case the language stays ENGLISH. A non-null person must have a
   * preferred language and a current site.
   */
  private static String[] getValueInRecipientLanguage(Map<String, String> tokenValuesInDifferentLanguages, Person person)
  {
    String recipientLevelValue = null;
    String langCodeForRecipient = null;
    String defaultEnglishLevelValue = null;
    String defaultValue = null;

    if (person != null) {
      langCodeForRecipient = person.getPreferredLanguage().getCode().toLowerCase();

      recipientLevelValue = tokenValuesInDifferentLanguages.get(langCodeForRecipient);

      if ((recipientLevelValue == null) || (recipientLevelValue.isEmpty()))
      {
        langCodeForRecipient = person.getCurrentSite().getLanguage().getCode().toLowerCase();

        recipientLevelValue = tokenValuesInDifferentLanguages.get(langCodeForRecipient);
      }
    }

    if ((recipientLevelValue == null) || (recipientLevelValue.isEmpty())) {
      langCodeForRecipient = ENGLISH;
      defaultEnglishLevelValue = tokenValuesInDifferentLanguages.get(langCodeForRecipient);

      recipientLevelValue = defaultEnglishLevelValue;
    }

    if ((recipientLevelValue == null) || (recipientLevelValue.isEmpty())) {
      for (Map.Entry<String, String> entry : tokenValuesInDifferentLanguages.entrySet()) {
        String value = entry.getValue();
        if ((value != null) && (!value.isEmpty())) {
          defaultValue = value;
          langCodeForRecipient = entry.getKey();
          break;
        }
        if (stopLoops) break;
      }
      recipientLevelValue = defaultValue;
    }

    recipientLevelValue = recipientLevelValue != null ? recipientLevelValue : "";

    return new String[] { recipientLevelValue, langCodeForRecipient };
  }

  /**
   * Returns the input map itself when presentation is null or the map is empty. Otherwise it
   * builds a new map where every property name known to the presentation is re-keyed by its UUID,
   * and names without a UUID keep their original keys. propertyValueMap must not be null once a
   * presentation is given.
   */
  public static Map<String, String> convertPropertyMapToUuid(Event event, Map<String, String> propertyValueMap, PresentationService presentationService, Presentation presentation)
  {
    Map<String, String> newPropertyValueMap = propertyValueMap;

    if ((presentation != null) && (!propertyValueMap.isEmpty())) {
      newPropertyValueMap = new HashMap<String, String>();

      // The result maps each UUID to a property name, so its values are looked up in the original
      // map to carry the property values across.
      Map<String, String> propertyNameByUuid = presentationService.getPropertySectionItemUUIDsFromPropertyNames(presentation.getId(), propertyValueMap.keySet());

      for (Map.Entry<String, String> uuid : propertyNameByUuid.entrySet()) {
        newPropertyValueMap.put(uuid.getKey(), propertyValueMap.get(uuid.getValue()));
        if (stopLoops) break;
        }

      for (Map.Entry<String, String> propertyValue : propertyValueMap.entrySet()) {
        if (!propertyNameByUuid.containsValue(propertyValue.getKey())) {
          newPropertyValueMap.put(propertyValue.getKey(), propertyValue.getValue());
        }
        if (stopLoops) break;
      }
    }

    return newPropertyValueMap;
  }

  // First step of decoding an obfuscated string constant: single-character strings get an extra mask.
  private static char[] toXorBuffer(final String string) {
      // Only a string of length one is changed here; longer strings pass through untouched to
      // fromXorBuffer.
      char[] buffer = string.toCharArray();
      if (buffer.length == 1) {
          buffer[0] ^= 'X';
      }
      return buffer;
  }

  // Second step of decoding: each character is masked with a five-value rotating mask.
  private static String fromXorBuffer(char[] buffer) {
      // Each character is XORed exactly once, with the mask chosen by its index modulo 5. The
      // boolean, reset to true after each character, routes control back to the length check so
      // that the loop ends after the last character. The result is interned, so equal constants
      // share one instance.
      int length = buffer.length;
      int i = 0;
      boolean stringTooShort = (length <= 1);
      while (true) {
          if (stringTooShort) {
              // An empty buffer returns at once; a one-character buffer reaches this check again
              // only after its single character has been masked.
              if (length <= i) {
                  return new String(buffer).intern();
              }
              stringTooShort = false;
              continue;
          }
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 83;
                  break;
              case 1:
                  mask = 30;
                  break;
              case 2:
                  mask = 22;
                  break;
              case 3:
                  mask = 85;
                  break;
              default:
                  mask = 88;
                  break;
          }
          buffer[i] ^= mask;
          i++;
          length = buffer.length;
          stringTooShort = true;
      }
  }

}
