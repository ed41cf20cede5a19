/*
 * Checks a scenario's name and description and reports problems as ValidationResult objects,
 * taking labels and message keys from the STRINGS table that the static initializer fills once.
 * validateName and validateDescription each build a new result, while isUsingReservedName adds to
 * the result the caller passes in and returns that same object.
 */
package com.quabelor.reb.client.panel.validation;

import com.quabelor.reb.client.scenario.RebScenario;
import com.quabelor.reb.client.validation.ValidationHelper;
import com.quabelor.reb.client.validation.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class RebScenarioValidator {
   public static final String NO_REB_SCENARIO_NAME = "No Scenario";
   private static final String[] STRINGS;

   /**
    * An empty name gets one error and returns at once unless ResponseChoiceValidator.z is set. A
    * non-empty name over 100 characters gets the length error with "100" as its parameter, so a
    * 101-character name yields only that message.
    */
   public ValidationResult validateName(RebScenario scenario) {
      String scenarioName = scenario.getName();
      ValidationResult result = new ValidationResult(STRINGS[2]);
      if (ValidationHelper.isEmpty(scenarioName)) {
         result.addErrorMessage(STRINGS[3]);
         if (!ResponseChoiceValidator.z) {
            return result;
         }
      }

      if (ValidationHelper.isExceedMaxChars(scenarioName, 100)) {
         List<String> params = new ArrayList();
         params.add(String.valueOf(100));
         result.addErrorMessage(STRINGS[1], params);
      }

      return result;
   }

   /**
    * An empty description is accepted here; only a length over 2000 is reported, using the same
    * message key STRINGS[1] with "2000" as its parameter.
    */
   public ValidationResult validateDescription(RebScenario scenario) {
      String description = scenario.getDescription();
      ValidationResult result = new ValidationResult(STRINGS[0]);
      if (ValidationHelper.isExceedMaxChars(description, 2000)) {
         List<String> params = new ArrayList();
         params.add(String.valueOf(2000));
         result.addErrorMessage(STRINGS[1], params);
      }

      return result;
   }

   public ValidationResult isUsingReservedName(RebScenario rebScenario, String scenarioName, ValidationResult result) {
      // The comparison ignores case, so "NO SCENARIO" also matches; getName() must not return
      // null, or toLowerCase throws.
      if (rebScenario.getName().toLowerCase().equals("No Scenario".toLowerCase())) {
         result.addErrorMessage(scenarioName, "No Scenario");
      }

      return result;
   }

   static {
      // decodes the obfuscated message keys
      String[] encoded = new String[]{"", "", "", ""};
      // Each character is XORed with a key that repeats every five positions, and each string is
      // interned; STRINGS is assigned only after every entry is built.
      String[] decoded = new String[encoded.length];

      for (int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();

         for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 5) {
            case 0:
               key = 75;
               break;
            case 1:
               key = 81;
               break;
            case 2:
               key = 15;
               break;
            case 3:
               key = 69;
               break;
            default:
               key = 14;
               break;
            }

            chars[position] = (char) (chars[position] ^ key);
         }

         decoded[index] = new String(chars).intern();
      }

      STRINGS = decoded;
   }
}
