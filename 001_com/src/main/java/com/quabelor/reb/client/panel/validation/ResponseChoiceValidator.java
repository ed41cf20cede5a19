/*
 * Validates a list of response choices in two passes: each choice's text response, description,
 * voice prompt and digit on their own, then uniqueness of digits and of text and prompt values
 * across choices. Every result is labelled with a STRINGS prefix plus the choice's UUID, which
 * ties each error to one choice and field. The static flag z is read at the start of most methods,
 * and while it is set, most loops stop after their first element. validateI18nUniqueness is a
 * separate static entry point that compares lowercased translations in one language across
 * choices.
 */
package com.quabelor.reb.client.panel.validation;

import com.mitebex.apex.AlarmPointObject;
import com.quabelor.reb.client.panel.InternationalizedResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoice;
import com.quabelor.reb.client.panel.ResponseChoice.Field;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;
import com.quabelor.reb.client.validation.ValidationResults;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResponseChoiceValidator implements Serializable {
   private static final long serialVersionUID = 4349256425616655832L;
   public static final int MAX_FIELD_LENGTH = 255;
   /**
    * Public and mutable: RebScenarioValidator also reads it, and validateResponseChoice may flip
    * it. Each method copies it once into a local, so a change made during a call does not affect
    * that call.
    */
   public static boolean z;
   private static final String[] STRINGS;

   /**
    * A null list gives an empty ValidationResults. Otherwise each choice is validated on its own
    * first, then the whole list is checked for uniqueness.
    */
   public ValidationResults validateResponseChoices(List<ResponseChoice> choices, String defaultLanguage) {
      boolean flag = z;
      ValidationResults results = new ValidationResults();
      if (choices != null) {
         Iterator iterator = choices.iterator();

         while(iterator.hasNext()) {
            ResponseChoice rc = (ResponseChoice)iterator.next();
            results.addResults(this.validateResponseChoice(rc));
            if (flag) {
               break;
            }
         }

         results.addResults(this.validateUniqueness(choices, defaultLanguage));
      }

      return results;
   }

   /**
    * Adds exactly four results per choice, in the same order: text response, description, voice
    * prompt, digit.
    */
   public ValidationResults validateResponseChoice(ResponseChoice responseChoice) {
      boolean flag = z;
      ValidationResults results = new ValidationResults();
      results.addResult(this.validateField(responseChoice, Field.TEXT_RESPONSE));
      results.addResult(this.validateField(responseChoice, Field.DESCRIPTION));
      results.addResult(this.validateField(responseChoice, Field.VOICE_PROMPT));
      results.addResult(this.validateDigit(responseChoice));
      // When AlarmPointObject.z is set, z becomes the opposite of the value read at entry, not of
      // its current value.
      if (AlarmPointObject.z) {
         z = !flag;
      }

      return results;
   }

   /**
    * The label is STRINGS[6] for TEXT_RESPONSE, STRINGS[3] for DESCRIPTION and STRINGS[2] for
    * VOICE_PROMPT, followed by the choice's UUID. Both flags start true and are cleared only by
    * evidence: emptyResult once any non-empty value is seen, and maxLength once a non-empty value
    * fits within MAX_FIELD_LENGTH.
    */
   public ValidationResult validateField(ResponseChoice responseChoice, Field field) {
      boolean flag = z;
      String resultLabel = STRINGS[6];
      if (field == Field.DESCRIPTION) {
         resultLabel = STRINGS[3];
         if (flag) {
            AlarmPointObject.z = !AlarmPointObject.z;
         }
      }

      if (field == Field.VOICE_PROMPT) {
         resultLabel = STRINGS[2];
      }

      ValidationResult result = new ValidationResult(resultLabel + responseChoice.getUuid());
      boolean emptyResult = true;
      boolean maxLength = true;
      Set<InternationalizedResponseChoice> choices = responseChoice.getInternationalizedChoices();
      String value;
      // If the choice has translations, only they are checked and the choice's own field is
      // skipped. With z clear, both a too-long value and the end of the iterator reach the break
      // checkValues below.
      checkValues: {
         if (choices != null && !choices.isEmpty()) {
            Iterator iterator = choices.iterator();

            while(true) {
               checkValue: {
                  if (iterator.hasNext()) {
                     InternationalizedResponseChoice i18nChoice = (InternationalizedResponseChoice)iterator.next();
                     value = "";
                     if (field == Field.TEXT_RESPONSE) {
                        value = i18nChoice.getTextResponse();
                     } else if (field == Field.DESCRIPTION) {
                        value = i18nChoice.getDescription();
                     } else if (field == Field.VOICE_PROMPT) {
                        value = i18nChoice.getVoicePrompt();
                     }

                     if (!ValidationHelper.isEmpty(value)) {
                        // Once one translation is non-empty, each later translation is
                        // length-checked, even an empty one. Translations before the first
                        // non-empty one are never length-checked.
                        emptyResult = false;
                     }

                     // every translation is checked, the first one that is too long ends the check
                     if (!emptyResult) {
                        // A value over 255 characters stops the scan with maxLength true. A value
                        // that fits resets maxLength to false, so the result depends on the last
                        // translation checked. For example, translations "" then "abc" give no
                        // errors, while "" then a 300-character text gives the length error.
                        if (ValidationHelper.isExceedMaxChars(value, MAX_FIELD_LENGTH)) {
                           maxLength = true;
                           break checkValue;
                        }

                        maxLength = false;
                     }

                     if (!flag) {
                        continue;
                     }
                  }
               }

               // With z set, this leaves the while loop after one translation and goes on to the
               // fallback check of the choice's own field below.
               if (flag) {
                  break;
               }

               break checkValues;
            }
         }

         // Fallback when the choice has no translations: the same emptiness and length rules are
         // applied to the choice's own field.
         value = "";
         if (field == Field.TEXT_RESPONSE) {
            value = responseChoice.getTextResponse();
         } else if (field == Field.DESCRIPTION) {
            value = responseChoice.getDescription();
         } else if (field == Field.VOICE_PROMPT) {
            value = responseChoice.getVoicePrompt();
         }

         if (!ValidationHelper.isEmpty(value)) {
            emptyResult = false;
         }

         if (!emptyResult && !ValidationHelper.isExceedMaxChars(value, MAX_FIELD_LENGTH)) {
            maxLength = false;
         }
      }

      // The early return matters because maxLength is still true when every value was empty.
      // Without it, an empty field would also get the length error.
      if (emptyResult) {
         result.addErrorMessage(STRINGS[5]);
         if (!flag) {
            return result;
         }
      }

      if (maxLength) {
         result.addErrorMessage(STRINGS[4]);
      }

      return result;
   }

   /**
    * Runs the digit check first and then the text and prompt check, and joins both into one
    * ValidationResults.
    */
   public ValidationResults validateUniqueness(List<ResponseChoice> choices, String defaultLanguage) {
      ValidationResults results = new ValidationResults();
      results.addResults(this.validateDigitUniqueness(choices));
      results.addResults(this.validateLanguageUniqueness(choices));
      return results;
   }

   /**
    * responses and prompts hold the values of earlier choices only. tmpRes and tmpPrompts collect
    * the current choice's values and are merged into them after its translations are done, so a
    * choice repeating its own text in two languages is not flagged. Values are compared exactly,
    * case included, and blank ones are skipped. For example, if choice A has "Yes" and a later
    * choice B has "Yes", B gets one error. A null choice is skipped while z is clear.
    */
   private ValidationResults validateLanguageUniqueness(List<ResponseChoice> responseChoices) {
      boolean flag = z;
      ValidationResults item = new ValidationResults();
      HashSet<String> responses = new HashSet();
      HashSet<String> prompts = new HashSet();
      Iterator choiceIterator = responseChoices.iterator();

      while(choiceIterator.hasNext()) {
         ResponseChoice choice = (ResponseChoice)choiceIterator.next();
         if (choice != null || flag) {
            HashSet<String> tmpRes = new HashSet();
            HashSet<String> tmpPrompts = new HashSet();
            Iterator i18nIterator = choice.getInternationalizedChoices().iterator();

            while(i18nIterator.hasNext()) {
               InternationalizedResponseChoice irc = (InternationalizedResponseChoice)i18nIterator.next();
               String response = irc.getTextResponse();
               if (response != null && !response.trim().isEmpty() && !tmpRes.contains(response)) {
                  tmpRes.add(response);
                  if (responses.contains(response)) {
                     item.addResult((new ValidationResult(STRINGS[6] + choice.getUuid())).addErrorMessage(STRINGS[8]));
                  }
               }

               String prompt = irc.getVoicePrompt();
               if (prompt != null && !prompt.trim().isEmpty() && !tmpPrompts.contains(prompt)) {
                  tmpPrompts.add(prompt);
                  if (prompts.contains(prompt)) {
                     item.addResult((new ValidationResult(STRINGS[2] + choice.getUuid())).addErrorMessage(STRINGS[8]));
                  }
               }

               if (flag) {
                  break;
               }
            }

            responses.addAll(tmpRes);
            prompts.addAll(tmpPrompts);
            if (flag) {
               break;
            }
         }
      }

      return item;
   }

   /**
    * Accepts digits 0 through 8 inclusive. For example, -1 or 9 adds the error STRINGS[1].
    */
   public ValidationResult validateDigit(ResponseChoice responseChoice) {
      ValidationResult result = new ValidationResult(STRINGS[0] + responseChoice.getUuid());
      if (responseChoice.getDigit() < 0 || responseChoice.getDigit() > 8) {
         result.addErrorMessage(STRINGS[1]);
      }

      return result;
   }

   /**
    * Maps the key STRINGS[0] plus UUID to each choice's digit, so two choices with the same UUID
    * keep only the later digit. The whole map is then passed to
    * ValidationHelper.validateUniqueness.
    */
   public ValidationResults validateDigitUniqueness(List<ResponseChoice> responseChoices) {
      boolean flag = z;
      ValidationResults item = new ValidationResults();
      if (responseChoices != null) {
         Map<String, Integer> fields = new HashMap();
         Iterator iterator = responseChoices.iterator();

         while(iterator.hasNext()) {
            ResponseChoice choice = (ResponseChoice)iterator.next();
            fields.put(STRINGS[0] + choice.getUuid(), choice.getDigit());
            if (flag) {
               break;
            }
         }

         item.addResults(validateDigitUniqueness(fields));
      }

      return item;
   }

   /**
    * The map starts with the STRINGS[7] entry holding sheetName. It then gets the lowercased
    * values in lang of every choice whose UUID differs from rc's, so rc's own values are left out.
    * rc must not be null and must have a UUID, since its getUuid() is compared for each choice.
    */
   public static ValidationResults validateI18nUniqueness(String sheetName, List<ResponseChoice> allRespChoices,
                                                          ResponseChoice rc, String lang, Field field) {
      boolean flag = z;
      ValidationResults item = new ValidationResults();
      if (allRespChoices != null) {
         Map<String, String> fields = new HashMap();
         fields.put(STRINGS[7], sheetName);
         Iterator iterator = allRespChoices.iterator();

         while(iterator.hasNext()) {
            ResponseChoice choice = (ResponseChoice)iterator.next();
            if (!rc.getUuid().equals(choice.getUuid())) {
               fields.putAll(getFieldsFromI18nChoices(choice, lang, field, true));
            }

            if (flag) {
               break;
            }
         }

         item.addResults(validateFieldUniqueness(fields));
      }

      return item;
   }

   private static Map<String, String> getFieldsFromI18nChoices(ResponseChoice choice, String langCode,
                                                               Field field, boolean addsPrefix) {
      boolean flag = z;
      Map<String, String> fields = new HashMap();
      Set<InternationalizedResponseChoice> i18nChoices = choice.getInternationalizedChoices();
      InternationalizedResponseChoice[] choiceArray = i18nChoices.toArray(new InternationalizedResponseChoice[i18nChoices.size()]);
      int length = choiceArray.length;

      for(int index = 0; index < length; ++index) {
         InternationalizedResponseChoice irc = choiceArray[index];
         boolean isProcessable = true;
         // with the prefix only the given language counts, without it every other one
         if (addsPrefix != irc.getLanguageCode().equals(langCode)) {
            isProcessable = false;
         }

         if (isProcessable) {
            if (field == Field.TEXT_RESPONSE && irc.getTextResponse() != null && !irc.getTextResponse().isEmpty()) {
               // Translations of one choice share one key, so when several pass the language
               // filter, the last one written wins.
               fields.put(STRINGS[6] + choice.getUuid(), irc.getTextResponse().toLowerCase());
            }

            if (field == Field.VOICE_PROMPT && irc.getVoicePrompt() != null && !irc.getVoicePrompt().isEmpty()) {
               fields.put(STRINGS[2] + choice.getUuid(), irc.getVoicePrompt().toLowerCase());
            }
         }

         if (flag) {
            break;
         }
      }

      return fields;
   }

   /**
    * Both delegates pass their map unchanged to ValidationHelper.validateUniqueness; they differ
    * only in the map's value type.
    */
   private ValidationResults validateDigitUniqueness(Map<String, Integer> fields) {
      return ValidationHelper.validateUniqueness(fields);
   }

   private static ValidationResults validateFieldUniqueness(Map<String, String> fields) {
      return ValidationHelper.validateUniqueness(fields);
   }

   static {
      // decodes the obfuscated message keys
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", ""};
      // Each character is XORed with a key that repeats every five positions, and each string is
      // interned. Indices 0 to 8 are all used above as labels and message keys.
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 109;
               break;
            case 3:
               key = 11;
               break;
            default:
               key = 79;
               break;
            }

            chars[position] = (char) (chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      STRINGS = decoded;
   }
}
